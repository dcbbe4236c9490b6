/*
 * Maps rows of the KWTP_FOR table to a JPA entity holding a key and one string value.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KWTP_FOR")
public class KwtpFor {
    public Integer getForId() {
        return forId;
    }

    public String getForValue() {
        return forValue;
    }

    public void setForId(Integer forId) {
        this.forId = forId;
    }

    public void setForValue(String forValue) {
        this.forValue = forValue;
    }

    /**
     * The key has no generator, so the caller must set it before the entity is persisted.
     */
    @Id
    @Column(name = "FOR_ID")
    private Integer forId;

    @Column(name = "FOR_VALUE")
    private String forValue;


}
