/*
 * Entity for table KOPF with a generated id, a required name of up to 150 characters and a
 * five-digit code. No constructor is declared, so Java supplies the public no-argument one that
 * JPA uses to create instances.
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
@Table(name = "KOPF")
public class Kopf {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="KOPF_ID")
    private Integer kopfId;

    /** Наименование организационно правовой формы */
    @Size(max = 150, message = "{Kopf.kopfName.Size.message}")
    @NotBlank(message = "{Kopf.kopfName.NotBlank.message}")
    @Column(name="KOPF_NAME")
    private String kopfName;

    /** Код организационно правовой формы */
    @Pattern(regexp = "\\d{5}", message = "{Kopf.kod.Pattern.message}")
    @NotBlank(message = "{Kopf.kod.NotBlank.message}")
    @Column(name="KOD")
    private String kod;

    /**
     * Null for new objects; the IDENTITY strategy fills it from the database on insert.
     */
    public Integer getKopfId() {
        return kopfId;
    }

    public String getKopfName() {
        return kopfName;
    }

    public String getKod() {
        return kod;
    }

    public void setKopfId(final Integer kopfId) {
        this.kopfId = kopfId;
    }

    public void setKopfName(final String kopfName) {
        this.kopfName = kopfName;
    }

    /**
     * At validation the code must be exactly five digits, so "01234" is accepted and "1234" is
     * not.
     */
    public void setKod(final String kod) {
        this.kod = kod;
    }

}
