/*
 * Maps a KFSTATE row, an education stage with its OKIN code and name, to a JPA entity without
 * validation or key generation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Ступень образования по ОКИН
 */
@Entity
@Table(name = "KFSTATE")
public class Kfstate {

    /**
     * идентификатор ступени образования
     */
    @Id
    @Column(name = "FST_ID")
    private Integer fstId;

    /**
     * код ступени образования
     */
    @Column(name = "OKIN")
    private String okin;

    /**
     * наименование ступени образования
     */
    @Column(name = "OKIN_NAME")
    private String okinName;

    /**
     * No generation strategy is declared, so setFstId must supply the key before the entity is
     * persisted, and a value already used by another row clashes with it.
     */
    public Integer getFstId() { return fstId; }

    public String getOkin() { return okin; }

    public String getOkinName() { return okinName; }

    public void setFstId(Integer fstId) { this.fstId = fstId; }

    public void setOkin(String okin) { this.okin = okin; }

    public void setOkinName(String okinName) { this.okinName = okinName; }
}
