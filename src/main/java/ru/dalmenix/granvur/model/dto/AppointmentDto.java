/*
 * Mutable holder for one appointment record: an incoming order number and date, a post name, a
 * reference, and an OVK name, number and date, plus an isOVK flag. Unlike AppointmentHistoryDto,
 * the dates here are LocalDate values rather than preformatted strings.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;

public class AppointmentDto {
    /**
     * The fields are package-private, so other classes in model.dto can read and assign them
     * directly without going through the setters.
     */
    String inOrdNumb;
    LocalDate inOrdDate;
    String postName;
    String reference;
    String ovkName;
    String ovkNum;
    LocalDate ovkDate;
    /**
     * isOVK is a nullable Boolean, so it can be null as well as true or false. The getter getIsOVK
     * is introspected as the JavaBeans property isOVK.
     */
    Boolean isOVK;

    public String getInOrdNumb() {
        return this.inOrdNumb;
    }

    public LocalDate getInOrdDate() {
        return this.inOrdDate;
    }

    public String getPostName() {
        return this.postName;
    }

    public String getReference() {
        return this.reference;
    }

    public String getOvkName() {
        return this.ovkName;
    }

    public String getOvkNum() {
        return this.ovkNum;
    }

    public LocalDate getOvkDate() {
        return this.ovkDate;
    }

    public Boolean getIsOVK() {
        return this.isOVK;
    }

    public void setInOrdNumb(final String inOrdNumb) {
        this.inOrdNumb = inOrdNumb;
    }

    public void setInOrdDate(final LocalDate inOrdDate) {
        this.inOrdDate = inOrdDate;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }

    public void setOvkNum(final String ovkNum) {
        this.ovkNum = ovkNum;
    }

    public void setOvkDate(final LocalDate ovkDate) {
        this.ovkDate = ovkDate;
    }

    public void setIsOVK(final Boolean isOVK) {
        this.isOVK = isOVK;
    }
}
