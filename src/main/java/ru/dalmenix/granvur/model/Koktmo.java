/*
 * Reference entity for table KOKTMO with a generated id, a required name of at most 150 characters
 * and an 11-digit OKTMO code. All constraints are in the default validation group, so they are
 * checked together.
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
@Table(name = "KOKTMO")
public class Koktmo {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="OKTMO_ID")
    private Integer oktmoId;

    /** Наименование записи */
    @Size(max = 150, message = "{Koktmo.name.Size.message}")
    @Column(name="NAME")
    @NotBlank(message = "{Koktmo.name.NotBlank.message}")
    private String name;

    /** Код ОКТМО */
    @Pattern(regexp = "\\d{11}", message = "{Koktmo.kodOktmo.Pattern.message}")
    @Column(name="KODOKTMO")
    @NotBlank(message = "{Koktmo.kodOktmo.NotBlank.message}")
    private String kodOktmo;

    public Koktmo() {
    }

    /**
     * Null until the database assigns the IDENTITY key on insert.
     */
    public Integer getOktmoId() {
        return oktmoId;
    }

    public String getName() {
        return name;
    }

    public String getKodOktmo() {
        return kodOktmo;
    }

    public void setOktmoId(final Integer oktmoId) {
        this.oktmoId = oktmoId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * No check is made here. At validation "12345678901" passes, while a ten-digit or blank value
     * reports a violation.
     */
    public void setKodOktmo(final String kodOktmo) {
        this.kodOktmo = kodOktmo;
    }

}
