/*
 * Maps a KFAMTYPE marital-status type row to a JPA entity with a plain id and a name, without
 * validation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Тип семейного положения
 */
@Entity
@Table(name = "KFAMTYPE")
public class Kfamtype {

    /**
     * идентификатор типа семейного положения
     */
    @Id
    @Column(name = "FT_ID")
    private Integer ftId;

    /**
     * наименование типа семейного положения
     */
    @Column(name = "FT_NAME")
    private String ftName;

    /**
     * The id has no generation strategy, so it must be set with setFtId before the entity is
     * persisted.
     */
    public Integer getFtId() { return ftId; }

    public String getFtName() { return ftName; }

    public void setFtId(Integer ftId) { this.ftId = ftId; }

    public void setFtName(String ftName) { this.ftName = ftName; }
}
