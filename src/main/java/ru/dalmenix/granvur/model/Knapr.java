/*
 * Maps a KNAPR row, a direction of training, to a JPA entity with a generated id, a required name,
 * an eight-character code and a training term split into years and months.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

/**
 * направления обучения
 */
@Entity
@Table(name = "KNAPR")
public class Knapr {

    /**
     * идентификатор направления обучения
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "NAPR_ID")
    private Integer naprId;

    /*
    наименование направления обучения
     */
    @NotBlank(message = "{Knapr.naprName.NotBlank.message}")
    @Column(name = "NAPR_NAME")
    private String naprName;

    /**
     * код направления обучения
     */
    @Size(min = 8, max = 8, message = "{Knapr.naprKod.Size.message}")
    @Column(name = "NAPR_KOD")
    private String naprKod;

    /**
     * срок обучения по направлению, годы
     */
    @Column(name = "TIME_Y")
    private Integer timeY;

    /**
     * срок обучения по направлению, месяцы
     */
    @Max(value = 12, message = "{Knapr.timeM.Max.message}")
    @Column(name = "TIME_M")
    private Integer timeM;

    public Integer getNaprId() {
        return naprId;
    }

    public String getNaprName() {
        return naprName;
    }

    public String getNaprKod() {
        return naprKod;
    }

    /**
     * Years and months are stored apart and never combined here; a term of 4 years 6 months is
     * timeY 4 and timeM 6.
     */
    public Integer getTimeY() {
        return timeY;
    }

    public Integer getTimeM() {
        return timeM;
    }

    public void setNaprId(Integer naprId) {
        this.naprId = naprId;
    }

    public void setNaprName(String naprName) {
        this.naprName = naprName;
    }

    public void setNaprKod(String naprKod) {
        this.naprKod = naprKod;
    }

    public void setTimeY(Integer timeY) {
        this.timeY = timeY;
    }

    public void setTimeM(Integer timeM) {
        this.timeM = timeM;
    }
}
