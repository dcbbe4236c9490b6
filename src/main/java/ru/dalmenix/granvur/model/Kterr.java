/*
 * Entity for table KTERR with a generated id, a place name of at most 150 characters, an 11-digit
 * territory code and an OKATO flag. All constraints belong to the default group and are checked
 * together.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "KTERR")
public class Kterr {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="TERR_ID")
    private Integer terrId;

    /** Наименование пункта */
    @Size(max = 150, message = "{Kterr.name.Size.message}")
    @Column(name="NAME")
    @NotBlank(message = "{Kterr.name.NotBlank.message}")
    private String name;

    /** Код территории ОКАТО */
    @Pattern(regexp = "\\d{11}", message = "{Kterr.kodTerr.Pattern.message}")
    @Column(name="KODTERR")
    @NotBlank(message = "{Kterr.kodTerr.NotBlank.message}")
    private String kodTerr;

    /** Признак записи ОКАТО */
    @Column(name="IS_OKATO")
    private Boolean isOkato = false;

    public Kterr() {
    }

    public Integer getTerrId() {
        return terrId;
    }

    public String getName() {
        return name;
    }

    public String getKodTerr() {
        return kodTerr;
    }

    /**
     * New objects start with false, but the wrapper type still allows null through
     * setIsOkato(null).
     */
    public Boolean getIsOkato() {
        return isOkato;
    }

    public void setTerrId(final Integer terrId) {
        this.terrId = terrId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * At validation "45000000000" passes. A code containing letters or spaces, or with a length
     * other than 11, fails the pattern, and a null or blank code fails NotBlank.
     */
    public void setKodTerr(final String kodTerr) {
        this.kodTerr = kodTerr;
    }

    public void setIsOkato(final Boolean isOkato) {
        this.isOkato = isOkato;
    }

}
