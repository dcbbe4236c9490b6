/*
 * Carries one flat row of values for a person, with the text values and mobDate all held as
 * String. It is filled either in one step through the full constructor or field by field through
 * the setters. The fields have package access, so code in the same package can read and write them
 * directly without going through the accessors.
 */
package ru.dalmenix.granvur.model.dto;

public class PersonFormMobOrder {

    Integer persId;
    String fam;
    String im;
    String otch;
    Integer birthYear;
    String wrngName;
    String wuchet1;
    String postName;
    String depName;
    /**
     * Held as text: nothing here parses or checks its format, so any string passed in is stored
     * unchanged.
     */
    String mobDate;
    String mobPlace;
    String ovkRef;
    String ovkName;

    /**
     * The constructor is package-private, so only code in this package (or reflection) can create
     * an empty instance, and all its fields then start null.
     */
    PersonFormMobOrder() {
    }

    /**
     * The parameter order puts mobPlace before mobDate, the reverse of their declaration order.
     * Both are String, so passing them swapped compiles without error and silently stores each
     * value in the other field.
     */
    public PersonFormMobOrder(Integer persId, String fam, String im, String otch, Integer birthYear, String wrngName, String wuchet1, String postName, String depName, String mobPlace, String mobDate, String ovkRef, String ovkName) {
        this.persId = persId;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.birthYear = birthYear;
        this.wrngName = wrngName;
        this.wuchet1 = wuchet1;
        this.postName = postName;
        this.depName = depName;
        this.mobPlace = mobPlace;
        this.mobDate = mobDate;
        this.ovkRef = ovkRef;
        this.ovkName = ovkName;
    }

    public Integer getPersId() {
        return persId;
    }

    public String getFam() {
        return fam;
    }

    public String getIm() {
        return im;
    }

    public String getOtch() {
        return otch;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public String getWrngName() {
        return wrngName;
    }

    public String getWuchet1() {
        return wuchet1;
    }

    public String getPostName() {
        return postName;
    }

    public String getDepName() {
        return depName;
    }

    public String getMobDate() {
        return mobDate;
    }

    public String getMobPlace() {
        return mobPlace;
    }

    public String getOvkRef() {
        return ovkRef;
    }

    public String getOvkName() {
        return ovkName;
    }

    public void setPersId(final Integer persId) {
        this.persId = persId;
    }

    public void setFam(final String fam) {
        this.fam = fam;
    }

    public void setIm(final String im) {
        this.im = im;
    }

    public void setOtch(final String otch) {
        this.otch = otch;
    }

    public void setBirthYear(final Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setWrngName(final String wrngName) {
        this.wrngName = wrngName;
    }

    public void setWuchet1(final String wuchet1) {
        this.wuchet1 = wuchet1;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }

    public void setMobDate(final String mobDate) {
        this.mobDate = mobDate;
    }

    public void setMobPlace(final String mobPlace) {
        this.mobPlace = mobPlace;
    }

    public void setOvkRef(final String ovkRef) {
        this.ovkRef = ovkRef;
    }

    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }
}
