/*
 * Entity for table KWKCHAR pairing an id with a work-character name; neither field is validated.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KWKCHAR")
public class Kwkchar {

    /** Код записи */
    @Id
    @Column(name="WCH_ID")
    private Integer wchId;

    /**
     * Характер работы
     */
    @Column(name="WCH_NAME")
    private String wchName;

    public Kwkchar() {
    }

    public Integer getWchId() {
        return wchId;
    }

    public String getWchName() {
        return wchName;
    }

    /**
     * The id is not generated, so it must be supplied before a new row is saved.
     */
    public void setWchId(final Integer wchId) {
        this.wchId = wchId;
    }

    public void setWchName(final String wchName) {
        this.wchName = wchName;
    }

}
