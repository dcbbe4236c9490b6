/*
 * Carries one person's record as plain mutable fields of strings, integers and LocalDate values,
 * with one getter and one setter per field and no other behaviour. Three public constructors each
 * fill a different subset of the fields and leave the rest null, so which getters return data
 * depends on which constructor built the object. Setters can fill or overwrite any field
 * afterwards. The largest constructor also makes an either/or choice: a non-blank mvkOrdNumber
 * stores the mvk group and drops okved and kokpdtr, and a null or blank one does the reverse. The
 * package-private no-arg constructor lets code in the same package build an empty instance and
 * fill it field by field.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.util.Objects;

public class PersonFormNotWuchet {
    /**
     * Fields have package access, so classes in ru.dalmenix.granvur.model.dto can read and write
     * them directly without going through the setters.
     */
    Integer persId;
    String fam;
    String im;
    String otch;
    LocalDate birthday;
    String birthplace;
    String wrngName;
    String wcat;
    String pspSer;
    String pspNum;
    String postName;
    String depName;
    String vus;
    String address0Preb;
    String address0Live;
    String address1;
    String phone3;
    Integer ovkId;
    String ovkName;
    String ovkRef;
    String ovkAddr;
    Integer hasVoinDoc;

    /**
     * okved and kokpdtr are set by a constructor only when the mvk order number is null or blank,
     * and the mvk group below only in the opposite case, so a constructed object never has both
     * groups filled.
     */
    String okved;
    String kokpdtr;
    String mvkBegin;
    String mvkOrdNumber;
    LocalDate mvkOrdDate;
    String mvkEnd;
    LocalDate inDate;
    LocalDate inOrdDate;
    String inOrdNumb;
    LocalDate outDate;
    LocalDate outOrdDate;
    String outOrdNumb;
    String voindocType;
    String voindocNum;
    String voindocSer;

    /**
     * Package-private, so only code in the same package can create an empty instance; every field
     * then starts as null.
     */
    PersonFormNotWuchet(){}

    /**
     * Sets persId, fam, im, otch, birthday, pspSer, pspNum, postName, the three address fields,
     * phone3, the four ovk fields and hasVoinDoc. birthplace, depName, vus, wrngName, wcat and
     * every in, out, mvk, okved and voindoc field stay null. Arguments bind by position, and
     * ovkRef comes before ovkName here although the fields are declared in the other order, so
     * swapping two String arguments compiles but fills the wrong fields.
     */
    public PersonFormNotWuchet(
            Integer persId,
            String fam,
            String im,
            String otch,
            LocalDate birthday,
            String pspSer,
            String pspNum,
            String postName,
            String address0Preb,
            String address0Live,
            String address1,
            String phone3,
            Integer ovkId,
            String ovkRef,
            String ovkName,
            String ovkAddr,
            Integer hasVoinDoc ){
        this.persId = persId;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.birthday = birthday;
        this.pspSer = pspSer;
        this.pspNum = pspNum;
        this.postName = postName;
        this.address0Preb = address0Preb;
        this.address0Live = address0Live;
        this.address1 = address1;
        this.phone3 = phone3;
        this.ovkId = ovkId;
        this.hasVoinDoc = hasVoinDoc;
        this.ovkName = ovkName;
        this.ovkRef = ovkRef;
        this.ovkAddr = ovkAddr;
    }

    /**
     * Sets the person fields, birthplace, depName, vus, wrngName, wcat, the in and out dates and
     * order numbers, the three voindoc fields and the ovk group. pspSer, pspNum, address0Live,
     * phone3 and hasVoinDoc stay null. The single address0 argument is stored as address0Preb. As
     * in the first constructor, ovkRef precedes ovkName in the argument list.
     */
    public PersonFormNotWuchet(
                    Integer persId,
                    String fam,
                    String im,
                    String otch,
                    LocalDate birthday,
                    String birthplace,
                    String postName,
                    String depName,
                    String address0,
                    String address1,
                    String vus,
                    String wrngName,
                    String wcat,
                    String okved,
                    String kokpdtr,
                    LocalDate inDate,
                    LocalDate inOrdDate,
                    String inOrdNumb,
                    LocalDate outDate,
                    LocalDate outOrdDate,
                    String outOrdNumb,
                    String mvkOrdNumber,
                    LocalDate mvkOrdDate,
                    String voindocType,
                    String voindocNum,
                    String voindocSer,
                    Integer ovkId,
                    String ovkRef,
                    String ovkName,
                    String ovkAddr) {
        this.persId = persId;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.birthday = birthday;
        this.postName = postName;
        this.address0Preb = address0;
        this.address1 = address1;
        this.depName = depName;
        this.birthplace = birthplace;
        this.vus = vus;
        this.wrngName = wrngName;
        this.wcat = wcat;
        this.inDate = inDate;
        this.inOrdDate = inOrdDate;
        this.inOrdNumb = inOrdNumb;
        this.outDate = outDate;
        this.outOrdDate = outOrdDate;
        this.outOrdNumb = outOrdNumb;
        this.ovkId = ovkId;
        this.ovkName = ovkName;
        this.ovkRef = ovkRef;
        this.ovkAddr = ovkAddr;
        this.voindocType = voindocType;
        this.voindocNum = voindocNum;
        this.voindocSer = voindocSer;
        // The null test runs first, so a null number never reaches isBlank. A blank number such as
        // "   " counts as absent: okved and kokpdtr are stored, and mvkBegin, mvkEnd, mvkOrdNumber
        // and mvkOrdDate stay null. In that case the mvkOrdDate argument is ignored even when it
        // is non-null.
        if (Objects.isNull(mvkOrdNumber) || mvkOrdNumber.isBlank()) {
            this.okved = okved;
            this.kokpdtr = kokpdtr;
        } else {
            // With a number present, for example "12", the okved and kokpdtr arguments are
            // discarded. mvkBegin gets a fixed text ending in an opening bracket and mvkEnd the
            // closing bracket, so reading mvkBegin, mvkOrdNumber, mvkOrdDate and mvkEnd in that
            // order puts the number and date inside the brackets.
            this.mvkBegin = "Постановление МВК (";
            this.mvkEnd = ")";
            this.mvkOrdNumber = mvkOrdNumber;
            this.mvkOrdDate=mvkOrdDate;
        }
    }

    /**
     * Makes the same assignments as the constructor above except for okved, kokpdtr, the mvk group
     * and the voindoc fields, which all stay null, so getMvkBegin and getOkved return null for
     * objects built here. There is no branch, and address0 again lands in address0Preb.
     */
    public PersonFormNotWuchet(
            Integer persId,
            String fam,
            String im,
            String otch,
            LocalDate birthday,
            String birthplace,
            String postName,
            String depName,
            String address0,
            String address1,
            String vus,
            String wrngName,
            String wcat,
            LocalDate inDate,
            LocalDate inOrdDate,
            String inOrdNumb,
            LocalDate outDate,
            LocalDate outOrdDate,
            String outOrdNumb,
            Integer ovkId,
            String ovkRef,
            String ovkName,
            String ovkAddr) {
        this.persId = persId;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.birthday = birthday;
        this.postName = postName;
        this.address0Preb = address0;
        this.address1 = address1;
        this.depName = depName;
        this.birthplace = birthplace;
        this.vus = vus;
        this.wrngName = wrngName;
        this.wcat = wcat;
        this.inDate = inDate;
        this.inOrdDate = inOrdDate;
        this.inOrdNumb = inOrdNumb;
        this.outDate = outDate;
        this.outOrdDate = outOrdDate;
        this.outOrdNumb = outOrdNumb;
        this.ovkId = ovkId;
        this.ovkName = ovkName;
        this.ovkRef = ovkRef;
        this.ovkAddr = ovkAddr;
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

    public LocalDate getBirthday() {
        return birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getWrngName() {
        return wrngName;
    }

    public String getWcat() {
        return wcat;
    }

    public String getPspSer() {
        return pspSer;
    }

    public String getPspNum() {
        return pspNum;
    }

    public String getPostName() {
        return postName;
    }

    public String getDepName() {
        return depName;
    }

    public String getVus() {
        return vus;
    }

    public String getAddress0Preb() {
        return address0Preb;
    }

    /**
     * Non-null only after the first public constructor or setAddress0Live; the two larger
     * constructors put their single address into address0Preb instead.
     */
    public String getAddress0Live() {
        return address0Live;
    }

    public String getAddress1() {
        return address1;
    }

    public String getPhone3() {
        return phone3;
    }

    public Integer getOvkId() {
        return ovkId;
    }

    public String getOvkName() {
        return ovkName;
    }

    public String getOvkRef() {
        return ovkRef;
    }

    public String getOvkAddr() {
        return ovkAddr;
    }

    /**
     * Filled only by the first public constructor or by the setter and null otherwise, so unboxing
     * the result to int throws a NullPointerException for objects built by the other constructors.
     */
    public Integer getHasVoinDoc() {
        return hasVoinDoc;
    }

    public String getOkved() {
        return okved;
    }

    public String getKokpdtr() {
        return kokpdtr;
    }

    /**
     * Null unless the mvk branch of the second public constructor ran or setMvkBegin was called.
     */
    public String getMvkBegin() {
        return mvkBegin;
    }

    public String getMvkOrdNumber() {
        return mvkOrdNumber;
    }

    public LocalDate getMvkOrdDate() {
        return mvkOrdDate;
    }

    public String getMvkEnd() {
        return mvkEnd;
    }

    public LocalDate getInDate() {
        return inDate;
    }

    public LocalDate getInOrdDate() {
        return inOrdDate;
    }

    public String getInOrdNumb() {
        return inOrdNumb;
    }

    public LocalDate getOutDate() {
        return outDate;
    }

    public LocalDate getOutOrdDate() {
        return outOrdDate;
    }

    public String getOutOrdNumb() {
        return outOrdNumb;
    }

    public String getVoindocType() {
        return voindocType;
    }

    public String getVoindocNum() {
        return voindocNum;
    }

    public String getVoindocSer() {
        return voindocSer;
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

    public void setBirthday(final LocalDate birthday) {
        this.birthday = birthday;
    }

    public void setBirthplace(final String birthplace) {
        this.birthplace = birthplace;
    }

    public void setWrngName(final String wrngName) {
        this.wrngName = wrngName;
    }

    public void setWcat(final String wcat) {
        this.wcat = wcat;
    }

    public void setPspSer(final String pspSer) {
        this.pspSer = pspSer;
    }

    public void setPspNum(final String pspNum) {
        this.pspNum = pspNum;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }

    public void setVus(final String vus) {
        this.vus = vus;
    }

    public void setAddress0Preb(final String address0Preb) {
        this.address0Preb = address0Preb;
    }

    public void setAddress0Live(final String address0Live) {
        this.address0Live = address0Live;
    }

    public void setAddress1(final String address1) {
        this.address1 = address1;
    }

    public void setPhone3(final String phone3) {
        this.phone3 = phone3;
    }

    public void setOvkId(final Integer ovkId) {
        this.ovkId = ovkId;
    }

    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }

    public void setOvkRef(final String ovkRef) {
        this.ovkRef = ovkRef;
    }

    public void setOvkAddr(final String ovkAddr) {
        this.ovkAddr = ovkAddr;
    }

    public void setHasVoinDoc(final Integer hasVoinDoc) {
        this.hasVoinDoc = hasVoinDoc;
    }

    /**
     * Stores okved even when the mvk fields are already set, a combination the constructors never
     * produce.
     */
    public void setOkved(final String okved) {
        this.okved = okved;
    }

    public void setKokpdtr(final String kokpdtr) {
        this.kokpdtr = kokpdtr;
    }

    public void setMvkBegin(final String mvkBegin) {
        this.mvkBegin = mvkBegin;
    }

    /**
     * Stores the value only. It neither fills mvkBegin and mvkEnd nor clears okved and kokpdtr, so
     * the either/or rule holds for a setter-filled object only if callers keep those fields in
     * step themselves.
     */
    public void setMvkOrdNumber(final String mvkOrdNumber) {
        this.mvkOrdNumber = mvkOrdNumber;
    }

    public void setMvkOrdDate(final LocalDate mvkOrdDate) {
        this.mvkOrdDate = mvkOrdDate;
    }

    public void setMvkEnd(final String mvkEnd) {
        this.mvkEnd = mvkEnd;
    }

    public void setInDate(final LocalDate inDate) {
        this.inDate = inDate;
    }

    public void setInOrdDate(final LocalDate inOrdDate) {
        this.inOrdDate = inOrdDate;
    }

    public void setInOrdNumb(final String inOrdNumb) {
        this.inOrdNumb = inOrdNumb;
    }

    public void setOutDate(final LocalDate outDate) {
        this.outDate = outDate;
    }

    public void setOutOrdDate(final LocalDate outOrdDate) {
        this.outOrdDate = outOrdDate;
    }

    public void setOutOrdNumb(final String outOrdNumb) {
        this.outOrdNumb = outOrdNumb;
    }

    /**
     * voindocType, voindocNum and voindocSer are otherwise filled only by the second public
     * constructor.
     */
    public void setVoindocType(final String voindocType) {
        this.voindocType = voindocType;
    }

    public void setVoindocNum(final String voindocNum) {
        this.voindocNum = voindocNum;
    }

    public void setVoindocSer(final String voindocSer) {
        this.voindocSer = voindocSer;
    }
}
