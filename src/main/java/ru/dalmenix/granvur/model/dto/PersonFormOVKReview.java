/*
 * Holds one person's record as mutable fields with one getter and one setter per field, built
 * through a single public constructor that takes almost every field by position. The constructor
 * copies its arguments straight across except ved and okpdtr, which it joins into the one
 * vedOkpdtr string; the two parts are not kept apart anywhere. pspSer, pspNum, phone3 and
 * hasVoinDoc have no constructor parameter and stay null until their setters are called. The
 * package-private no-arg constructor lets code in the same package build an empty instance and
 * fill it through setters or direct field access.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;

public class PersonFormOVKReview {
    /**
     * Fields have package access, so classes in the same package can read and write them without
     * the setters.
     */
    Integer persId;
    String fam;
    String im;
    String otch;
    LocalDate birthday;
    String birthplace;
    String wrngName;
    String wcat;
    Integer catZap;
    String pspSer;
    String pspNum;
    String postName;
    String depName;
    String vus;
    String address0;
    String address1;
    String phone3;
    Integer ovkId;
    String ovkName;
    Integer hasVoinDoc;
    String famState;
    LocalDate inDate;
    LocalDate inOrdDate;
    String inOrdNumb;
    String wProfile;
    String wuchetType;
    String wuchetInfo;
    /**
     * The three educ groups differ in shape: groups 1 and 2 each carry a kval field, group 3 has
     * none and is preceded by fPrep. All end dates are String values that are passed through
     * without parsing, so any text is accepted.
     */
    String educ1Name;
    String educ1EndDate;
    String napr1Kod;
    String napr1Name;
    String kval1;
    String educ2Name;
    String educ2EndDate;
    String napr2Kod;
    String napr2Name;
    String kval2;
    String fPrep;
    String educ3Name;
    String educ3EndDate;
    String napr3Kod;
    String napr3Name;
    String sciName;
    String vedOkpdtr;
    String ovkRef;
    String ovkAddr;

    /**
     * Package-private, so only code in the same package can create an empty instance; every field,
     * vedOkpdtr included, then starts as null.
     */
    PersonFormOVKReview(){}

    /**
     * Arguments bind by position only, and many neighbouring parameters are String, so a reordered
     * call compiles but fills the wrong fields. ovkRef comes before ovkName, and ved and okpdtr
     * arrive as two separate parameters that feed one field.
     */
    public PersonFormOVKReview(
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
            String ved,
            String okpdtr,
            String educ1Name,
            String educ1EndDate,
            String napr1Kod,
            String napr1Name,
            String kval1,
            String educ2Name,
            String educ2EndDate,
            String napr2Kod,
            String napr2Name,
            String kval2,
            String fPrep,
            String educ3Name,
            String educ3EndDate,
            String napr3Kod,
            String napr3Name,
            String sciName,
            LocalDate inDate,
            LocalDate inOrdDate,
            String inOrdNumb,
            String wProfile,
            Integer catZap,
            String famState,
            String wuchetType,
            String wuchetInfo,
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
        this.address0 = address0;
        this.address1 = address1;
        this.depName = depName;
        this.birthplace = birthplace;
        this.vus = vus;
        this.wrngName = wrngName;
        this.wcat = wcat;
        this.catZap = catZap;
        this.famState = famState;
        this.wProfile = wProfile;
        this.wuchetType = wuchetType;
        this.wuchetInfo = wuchetInfo;
        this.inDate = inDate;
        this.inOrdDate = inOrdDate;
        this.inOrdNumb = inOrdNumb;
        this.ovkName = ovkName;
        this.ovkRef = ovkRef;
        this.ovkAddr = ovkAddr;
        this.ovkId = ovkId;
        this.educ1Name = educ1Name;
        this.educ1EndDate = educ1EndDate;
        this.napr1Kod = napr1Kod;
        this.napr1Name = napr1Name;
        this.kval1 = kval1;

        this.educ2Name = educ2Name;
        this.educ2EndDate = educ2EndDate;
        this.napr2Kod = napr2Kod;
        this.napr2Name = napr2Name;
        this.kval2 = kval2;

        this.fPrep = fPrep;
        this.educ3Name = educ3Name;
        this.educ3EndDate = educ3EndDate;
        this.napr3Kod = napr3Kod;
        this.napr3Name = napr3Name;

        this.sciName = sciName;
        // String concatenation turns a null part into the text "null": ved "A" with okpdtr "B"
        // gives "A, B", ved null gives "null, B", and two nulls give "null, null". vedOkpdtr is
        // therefore never null after this constructor.
        this.vedOkpdtr = ved + ", " + okpdtr;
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

    public Integer getCatZap() {
        return catZap;
    }

    /**
     * Null unless setPspSer was called, since the constructor has no psp parameter; the same
     * applies to getPspNum and getPhone3.
     */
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

    public String getAddress0() {
        return address0;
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

    /**
     * Filled only by the setter, so it is null for constructor-built objects and unboxing it to
     * int throws a NullPointerException.
     */
    public Integer getHasVoinDoc() {
        return hasVoinDoc;
    }

    public String getFamState() {
        return famState;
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

    /**
     * Under the JavaBeans decapitalisation rule, a getter named getWProfile exposes the property
     * "WProfile", not "wProfile", to tools that find properties by getter name; getFPrep likewise
     * exposes "FPrep".
     */
    public String getWProfile() {
        return wProfile;
    }

    public String getWuchetType() {
        return wuchetType;
    }

    public String getWuchetInfo() {
        return wuchetInfo;
    }

    public String getEduc1Name() {
        return educ1Name;
    }

    public String getEduc1EndDate() {
        return educ1EndDate;
    }

    public String getNapr1Kod() {
        return napr1Kod;
    }

    public String getNapr1Name() {
        return napr1Name;
    }

    public String getKval1() {
        return kval1;
    }

    public String getEduc2Name() {
        return educ2Name;
    }

    public String getEduc2EndDate() {
        return educ2EndDate;
    }

    public String getNapr2Kod() {
        return napr2Kod;
    }

    public String getNapr2Name() {
        return napr2Name;
    }

    public String getKval2() {
        return kval2;
    }

    public String getFPrep() {
        return fPrep;
    }

    public String getEduc3Name() {
        return educ3Name;
    }

    public String getEduc3EndDate() {
        return educ3EndDate;
    }

    public String getNapr3Kod() {
        return napr3Kod;
    }

    public String getNapr3Name() {
        return napr3Name;
    }

    public String getSciName() {
        return sciName;
    }

    /**
     * Returns the joined text only, with no getter for ved or okpdtr alone. Splitting it on ", "
     * gives the wrong parts if either value itself contains that sequence.
     */
    public String getVedOkpdtr() {
        return vedOkpdtr;
    }

    public String getOvkRef() {
        return ovkRef;
    }

    public String getOvkAddr() {
        return ovkAddr;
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

    public void setCatZap(final Integer catZap) {
        this.catZap = catZap;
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

    public void setAddress0(final String address0) {
        this.address0 = address0;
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

    public void setHasVoinDoc(final Integer hasVoinDoc) {
        this.hasVoinDoc = hasVoinDoc;
    }

    public void setFamState(final String famState) {
        this.famState = famState;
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

    public void setWProfile(final String wProfile) {
        this.wProfile = wProfile;
    }

    public void setWuchetType(final String wuchetType) {
        this.wuchetType = wuchetType;
    }

    public void setWuchetInfo(final String wuchetInfo) {
        this.wuchetInfo = wuchetInfo;
    }

    public void setEduc1Name(final String educ1Name) {
        this.educ1Name = educ1Name;
    }

    public void setEduc1EndDate(final String educ1EndDate) {
        this.educ1EndDate = educ1EndDate;
    }

    public void setNapr1Kod(final String napr1Kod) {
        this.napr1Kod = napr1Kod;
    }

    public void setNapr1Name(final String napr1Name) {
        this.napr1Name = napr1Name;
    }

    public void setKval1(final String kval1) {
        this.kval1 = kval1;
    }

    public void setEduc2Name(final String educ2Name) {
        this.educ2Name = educ2Name;
    }

    public void setEduc2EndDate(final String educ2EndDate) {
        this.educ2EndDate = educ2EndDate;
    }

    public void setNapr2Kod(final String napr2Kod) {
        this.napr2Kod = napr2Kod;
    }

    public void setNapr2Name(final String napr2Name) {
        this.napr2Name = napr2Name;
    }

    public void setKval2(final String kval2) {
        this.kval2 = kval2;
    }

    public void setFPrep(final String fPrep) {
        this.fPrep = fPrep;
    }

    public void setEduc3Name(final String educ3Name) {
        this.educ3Name = educ3Name;
    }

    public void setEduc3EndDate(final String educ3EndDate) {
        this.educ3EndDate = educ3EndDate;
    }

    public void setNapr3Kod(final String napr3Kod) {
        this.napr3Kod = napr3Kod;
    }

    public void setNapr3Name(final String napr3Name) {
        this.napr3Name = napr3Name;
    }

    public void setSciName(final String sciName) {
        this.sciName = sciName;
    }

    /**
     * Replaces the joined value exactly as given, without adding the separator, so callers must
     * build the "ved, okpdtr" shape themselves to match what the constructor produces.
     */
    public void setVedOkpdtr(final String vedOkpdtr) {
        this.vedOkpdtr = vedOkpdtr;
    }

    public void setOvkRef(final String ovkRef) {
        this.ovkRef = ovkRef;
    }

    public void setOvkAddr(final String ovkAddr) {
        this.ovkAddr = ovkAddr;
    }
}
