/*
 * Flat holder for one row of appointment history. All twelve fields are Strings, dates included,
 * so any formatting happens before the object is filled, and no parsing or date checking takes
 * place here. Each field has a plain getter and setter with no side effects.
 */
package ru.dalmenix.granvur.model.dto;

public class AppointmentHistoryDto {
    /**
     * The name fields are copied as given, and nothing here checks or trims them.
     */
    private String wtpName;
    private String wchName;
    private String postName;
    private String depName;
    private String inOrdNumb;
    /**
     * inOrdDate, inDate, probationDate and ovkDate are text. Sorting or comparing them orders
     * characters, not dates: for example, "10.01.2020" sorts before "2.01.2020".
     */
    private String inOrdDate;
    private String inDate;
    private String probationDate;
    /**
     * The OVK fields are independent of each other, so any of them may be null while the others
     * are set.
     */
    private String ovkName;
    private String ovkDate;
    private String ovkNum;
    /**
     * napr is a free string with no format or null check.
     */
    private String napr;

    public String getWtpName() {
        return this.wtpName;
    }

    public String getWchName() {
        return this.wchName;
    }

    public String getPostName() {
        return this.postName;
    }

    public String getDepName() {
        return this.depName;
    }

    public String getInOrdNumb() {
        return this.inOrdNumb;
    }

    public String getInOrdDate() {
        return this.inOrdDate;
    }

    public String getInDate() {
        return this.inDate;
    }

    public String getProbationDate() {
        return this.probationDate;
    }

    public String getOvkName() {
        return this.ovkName;
    }

    public String getOvkDate() {
        return this.ovkDate;
    }

    public String getOvkNum() {
        return this.ovkNum;
    }

    public String getNapr() {
        return this.napr;
    }

    public void setWtpName(final String wtpName) {
        this.wtpName = wtpName;
    }

    public void setWchName(final String wchName) {
        this.wchName = wchName;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }

    public void setInOrdNumb(final String inOrdNumb) {
        this.inOrdNumb = inOrdNumb;
    }

    public void setInOrdDate(final String inOrdDate) {
        this.inOrdDate = inOrdDate;
    }

    public void setInDate(final String inDate) {
        this.inDate = inDate;
    }

    public void setProbationDate(final String probationDate) {
        this.probationDate = probationDate;
    }

    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }

    public void setOvkDate(final String ovkDate) {
        this.ovkDate = ovkDate;
    }

    public void setOvkNum(final String ovkNum) {
        this.ovkNum = ovkNum;
    }

    public void setNapr(final String napr) {
        this.napr = napr;
    }

}
