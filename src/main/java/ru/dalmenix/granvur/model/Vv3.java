/*
 * JPA entity for table VV3. Each row holds a generated id, a short code kod and a required name.
 * The layout is the same as Vv4's; only the table name and the message keys differ.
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
@Table(name = "VV3")
public class Vv3 {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;
    /**
     * Size(max = 2) rejects codes of three or more characters. Null and the empty string both
     * pass, because Size does not check null.
     */
    @Size(max = 2, message = "{Vv3.kod.Size.message}")
    @Column(name = "KOD")
    private String kod;
    /**
     * The braces mark a message key that is looked up in the validation message bundle, not
     * literal text.
     */
    @NotBlank(message = "{Vv3.name.NotBlank.message}")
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
