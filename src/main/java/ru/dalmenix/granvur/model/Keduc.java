/*
 * Maps a KEDUC row, an education level with its OKIN code and name, to a JPA entity with a
 * database-generated id; no validation is declared, so okin and okinName may be null or blank.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Уровень образования по ОКИН
 */
@Entity
@Table(name = "KEDUC")
public class Keduc {

    /*
    идентификатор уровня образования
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ED_ID")
    private Integer edId;

    /*
    код уровня образования
     */
    @Column(name = "OKIN")
    private String okin;

    /*
    наименование уровня образования
     */
    @Column(name = "OKIN_NAME")
    private String okinName;

    /**
     * Returns null for an object not yet persisted, since the IDENTITY key is set by the database
     * on insert.
     */
    public Integer getEdId() { return edId; }

    public String getOkin() { return okin; }

    public String getOkinName() { return okinName; }

    public void setEdId(Integer edId) { this.edId = edId; }

    public void setOkin(String okin) { this.okin = okin; }

    public void setOkinName(String okinName) { this.okinName = okinName; }
}
