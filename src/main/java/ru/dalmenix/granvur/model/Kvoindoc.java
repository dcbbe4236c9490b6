/*
 * Entity for table KVOINDOC mapping an id to a military document type name, with no validation
 * constraints.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KVOINDOC")
public class Kvoindoc {

    /** Код записи */
    @Id
    @Column(name="VOINDOC_ID")
    private Integer voindocId;

    /** Вид воинского документа */
    @Column(name="VOINDOC_NAME")
    private String voindocName;

    public Kvoindoc() {
    }

    public Integer getVoindocId() {
        return voindocId;
    }

    public String getVoindocName() {
        return voindocName;
    }

    /**
     * There is no generation strategy, so callers set the id themselves before persisting.
     */
    public void setVoindocId(final Integer voindocId) {
        this.voindocId = voindocId;
    }

    public void setVoindocName(final String voindocName) {
        this.voindocName = voindocName;
    }

}
