/*
 * Entity for table KSCIENCE_TYPE holding a database-generated id and a text value, with no
 * validation constraints.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KSCIENCE_TYPE")
public class KscienceType {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="SCT_ID")
    private Integer sctId;

    /** Название типа отрасли знаний */
    @Column(name="SCT_VALUE")
    private String sctValue;

    public KscienceType() {
    }

    /**
     * Null until the entity is inserted, when the IDENTITY column supplies it.
     */
    public Integer getSctId() {
        return sctId;
    }

    public String getSctValue() {
        return sctValue;
    }

    public void setSctId(final Integer sctId) {
        this.sctId = sctId;
    }

    /**
     * Any string, including null or blank, is accepted, since the field has no constraints.
     */
    public void setSctValue(final String sctValue) {
        this.sctValue = sctValue;
    }

}
