/*
 * JPA entity for table VV4, with a generated id, a short code kod and a required name. It has the
 * same shape as Vv3 but uses its own table and message keys.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "VV4")
public class Vv4 {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;
    /**
     * Size(max = 2) allows codes of zero to two characters; a value like "ABC" fails, while null
     * passes.
     */
    @Size(max = 2, message = "{Vv4.kod.Size.message}")
    @Column(name = "KOD")
    private String kod;
    /**
     * NotBlank rejects null, empty and whitespace-only names, and reports the error through the
     * Vv4 message key.
     */
    @NotBlank(message = "{Vv4.name.NotBlank.message}")
    @Column(name = "NAME")
    private String name;

    public Integer getId() {
        return this.id;
    }

    public String getKod() {
        return this.kod;
    }

    public String getName() {
        return this.name;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setKod(final String kod) {
        this.kod = kod;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
