/*
 * Carries one organisation record between JSON and Java objects: registration codes, names,
 * addresses, contacts, dates and flags. Jackson reads each upper-case key through the annotated
 * setter and writes under the same key, because field, getter and setter share one property name.
 * There is no logic or validation: identification codes stay text, four ids are Integer, two flags
 * are Boolean and four dates are LocalDate. Any key missing or null in the input leaves its field
 * null, and unknown keys are handled however the mapper is configured.
 */
package ru.dalmenix.granvur.model.dto.export;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

/**
 * Информация по предприятиям (организациям)
 */
public class OrgDto {

    /** Родительская организация **/
    @JsonProperty("PARENT")
    private String parent;

    /**
     * Numeric id only; this class does not resolve it to anything, and a value beyond the int
     * range fails to parse.
     */
    @JsonProperty("FS_ID")
    private Integer fsId;

    /** ИНН **/
    @JsonProperty("INN")
    private String inn;

    /** КПП **/
    @JsonProperty("KPP")
    private String kpp;

    /**
     * Registry codes such as OKPO and OKVED are Strings, which keeps leading zeros and dotted
     * forms that a number type would lose or reject.
     */
    @JsonProperty("OKPO")
    private String okpo;

    @JsonProperty("OKVED")
    private String okved;

    /**
     * The key is SOOGU; incoming JSON must use this exact spelling for the value to land here.
     */
    @JsonProperty("SOOGU")
    private String soogu; // OKOGU

    @JsonProperty("KOPF_ID")
    private Integer kopfId;

    @JsonProperty("KODREG")
    private String kodreg;

    /**
     * Parsed from and written as day-month-year with hyphens, two digits for day and month and
     * four for the year. Another layout fails to parse. LocalDate needs Jackson's Java time module
     * on the mapper.
     */
    @JsonProperty("REGDATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate regdate;

    /**
     * Registration number kept as text, so letters, separators and leading zeros survive.
     */
    @JsonProperty("REGNUM")
    private String regnum;

    /** Полное наименование организации **/
    @JsonProperty("ORG_NAME")
    private String orgName;

    /**
     * Stored apart from ORG_NAME; nothing derives one name from the other.
     */
    @JsonProperty("ORG_SHORT_NAME")
    private String orgShortName;



    @JsonProperty("COMMENT")
    private String comment;

    /**
     * Kept as a plain Integer; no link to any other record is checked here.
     */
    @JsonProperty("F6_SHIFR_ID")
    private Integer f6ShifrId;

    /**
     * Each of the three addresses is a single free-text string, not split into parts.
     */
    @JsonProperty("FIZ_ADDR")
    private String fizaddr;

    @JsonProperty("UR_ADDR")
    private String uraddr;

    @JsonProperty("POST_ADDR")
    private String postaddr;



    /**
     * Contact fields are unchecked text, so any phone, e-mail or site format passes through as
     * given.
     */
    @JsonProperty("PHONE")
    private String phone;

    @JsonProperty("FAX")
    private String fax;

    @JsonProperty("EMAIL")
    private String email;

    @JsonProperty("WWW")
    private String www;

    /**
     * Same pattern as REGDATE; text in another layout, such as year first, fails the read.
     */
    @JsonProperty("CONF_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate confdate;

    @JsonProperty("MAIN_OKONH")
    private String mainokonh;

    @JsonProperty("OKBV")
    private String okbv;

    @JsonProperty("OCCUPATION")
    private String occupation; // ЗАНЯТОСТЬ

    @JsonProperty("FIRST_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate firstDate;

    /**
     * Parsed separately from FIRST_DATE; nothing checks that the first date is not after the last.
     */
    @JsonProperty("LAST_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate lastDate;

    @JsonProperty("SBM_ID")
    private Integer sbmId; // SBM_ID

    /**
     * A Boolean wrapper, so it has three states: true, false, or null when absent; unboxing null
     * into a boolean throws NullPointerException.
     */
    @JsonProperty("HAS_BRON")
    private Boolean hasBron;

    /**
     * OKATO2 and OKATO3 are independent text fields; nothing requires one when the other is set.
     */
    @JsonProperty("OKATO2")
    private String okato2;

    @JsonProperty("OKATO3")
    private String okato3;

    @JsonProperty("FEATURE1")
    private String feature1;

    @JsonProperty("FEATURE2")
    private String feature2;

    @JsonProperty("FEATURE3")
    private String feature3;

    /**
     * The OVK_ name, address and phone are plain text kept apart from the organisation's own
     * contact fields.
     */
    @JsonProperty("OVK_NAME")
    private String ovkName;

    @JsonProperty("OVK_ADDR")
    private String ovkAddr;

    @JsonProperty("OVK_PHONE")
    private String ovkPhone;

    /**
     * Boolean wrapper like HAS_BRON, with null as a third state.
     */
    @JsonProperty("ISOVK")
    private Boolean isovk;

    /**
     * Three OKTMO codes kept as text, which keeps leading zeros; each may be null independently of
     * the others.
     */
    @JsonProperty("KOD_OKTMO")
    private String kodOktmo;

    @JsonProperty("KOD_OKTMO2")
    private String kodOktmo2;

    @JsonProperty("KOD_OKTMO3")
    private String kodOktmo3;

    @JsonProperty("REGPLACE")
    private String regplace;

    @JsonProperty("VOENKOM1F")
    private String voenkom1F;

    @JsonProperty("VOENKOM1I")
    private String voenkom1I;

    @JsonProperty("VOENKOM1O")
    private String voenkom1O;

    @JsonProperty("VOENKOM2F")
    private String voenkom2F;

    @JsonProperty("VOENKOM2I")
    private String voenkom2I;

    @JsonProperty("VOENKOM2O")
    private String voenkom2O;



    /**
     * Getters carry no annotation; Jackson pairs each with the annotated field of the same
     * property name, so output uses the same upper-case keys.
     */
    public String getParent() {
        return parent;
    }

    public Integer getFsId() {
        return fsId;
    }

    public String getInn() {
        return inn;
    }

    public String getKpp() {
        return kpp;
    }

    public String getOkpo() {
        return okpo;
    }

    public String getOkved() {
        return okved;
    }

    public String getSoogu() {
        return soogu;
    }

    public Integer getKopfId() {
        return kopfId;
    }

    public String getKodreg() {
        return kodreg;
    }

    public LocalDate getRegdate() {
        return regdate;
    }

    public String getRegnum() {
        return regnum;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getComment() {
        return comment;
    }

    public Integer getF6ShifrId() {
        return f6ShifrId;
    }

    public String getFizaddr() {
        return fizaddr;
    }

    public String getUraddr() {
        return uraddr;
    }

    public String getPostaddr() {
        return postaddr;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getWww() {
        return www;
    }

    public LocalDate getConfdate() {
        return confdate;
    }

    public String getMainokonh() {
        return mainokonh;
    }

    public String getOkbv() {
        return okbv;
    }

    public String getOccupation() {
        return occupation;
    }

    public LocalDate getFirstDate() {
        return firstDate;
    }

    public LocalDate getLastDate() {
        return lastDate;
    }

    public Integer getSbmId() {
        return sbmId;
    }

    /**
     * With a Boolean wrapper Jackson recognises the get prefix; an is prefix would be picked up
     * only for a primitive boolean.
     */
    public Boolean getHasBron() {
        return hasBron;
    }

    public String getOkato2() {
        return okato2;
    }

    public String getOkato3() {
        return okato3;
    }

    public String getFeature1() {
        return feature1;
    }

    public String getFeature2() {
        return feature2;
    }

    public String getFeature3() {
        return feature3;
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

    public Boolean getIsovk() {
        return isovk;
    }

    public String getKodOktmo() {
        return kodOktmo;
    }

    public String getKodOktmo2() {
        return kodOktmo2;
    }

    public String getKodOktmo3() {
        return kodOktmo3;
    }

    public String getRegplace() {
        return regplace;
    }

    public String getVoenkom1F() {
        return voenkom1F;
    }

    public String getVoenkom1I() {
        return voenkom1I;
    }

    public String getVoenkom1O() {
        return voenkom1O;
    }

    public String getVoenkom2F() {
        return voenkom2F;
    }

    public String getVoenkom2I() {
        return voenkom2I;
    }

    public String getVoenkom2O() {
        return voenkom2O;
    }

    /**
     * Each setter repeats its field's key; change both annotations together when renaming so
     * reading and writing share one name.
     */
    @JsonProperty("PARENT")
    public void setParent(final String parent) {
        this.parent = parent;
    }

    @JsonProperty("FS_ID")
    public void setFsId(final Integer fsId) {
        this.fsId = fsId;
    }

    @JsonProperty("INN")
    public void setInn(final String inn) {
        this.inn = inn;
    }

    @JsonProperty("KPP")
    public void setKpp(final String kpp) {
        this.kpp = kpp;
    }

    @JsonProperty("OKPO")
    public void setOkpo(final String okpo) {
        this.okpo = okpo;
    }

    @JsonProperty("OKVED")
    public void setOkved(final String okved) {
        this.okved = okved;
    }

    @JsonProperty("SOOGU")
    public void setSoogu(final String soogu) {
        this.soogu = soogu;
    }

    @JsonProperty("KOPF_ID")
    public void setKopfId(final Integer kopfId) {
        this.kopfId = kopfId;
    }

    @JsonProperty("KODREG")
    public void setKodreg(final String kodreg) {
        this.kodreg = kodreg;
    }

    /**
     * Repeats the field's date pattern; keep the two identical, since Jackson reads through this
     * setter and writes through the field and getter.
     */
    @JsonProperty("REGDATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setRegdate(final LocalDate regdate) {
        this.regdate = regdate;
    }

    @JsonProperty("REGNUM")
    public void setRegnum(final String regnum) {
        this.regnum = regnum;
    }

    @JsonProperty("ORG_NAME")
    public void setOrgName(final String orgName) {
        this.orgName = orgName;
    }

    @JsonProperty("ORG_SHORT_NAME")
    public void setOrgShortName(final String orgShortName) {
        this.orgShortName = orgShortName;
    }

    @JsonProperty("COMMENT")
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @JsonProperty("F6_SHIFR_ID")
    public void setF6ShifrId(final Integer f6ShifrId) {
        this.f6ShifrId = f6ShifrId;
    }

    @JsonProperty("FIZ_ADDR")
    public void setFizaddr(final String fizaddr) {
        this.fizaddr = fizaddr;
    }

    @JsonProperty("UR_ADDR")
    public void setUraddr(final String uraddr) {
        this.uraddr = uraddr;
    }

    @JsonProperty("POST_ADDR")
    public void setPostaddr(final String postaddr) {
        this.postaddr = postaddr;
    }

    @JsonProperty("PHONE")
    public void setPhone(final String phone) {
        this.phone = phone;
    }

    @JsonProperty("FAX")
    public void setFax(final String fax) {
        this.fax = fax;
    }

    @JsonProperty("EMAIL")
    public void setEmail(final String email) {
        this.email = email;
    }

    @JsonProperty("WWW")
    public void setWww(final String www) {
        this.www = www;
    }

    @JsonProperty("CONF_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setConfdate(final LocalDate confdate) {
        this.confdate = confdate;
    }

    @JsonProperty("MAIN_OKONH")
    public void setMainokonh(final String mainokonh) {
        this.mainokonh = mainokonh;
    }

    @JsonProperty("OKBV")
    public void setOkbv(final String okbv) {
        this.okbv = okbv;
    }

    @JsonProperty("OCCUPATION")
    public void setOccupation(final String occupation) {
        this.occupation = occupation;
    }

    @JsonProperty("FIRST_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setFirstDate(final LocalDate firstDate) {
        this.firstDate = firstDate;
    }

    @JsonProperty("LAST_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setLastDate(final LocalDate lastDate) {
        this.lastDate = lastDate;
    }

    @JsonProperty("SBM_ID")
    public void setSbmId(final Integer sbmId) {
        this.sbmId = sbmId;
    }

    /**
     * Accepts null, which leaves the flag in its third state rather than false.
     */
    @JsonProperty("HAS_BRON")
    public void setHasBron(final Boolean hasBron) {
        this.hasBron = hasBron;
    }

    @JsonProperty("OKATO2")
    public void setOkato2(final String okato2) {
        this.okato2 = okato2;
    }

    @JsonProperty("OKATO3")
    public void setOkato3(final String okato3) {
        this.okato3 = okato3;
    }

    @JsonProperty("FEATURE1")
    public void setFeature1(final String feature1) {
        this.feature1 = feature1;
    }

    @JsonProperty("FEATURE2")
    public void setFeature2(final String feature2) {
        this.feature2 = feature2;
    }

    @JsonProperty("FEATURE3")
    public void setFeature3(final String feature3) {
        this.feature3 = feature3;
    }

    @JsonProperty("OVK_NAME")
    public void setOvkName(final String ovkName) {
        this.ovkName = ovkName;
    }

    @JsonProperty("OVK_ADDR")
    public void setOvkAddr(final String ovkAddr) {
        this.ovkAddr = ovkAddr;
    }

    @JsonProperty("OVK_PHONE")
    public void setOvkPhone(final String ovkPhone) {
        this.ovkPhone = ovkPhone;
    }

    @JsonProperty("ISOVK")
    public void setIsovk(final Boolean isovk) {
        this.isovk = isovk;
    }

    @JsonProperty("KOD_OKTMO")
    public void setKodOktmo(final String kodOktmo) {
        this.kodOktmo = kodOktmo;
    }

    @JsonProperty("KOD_OKTMO2")
    public void setKodOktmo2(final String kodOktmo2) {
        this.kodOktmo2 = kodOktmo2;
    }

    @JsonProperty("KOD_OKTMO3")
    public void setKodOktmo3(final String kodOktmo3) {
        this.kodOktmo3 = kodOktmo3;
    }

    @JsonProperty("REGPLACE")
    public void setRegplace(final String regplace) {
        this.regplace = regplace;
    }

    @JsonProperty("VOENKOM1F")
    public void setVoenkom1F(final String voenkom1F) {
        this.voenkom1F = voenkom1F;
    }

    @JsonProperty("VOENKOM1I")
    public void setVoenkom1I(final String voenkom1I) {
        this.voenkom1I = voenkom1I;
    }

    @JsonProperty("VOENKOM1O")
    public void setVoenkom1O(final String voenkom1O) {
        this.voenkom1O = voenkom1O;
    }

    @JsonProperty("VOENKOM2F")
    public void setVoenkom2F(final String voenkom2F) {
        this.voenkom2F = voenkom2F;
    }

    @JsonProperty("VOENKOM2I")
    public void setVoenkom2I(final String voenkom2I) {
        this.voenkom2I = voenkom2I;
    }

    /**
     * Last mapped key; a new column needs a field, getter and setter that resolve to the same
     * property and JSON key.
     */
    @JsonProperty("VOENKOM2O")
    public void setVoenkom2O(final String voenkom2O) {
        this.voenkom2O = voenkom2O;
    }
}
