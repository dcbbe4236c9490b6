/*
 * Maps a KL_FLDGROUPS row, a named group of classifier fields, to a JPA entity with a
 * database-generated id and no validation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * группы полей классификаторов
 */
@Entity
@Table(name = "KL_FLDGROUPS")
public class KlFldgroups {

    /*
    идентификатор группы полей классификатора
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "GROUP_ID")
    private Integer groupId;

    /**
     * наименование группы полей классификатора
     */
    @Column(name = "GROUP_NAME")
    private String groupName;

    /**
     * Null until the database assigns the IDENTITY key on insert.
     */
    public Integer getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public void setGroupId(Integer groupId) { this.groupId = groupId; }

    /**
     * Accepts null or blank names, since no constraint is declared on groupName.
     */
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
