/*
 * Entity for table KSCIENCE with a generated id, a required name, an optional text column, an OKIN
 * code and a required integer flag. All constraints are in the default validation group.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

@Entity
@Table(name = "KSCIENCE")
public class Kscience {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="SC_ID")
    private Integer scId;

    /** Отрасль знаний */
    @NotBlank(message = "{Kscience.scName.NotBlank.message}")
    @Column(name="SC_NAME")
    private String scName;

    /** Преподаваемые дисциплины */
    @Column(name="SC_PREP_NAME")
    private String scPrepName;

    /** Код ОКИН */
    @Pattern(regexp = "\\d{0}|\\d{6}", message = "{Kscience.scOkin.Pattern.message}")
    @Column(name="SC_OKIN")
    private String scOkin;

    /** Флаг отрасли знаний */
    @NotNull(message = "{Kscience.scFlag.NotNull.message}")
    @Column(name="SC_FLAG")
    private Integer scFlag;

    public Kscience() {
    }

    public Integer getScId() {
        return scId;
    }

    public String getScName() {
        return scName;
    }

    public String getScPrepName() {
        return scPrepName;
    }

    public String getScOkin() {
        return scOkin;
    }

    public Integer getScFlag() {
        return scFlag;
    }

    public void setScId(final Integer scId) {
        this.scId = scId;
    }

    public void setScName(final String scName) {
        this.scName = scName;
    }

    /**
     * Optional text with no length or content constraint.
     */
    public void setScPrepName(final String scPrepName) {
        this.scPrepName = scPrepName;
    }

    /**
     * Validation accepts either the empty string (the \d{0} branch) or exactly six digits, so ""
     * and "123456" pass while "12345" fails. Null also passes, since the field has no NotNull or
     * NotBlank constraint.
     */
    public void setScOkin(final String scOkin) {
        this.scOkin = scOkin;
    }

    /**
     * Must be non-null when validated; any integer value is accepted.
     */
    public void setScFlag(final Integer scFlag) {
        this.scFlag = scFlag;
    }

}
