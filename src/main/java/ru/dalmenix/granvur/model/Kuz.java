/*
 * Entity for table KUZ with a database-generated id and a required name. Validation rejects the
 * name when it is null, empty or only whitespace; no other constraint applies.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

@Entity
@Table(name = "KUZ")
public class Kuz {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="UZ_ID")
    private Integer uzId;

    /** Название признака */
    @Column(name="UZ_NAME")
    @NotBlank(message = "{Kuz.uzName.NotBlank.message}")
    private String uzName;

    public Kuz() {
    }

    public Integer getUzId() {
        return uzId;
    }

    public String getUzName() {
        return uzName;
    }

    /**
     * Normally not called for new rows, since the IDENTITY column generates the key on insert.
     */
    public void setUzId(final Integer uzId) {
        this.uzId = uzId;
    }

    public void setUzName(final String uzName) {
        this.uzName = uzName;
    }

}
