/*
 * Maps a KLANGSK row, a level of foreign-language skill, to a JPA entity with a database-generated
 * id and a name that must not be blank.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

/**
 * уровни владения иностранными языками
 */
@Entity
@Table(name = "KLANGSK")
public class Klangsk {

    /**
     * идентификатор уровня владения иностранными языками
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "LSK_ID")
    private Integer lskId;

    /**
     * наименование уровня владения иностранными языками
     */
    @NotBlank(message = "{Klangsk.lskName.NotBlank.message}")
    @Column(name = "LSK_NAME")
    private String lskName;

    /**
     * Returns null on an unsaved object, as the IDENTITY key is set by the database.
     */
    public Integer getLskId() {
        return lskId;
    }

    public String getLskName() {
        return lskName;
    }

    public void setLskId(Integer lskId) {
        this.lskId = lskId;
    }

    /**
     * Stores the name unchecked; blank values fail only when validated.
     */
    public void setLskName(String lskName) {
        this.lskName = lskName;
    }
}
