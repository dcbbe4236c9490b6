/*
 * Maps a KDELAY row, a term with a name and a text plus two Boolean flags for
 * rank-and-file/sergeant and officer staff, to a JPA entity. Field checks require a non-blank name
 * and text, and the type-level KdelayRangeSelected constraint receives the whole object, so every
 * field should be set before validation runs.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import ru.dalmenix.granvur.model.validator.KdelayRangeSelected;

/**
 * Сроки
 */
@KdelayRangeSelected(message = "{Kdelay.KdelayRangeSelected.message}")
@Entity
@Table(name = "KDELAY")
public class Kdelay {

    /*
    идентификатор срока
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;

    /**
     * наименование срока
     */
    @NotBlank(message = "{Kdelay.delayName.NotBlank.message}")
    @Column(name = "DELAYNAME")
    private String delayName;

    /**
     * текст срока
     */
    @NotBlank(message = "{Kdelay.delayText.NotBlank.message}")
    @Column(name = "DELAYTEXT")
    private String delayText;

    /*
    признак рядовой/сержантский состав
     */
    @Column(name = "SOLDIER")
    private Boolean soldier;

    /**
     * признак офицерский состав
     */
    @Column(name = "OFFICER")
    private Boolean officer;

    /**
     * Null until the database assigns the IDENTITY key on insert.
     */
    public Integer getId() { return id; }

    public String getDelayName() { return delayName; }

    public String getDelayText() { return delayText; }

    /**
     * Soldier and officer are Boolean wrappers, so each may be null, true or false; the setters
     * accept any of these and leave judging them to validation.
     */
    public Boolean getSoldier() { return soldier; }

    public Boolean getOfficer() { return officer; }

    public void setId(Integer id) { this.id = id; }

    public void setDelayName(String delayName) { this.delayName = delayName; }

    public void setDelayText(String delayText) { this.delayText = delayText; }

    public void setSoldier(Boolean soldier) { this.soldier = soldier; }

    public void setOfficer(Boolean officer) { this.officer = officer; }
}
