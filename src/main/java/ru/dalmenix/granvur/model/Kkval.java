/*
 * Maps a KKVAL qualification row to a JPA entity with a database-generated id and a name that must
 * not be blank.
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
 * квалификация по ОКИН
 */
@Entity
@Table(name = "KKVAL")
public class Kkval {

    /*
    идентификатор квалификации по ОКИН
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "KVAL_ID")
    private Integer kvalId;

    /*
    наименование квалификации по ОКИН
     */
    @NotBlank(message = "{Kkval.kvalName.NotBlank.message}")
    @Column(name = "KVAL_NAME")
    private String kvalName;

    /**
     * Null until the entity is inserted, because the IDENTITY strategy leaves key assignment to
     * the database.
     */
    public Integer getKvalId() {
        return kvalId;
    }

    public String getKvalName() {
        return kvalName;
    }

    public void setKvalId(Integer kvalId) {
        this.kvalId = kvalId;
    }

    public void setKvalName(String kvalName) {
        this.kvalName = kvalName;
    }
}
