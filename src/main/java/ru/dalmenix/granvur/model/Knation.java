/*
 * Maps a KNATION row, a nationality with its OKIN code and name, to a JPA entity without
 * validation or key generation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Нация по ОКИН
 */
@Entity
@Table(name = "KNATION")
public class Knation {

    /**
     * идентификатор нации
     */
    @Id
    @Column(name = "NAT_ID")
    private Integer natId;

    /**
     * код нации
     */
    @Column(name = "OKIN")
    private String okin;

    /**
     * наименование нации
     */
    @Column(name = "OKIN_NAME")
    private String okinName;

    /**
     * The id is not generated, so it must be set with setNatId before persisting; an id never set
     * is null.
     */
    public Integer getNatId() { return natId; }

    public String getOkin() { return okin; }

    public String getOkinName() { return okinName; }

    public void setNatId(Integer natId) { this.natId = natId; }

    public void setOkin(String okin) { this.okin = okin; }

    public void setOkinName(String okinName) { this.okinName = okinName; }
}
