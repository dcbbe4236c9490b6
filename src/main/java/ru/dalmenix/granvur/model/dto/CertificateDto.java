/*
 * Holder for the parts of a certificate: a product code, a license number, a license count kept
 * both as a char and as an Integer, a hardware key, a validity date, a control key and a cert key
 * string. Nothing here derives one field from another or checks that they are consistent.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;

public class CertificateDto {
    /**
     * The char fields are primitives, so they can never be null. When unset, they hold the char
     * default of code point zero.
     */
    char productCode;
    Long licenseNumber;
    /**
     * licenseCountChar and licenseCount are stored separately, so setting one never changes the
     * other.
     */
    char licenseCountChar;
    Integer licenseCount;
    Long hardwareKey;
    /**
     * validityDate is a LocalDate, a date with no time of day or zone.
     */
    LocalDate validityDate;
    Long controlKey;
    String certKey;

    public char getProductCode() {
        return this.productCode;
    }

    public Long getLicenseNumber() {
        return this.licenseNumber;
    }

    public char getLicenseCountChar() {
        return this.licenseCountChar;
    }

    public Integer getLicenseCount() {
        return this.licenseCount;
    }

    public Long getHardwareKey() {
        return this.hardwareKey;
    }

    public LocalDate getValidityDate() {
        return this.validityDate;
    }

    public Long getControlKey() {
        return this.controlKey;
    }

    public String getCertKey() {
        return this.certKey;
    }

    public void setProductCode(final char productCode) {
        this.productCode = productCode;
    }

    public void setLicenseNumber(final Long licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setLicenseCountChar(final char licenseCountChar) {
        this.licenseCountChar = licenseCountChar;
    }

    public void setLicenseCount(final Integer licenseCount) {
        this.licenseCount = licenseCount;
    }

    public void setHardwareKey(final Long hardwareKey) {
        this.hardwareKey = hardwareKey;
    }

    public void setValidityDate(final LocalDate validityDate) {
        this.validityDate = validityDate;
    }

    public void setControlKey(final Long controlKey) {
        this.controlKey = controlKey;
    }

    public void setCertKey(final String certKey) {
        this.certKey = certKey;
    }
}
