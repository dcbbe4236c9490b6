/*
 * Entity mapped to table KOVK with a generated id, a required name, an optional address and phone,
 * and a Boolean flag column ISOVK. Name, address and phone are each limited to 250 characters.
 * Only the name is required; address and phone may be null or empty and still pass validation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "KOVK")
public class Kovk {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="OVK_ID")
    private Integer ovkId;

    /** Наименование ОВК */
    @Size(max = 250, message = "{Kovk.ovkName.Size.message}")
    @NotBlank(message = "{Kovk.ovkName.NotBlank.message}")
    @Column(name="OVK_NAME")
    private String ovkName;

    /** Адрес ОВК */
    @Size(max = 250, message = "{Kovk.ovkAddr.Size.message}")
    @Column(name="OVK_ADDR")
    private String ovkAddr;

    /** Телефон ОВК */
    @Size(max = 250, message = "{Kovk.ovkPhone.Size.message}")
    @Column(name="OVK_PHONE")
    private String ovkPhone;

    /** Признак ОВК */
    @Column(name="ISOVK")
    private Boolean isovk = false;

    public Kovk() {
    }

    public Integer getOvkId() {
        return ovkId;
    }

    public String getOvkName() {
        return ovkName;
    }

    public String getOvkAddr() {
        return ovkAddr;
    }

    public String getOvkPhone() {
        return ovkPhone;
    }

    /**
     * New objects start with false, but setIsovk accepts null, so the wrapper can still hold null.
     */
    public Boolean getIsovk() {
        return isovk;
    }

    /**
     * Normally left unset for new rows, since the database generates the key.
     */
    public void setOvkId(final Integer ovkId) {
        this.ovkId = ovkId;
    }

    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }

    /**
     * The address is not required; validation checks only that it is at most 250 characters.
     */
    public void setOvkAddr(final String ovkAddr) {
        this.ovkAddr = ovkAddr;
    }

    public void setOvkPhone(final String ovkPhone) {
        this.ovkPhone = ovkPhone;
    }

    public void setIsovk(final Boolean isovk) {
        this.isovk = isovk;
    }

}
