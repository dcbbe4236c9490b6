/*
 * Maps one row of the ORG table to a JPA entity whose fields are stored by column name and checked
 * by Jakarta Bean Validation when a validator runs. Coded identifiers follow two rules. Required
 * codes use @NotBlank plus an exact-length @Size. Optional codes use a @Pattern that accepts
 * either the empty string or exactly N digits. The OVK_ID column is mapped twice: as the writable
 * ovkId integer and as the read-only lazy kovk association, so the integer is what reaches the
 * database. Beyond the annotations there is no logic; the getters and setters read and write the
 * fields directly.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalDate;

import ru.dalmenix.granvur.model.validator.DateValid;

@Entity
@Table(name = "ORG")
public class Org {
    /**
     * Length limits of the coded fields. The @Pattern expressions below repeat these numbers as
     * literals, so editing a constant does not change them; change both together. MAX_OKTMO and
     * MAX_OKATO match the 11-character rule on all three OKTMO and OKATO fields.
     */
    public static final int MAX_INN = 10;
    public static final int MAX_KPP = 9;
    public static final int MAX_REG_NUM = 13;
    public static final int MAX_OKPO = 8;
    public static final int MAX_OKTMO = 11;
    public static final int MAX_OKATO = 11;
    public static final int MAX_SOOGU = 7;
    /**
     * IDENTITY generation leaves this null on a new instance; the database fills ORGID when the
     * row is inserted and the provider copies the value back into the entity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ORGID")
    private Integer orgid;

    @Column(name = "PARENT")
    private String parent;

    /**
     * Messages in braces are keys looked up in the validation message bundle, not literal text;
     * every constraint in this class uses that form.
     */
    @NotNull(message = "{Org.fsId.NotNull.message}")
    @Column(name = "FS_ID")
    private Integer fsId;

    @NotBlank(message = "{Org.inn.NotBlank.message}")
    @Size(min = MAX_INN, max = MAX_INN, message = "{Org.inn.Size.message}")
    @Column(name = "INN")
    private String inn;

    @Pattern(regexp = "\\d{0}|\\d{8}", message = "{Org.okpo.Size.message}")
    @Column(name = "OKPO")
    private String okpo;

    /**
     * Same optional shape as okpo: null, "" or exactly 9 digits, the MAX_KPP length.
     */
    @Pattern(regexp = "\\d{0}|\\d{9}", message = "{Org.kpp.Size.message}")
    @Column(name = "KPP")
    private String kpp;

    @Column(name = "OKVED")
    private String okved;

    /**
     * Null, "" or exactly 7 digits (MAX_SOOGU); a 6- or 8-digit value fails.
     */
    @Pattern(regexp = "\\d{0}|\\d{7}", message = "{Org.soogu.Size.message}")
    @Column(name = "SOOGU")
    private String soogu;

    @NotNull(message = "{Org.kopfId.NotNull.message}")
    @Column(name = "KOPF_ID")
    private Integer kopfId;

    /**
     * Never blank and exactly 11 characters of any kind, with the length written as the literal 11
     * rather than a constant.
     */
    @NotBlank(message = "{Org.kodreg.NotBlank.message}")
    @Size(min = 11, max = 11, message = "{Org.kodreg.Size.message}")
    @Column(name = "KODREG")
    private String kodreg;

    @DateValid
    @Column(name = "REGDATE")
    private LocalDate regdate;

    /**
     * Null, "" or exactly 13 digits, the MAX_REG_NUM length.
     */
    @Pattern(regexp = "\\d{0}|\\d{13}", message = "{Org.regnum.Size.message}")
    @Column(name = "REGNUM")
    private String regnum;

    /**
     * orgName and orgShortName below must each hold at least one non-whitespace character; neither
     * has a length limit declared here.
     */
    @NotBlank(message = "{Org.orgName.NotBlank.message}")
    @Column(name = "ORG_NAME")
    private String orgName;

    @NotBlank(message = "{Org.orgShortName.NotBlank.message}")
    @Column(name = "ORG_SHORT_NAME")
    private String orgShortName;

    @Column(name = "COMMENT")
    private String comment;

    /**
     * The physical and legal addresses are both required to be non-blank, while postaddr below
     * carries no constraint and may be null.
     */
    @NotBlank(message = "{Org.fizaddr.NotBlank.message}")
    @Column(name = "FIZ_ADDR")
    private String fizaddr;

    @NotBlank(message = "{Org.uraddr.NotBlank.message}")
    @Column(name = "UR_ADDR")
    private String uraddr;

    @Column(name = "POST_ADDR")
    private String postaddr;

    @Column(name = "PHONE")
    private String phone;

    @Column(name = "FAX")
    private String fax;

    @Email(message = "{Org.email.Email.message}")
    @Column(name = "EMAIL")
    private String email;

    @Column(name = "WWW")
    private String www;

    @DateValid
    @Column(name = "CONF_DATE")
    private LocalDate confdate;

    @Column(name = "OKBV")
    private String okbv;

    @DateValid
    @Column(name = "FIRST_DATE")
    private LocalDate firstDate;

    @DateValid
    @Column(name = "LAST_DATE")
    private LocalDate lastDate;

    @Column(name = "F6_SHIFR_ID")
    private Integer f6ShifrId;

    /**
     * Required and non-blank, with no length or digit rule.
     */
    @NotBlank(message = "{Org.mainokonh.NotBlank.message}")
    @Column(name = "MAIN_OKONH")
    private String mainokonh;

    @Column(name = "OCCUPATION")
    private String occupation;

    @Column(name = "SBM_ID")
    private Integer sbmId;

    /**
     * Required and exactly MAX_OKATO (11) characters of any kind, the same rule okato2 follows;
     * okato3 is the optional digits-only variant.
     */
    @NotBlank(message = "{Org.terr.NotBlank.message}")
    @Size(min = MAX_OKATO, max = MAX_OKATO, message = "{Org.terr.Size.message}")
    @Column(name = "TERR")
    private String terr;

    /**
     * A Boolean wrapper, so an empty column stays null rather than becoming false; callers that
     * unbox it must handle null first.
     */
    @Column(name = "HAS_BRON")
    private Boolean hasBron;

    @NotBlank(message = "{Org.okato2.NotBlank.message}")
    @Size(min = MAX_OKATO, max = MAX_OKATO, message = "{Org.okato2.Size.message}")
    @Column(name = "OKATO2")
    private String okato2;

    /**
     * Null, "" or exactly 11 digits; the literal 11 equals MAX_OKATO.
     */
    @Pattern(regexp = "\\d{0}|\\d{11}", message = "{Org.okato3.Size.message}")
    @Column(name = "OKATO3")
    private String okato3;

    @Column(name = "FEATURE1")
    private String feature1;

    @Column(name = "FEATURE2")
    private String feature2;

    @Column(name = "FEATURE3")
    private String feature3;

    /**
     * Required foreign-key value; this field, not kovk, is what JPA writes to OVK_ID on insert and
     * update.
     */
    @NotNull(message = "{Org.ovkId.NotNull.message}")
    @Column(name = "OVK_ID")
    private Integer ovkId;

    /**
     * Read-only view of the same OVK_ID column joined to Kovk: insertable and updatable false keep
     * it out of the SQL written for this entity. With LAZY fetch it may be an unloaded proxy
     * filled on first access, and it is not refreshed in memory when ovkId changes.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "OVK_ID", referencedColumnName = "OVK_ID", insertable = false, updatable = false)
    private Kovk kovk;

    @Column(name = "LICENSE1")
    private String license1;

    @DateValid
    @Column(name = "LICENSE1_DATE")
    private LocalDate license1Date;

    @Column(name = "LICENSE1_WHO")
    private String license1Who;

    @Column(name = "LICENSE2")
    private String license2;

    @DateValid
    @Column(name = "LICENSE2_DATE")
    private LocalDate license2Date;

    @Column(name = "LICENSE2_WHO")
    private String license2Who;

    @Column(name = "CERTIFICATE")
    private String certificate;

    @DateValid
    @Column(name = "BEGIN_CERTIFICATE_DATE")
    private LocalDate beginCertificateDate;

    @DateValid
    @Column(name = "END_CERTIFICATE_DATE")
    private LocalDate endCertificateDate;

    @Column(name = "CERTIFICATE_WHO")
    private String certificateWho;

    @Column(name = "WHO_PUTS")
    private String whoPuts;

    /**
     * Boolean wrapper like hasBron, so null means the column is empty.
     */
    @Column(name = "HAS_VK")
    private Boolean hasVk;

    @Column(name = "VK_CHIEF")
    private String vkChief;

    @Column(name = "VK_CHIEF_RANGE")
    private Integer vkChiefRange;

    @NotBlank(message = "{Org.kodOktmo.NotBlank.message}")
    @Size(min = MAX_OKTMO, max = MAX_OKTMO, message = "{Org.kodOktmo.Size.message}")
    @Column(name = "KOD_OKTMO")
    private String kodOktmo;

    @NotBlank(message = "{Org.kodOktmo2.NotBlank.message}")
    @Size(min = MAX_OKTMO, max = MAX_OKTMO, message = "{Org.kodOktmo2.Size.message}")
    @Column(name = "KOD_OKTMO2")
    private String kodOktmo2;

    /**
     * Optional third code: null, "" or exactly 11 digits.
     */
    @Pattern(regexp = "\\d{0}|\\d{11}", message = "{Org.kodOktmo3.Size.message}")
    @Column(name = "KOD_OKTMO3")
    private String kodOktmo3;

    @Column(name = "REGPLACE")
    private String regplace;

    @Column(name = "VOENKOM1F")
    private String voenkom1F;

    @Column(name = "VOENKOM1I")
    private String voenkom1I;

    @Column(name = "VOENKOM1O")
    private String voenkom1O;

    @Column(name = "VOENKOM2F")
    private String voenkom2F;

    @Column(name = "VOENKOM2I")
    private String voenkom2I;

    @Column(name = "VOENKOM2O")
    private String voenkom2O;

    public Integer getOrgid() {
        return orgid;
    }

    public String getParent() {
        return parent;
    }

    public Integer getFsId() {
        return fsId;
    }

    public String getInn() {
        return inn;
    }

    public String getOkpo() {
        return okpo;
    }

    public String getKpp() {
        return kpp;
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

    public String getOkbv() {
        return okbv;
    }

    public LocalDate getFirstDate() {
        return firstDate;
    }

    public LocalDate getLastDate() {
        return lastDate;
    }

    public Integer getF6ShifrId() {
        return f6ShifrId;
    }

    public String getMainokonh() {
        return mainokonh;
    }

    public String getOccupation() {
        return occupation;
    }

    public Integer getSbmId() {
        return sbmId;
    }

    public String getTerr() {
        return terr;
    }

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

    public Integer getOvkId() {
        return ovkId;
    }

    public Kovk getKovk() {
        return kovk;
    }

    public String getLicense1() {
        return license1;
    }

    public LocalDate getLicense1Date() {
        return license1Date;
    }

    public String getLicense1Who() {
        return license1Who;
    }

    public String getLicense2() {
        return license2;
    }

    public LocalDate getLicense2Date() {
        return license2Date;
    }

    public String getLicense2Who() {
        return license2Who;
    }

    public String getCertificate() {
        return certificate;
    }

    public LocalDate getBeginCertificateDate() {
        return beginCertificateDate;
    }

    public LocalDate getEndCertificateDate() {
        return endCertificateDate;
    }

    public String getCertificateWho() {
        return certificateWho;
    }

    public String getWhoPuts() {
        return whoPuts;
    }

    public Boolean getHasVk() {
        return hasVk;
    }

    public String getVkChief() {
        return vkChief;
    }

    public Integer getVkChiefRange() {
        return vkChiefRange;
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

    public void setOrgid(final Integer orgid) {
        this.orgid = orgid;
    }

    public void setParent(final String parent) {
        this.parent = parent;
    }

    public void setFsId(final Integer fsId) {
        this.fsId = fsId;
    }

    /**
     * Setters store values without checking; the field constraints apply only when a Validator is
     * run over the entity.
     */
    public void setInn(final String inn) {
        this.inn = inn;
    }

    /**
     * Passing "" clears the code and still satisfies the pattern, as does null.
     */
    public void setOkpo(final String okpo) {
        this.okpo = okpo;
    }

    public void setKpp(final String kpp) {
        this.kpp = kpp;
    }

    public void setOkved(final String okved) {
        this.okved = okved;
    }

    public void setSoogu(final String soogu) {
        this.soogu = soogu;
    }

    public void setKopfId(final Integer kopfId) {
        this.kopfId = kopfId;
    }

    public void setKodreg(final String kodreg) {
        this.kodreg = kodreg;
    }

    public void setRegdate(final LocalDate regdate) {
        this.regdate = regdate;
    }

    public void setRegnum(final String regnum) {
        this.regnum = regnum;
    }

    public void setOrgName(final String orgName) {
        this.orgName = orgName;
    }

    public void setOrgShortName(final String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setFizaddr(final String fizaddr) {
        this.fizaddr = fizaddr;
    }

    public void setUraddr(final String uraddr) {
        this.uraddr = uraddr;
    }

    public void setPostaddr(final String postaddr) {
        this.postaddr = postaddr;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setFax(final String fax) {
        this.fax = fax;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setWww(final String www) {
        this.www = www;
    }

    public void setConfdate(final LocalDate confdate) {
        this.confdate = confdate;
    }

    public void setOkbv(final String okbv) {
        this.okbv = okbv;
    }

    public void setFirstDate(final LocalDate firstDate) {
        this.firstDate = firstDate;
    }

    public void setLastDate(final LocalDate lastDate) {
        this.lastDate = lastDate;
    }

    public void setF6ShifrId(final Integer f6ShifrId) {
        this.f6ShifrId = f6ShifrId;
    }

    public void setMainokonh(final String mainokonh) {
        this.mainokonh = mainokonh;
    }

    public void setOccupation(final String occupation) {
        this.occupation = occupation;
    }

    public void setSbmId(final Integer sbmId) {
        this.sbmId = sbmId;
    }

    public void setTerr(final String terr) {
        this.terr = terr;
    }

    public void setHasBron(final Boolean hasBron) {
        this.hasBron = hasBron;
    }

    public void setOkato2(final String okato2) {
        this.okato2 = okato2;
    }

    public void setOkato3(final String okato3) {
        this.okato3 = okato3;
    }

    public void setFeature1(final String feature1) {
        this.feature1 = feature1;
    }

    public void setFeature2(final String feature2) {
        this.feature2 = feature2;
    }

    public void setFeature3(final String feature3) {
        this.feature3 = feature3;
    }

    /**
     * Changes the stored OVK_ID; the kovk reference keeps pointing at the old Kovk until the
     * entity is loaded again.
     */
    public void setOvkId(final Integer ovkId) {
        this.ovkId = ovkId;
    }

    /**
     * Only the in-memory reference changes: the join column is neither insertable nor updatable,
     * so a new link is stored by setting ovkId instead.
     */
    public void setKovk(final Kovk kovk) {
        this.kovk = kovk;
    }

    public void setLicense1(final String license1) {
        this.license1 = license1;
    }

    public void setLicense1Date(final LocalDate license1Date) {
        this.license1Date = license1Date;
    }

    public void setLicense1Who(final String license1Who) {
        this.license1Who = license1Who;
    }

    public void setLicense2(final String license2) {
        this.license2 = license2;
    }

    public void setLicense2Date(final LocalDate license2Date) {
        this.license2Date = license2Date;
    }

    public void setLicense2Who(final String license2Who) {
        this.license2Who = license2Who;
    }

    public void setCertificate(final String certificate) {
        this.certificate = certificate;
    }

    public void setBeginCertificateDate(final LocalDate beginCertificateDate) {
        this.beginCertificateDate = beginCertificateDate;
    }

    public void setEndCertificateDate(final LocalDate endCertificateDate) {
        this.endCertificateDate = endCertificateDate;
    }

    public void setCertificateWho(final String certificateWho) {
        this.certificateWho = certificateWho;
    }

    public void setWhoPuts(final String whoPuts) {
        this.whoPuts = whoPuts;
    }

    public void setHasVk(final Boolean hasVk) {
        this.hasVk = hasVk;
    }

    public void setVkChief(final String vkChief) {
        this.vkChief = vkChief;
    }

    public void setVkChiefRange(final Integer vkChiefRange) {
        this.vkChiefRange = vkChiefRange;
    }

    public void setKodOktmo(final String kodOktmo) {
        this.kodOktmo = kodOktmo;
    }

    public void setKodOktmo2(final String kodOktmo2) {
        this.kodOktmo2 = kodOktmo2;
    }

    /**
     * Unlike kodOktmo and kodOktmo2, an empty value is allowed here; "" and null both pass
     * validation.
     */
    public void setKodOktmo3(final String kodOktmo3) {
        this.kodOktmo3 = kodOktmo3;
    }

    public void setRegplace(final String regplace) {
        this.regplace = regplace;
    }

    public void setVoenkom1F(final String voenkom1F) {
        this.voenkom1F = voenkom1F;
    }

    public void setVoenkom1I(final String voenkom1I) {
        this.voenkom1I = voenkom1I;
    }

    public void setVoenkom1O(final String voenkom1O) {
        this.voenkom1O = voenkom1O;
    }

    public void setVoenkom2F(final String voenkom2F) {
        this.voenkom2F = voenkom2F;
    }

    public void setVoenkom2I(final String voenkom2I) {
        this.voenkom2I = voenkom2I;
    }

    public void setVoenkom2O(final String voenkom2O) {
        this.voenkom2O = voenkom2O;
    }
}
