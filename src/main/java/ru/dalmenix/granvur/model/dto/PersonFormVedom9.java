/*
 * Holds persId, depId, depName, fam, im, otch, wuchet2 and wuchet2Ser as mutable fields. Objects
 * are filled either by the public all-argument constructor or by the package-private no-arg
 * constructor followed by setters.
 */
package ru.dalmenix.granvur.model.dto;

public class PersonFormVedom9 {
    Integer persId;
    Integer depId;
    String depName;
    String fam;
    String im;
    String otch;
    String wuchet2;
    String wuchet2Ser;

    /**
     * Package-private, so only code in the same package can create an empty instance, with every
     * field starting as null.
     */
    PersonFormVedom9(){}

    /**
     * wuchet2Ser is passed before wuchet2, the reverse of the field order. Both are String, so
     * swapped arguments compile and each value lands in the other's field.
     */
    public PersonFormVedom9(
            Integer persId,
            Integer depId,
            String depName,
            String fam,
            String im,
            String otch,
            String wuchet2Ser,
            String wuchet2
            ){
        this.persId = persId;
        this.depId = depId;
        this.depName = depName;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.wuchet2 = wuchet2;
        this.wuchet2Ser = wuchet2Ser;
    }

    public Integer getPersId() {
        return persId;
    }

    public Integer getDepId() {
        return depId;
    }

    public String getDepName() {
        return depName;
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

    public String getWuchet2() {
        return wuchet2;
    }

    public String getWuchet2Ser() {
        return wuchet2Ser;
    }

    public void setPersId(final Integer persId) {
        this.persId = persId;
    }

    public void setDepId(final Integer depId) {
        this.depId = depId;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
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

    public void setWuchet2(final String wuchet2) {
        this.wuchet2 = wuchet2;
    }

    public void setWuchet2Ser(final String wuchet2Ser) {
        this.wuchet2Ser = wuchet2Ser;
    }
}
