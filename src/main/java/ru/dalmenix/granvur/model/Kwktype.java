/*
 * Entity for table KWKTYPE with a generated id, a required work type name, an optional text column
 * and a required integer flag. Its constraints are in the default validation group.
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

@Entity
@Table(name = "KWKTYPE")
public class Kwktype {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="WTP_ID")
    private Integer wtpId;

    /** Тип работы */
    @Column(name="WTP_NAME")
    @NotBlank(message = "{Kwktype.wtpName.NotBlank.message}")
    private String wtpName;

    /** Преподаваемые дисциплины */
    @Column(name="WTP_PREP_NAME")
    private String wtpPrepName;

    /** Флаг типа работы */
    @Column(name="WTP_FLAG")
    @NotNull(message = "{Kwktype.wtpFlag.NotNull.message}")
    private Integer wtpFlag;

    public Kwktype() {
    }

    /**
     * Null until inserted, when the IDENTITY column assigns it.
     */
    public Integer getWtpId() {
        return wtpId;
    }

    public String getWtpName() {
        return wtpName;
    }

    public String getWtpPrepName() {
        return wtpPrepName;
    }

    public Integer getWtpFlag() {
        return wtpFlag;
    }

    public void setWtpId(final Integer wtpId) {
        this.wtpId = wtpId;
    }

    public void setWtpName(final String wtpName) {
        this.wtpName = wtpName;
    }

    /**
     * Optional: there is no constraint, so validation accepts null or a value of any length.
     */
    public void setWtpPrepName(final String wtpPrepName) {
        this.wtpPrepName = wtpPrepName;
    }

    /**
     * Validation rejects only null; any integer, including zero or a negative value, passes.
     */
    public void setWtpFlag(final Integer wtpFlag) {
        this.wtpFlag = wtpFlag;
    }

}
