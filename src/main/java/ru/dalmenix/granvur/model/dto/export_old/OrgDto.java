/*
 * Holds one organization record for export through Jackson. Each field is bound to an external key
 * with an explicit index, and the indexes run from 1 to 78 in declaration order. Callers fill the
 * non-final fields through their setters. Final fields with initializers get only getters, so
 * every instance reports the same fixed values for them. Settable dates carry a string pattern, so
 * they are written as text.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDate;

/**
 * Lombok adds getters for every field but setters only for non-final ones, so the final fields
 * below cannot be changed through this class's accessors.
 */
@Setter
@Getter
public class OrgDto {

    /**
     * ORGID is fixed at 1 for every instance, unlike the orgId in OrgPaymDto, which has a setter.
     */
    @JsonProperty(value = "ORGID", index = 1)
    private final Integer orgid = 1;

    @JsonProperty(value = "PARENT", index = 2)
    private String parent;

    @JsonProperty(value = "OKFS", index = 3)
    private String okfs;

    @JsonProperty(value = "INN", index = 4)
    private String inn;

    @JsonProperty(value = "OKPO", index = 5)
    private String okpo;

    /**
     * The Java name differs from the external key: whatever is passed to setOkved is written under
     * OKONH.
     */
    @JsonProperty(value = "OKONH", index = 6)
    private String okved;

    @JsonProperty(value = "SOOGU", index = 7)
    private String soogu;

    @JsonProperty(value = "OKOPF", index = 8)
    private String okopf;

    @JsonProperty(value = "KODREG", index = 9)
    private String kodreg;

    /**
     * Written as a text date in year-month-day order, with a four-digit year, zero-padded
     * two-digit month and day, and hyphens between them; a null regdate has no date to format.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "REGDATE", index = 10)
    private LocalDate regdate;

    @JsonProperty(value = "REGNUM", index = 11)
    private String regnum;

    /**
     * Unlike most keys here, OrgName is mixed case. Jackson matches property names
     * case-sensitively by default, so the spelling must stay exactly as written.
     */
    @JsonProperty(value = "OrgName", index = 12)
    private String orgName;

    @JsonProperty(value = "ORGSNAME", index = 13)
    private String orgShortName;

    @JsonProperty(value = "COMMENT", index = 14)
    private String comment;

    @JsonProperty(value = "FIZADDR", index = 15)
    private String fizaddr;

    @JsonProperty(value = "URADDR", index = 16)
    private String uraddr;

    @JsonProperty(value = "POSTADDR", index = 17)
    private String postaddr;

    @JsonProperty(value = "PHONE", index = 18)
    private String phone;

    @JsonProperty(value = "FAX", index = 19)
    private String fax;

    @JsonProperty(value = "EMAIL", index = 20)
    private String email;

    @JsonProperty(value = "WWW", index = 21)
    private String www;

    /**
     * MYORG is fixed at 1, so every exported organization is marked the same way.
     */
    @JsonProperty(value = "MYORG", index = 22)
    private final Integer myOrg = 1;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "CONFDATE", index = 23)
    private LocalDate confdate;

    @JsonProperty(value = "OKBV", index = 24)
    private String okbv;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "FIRST_DATE", index = 25)
    private LocalDate firstDate;

    /**
     * The blank line below does not detach these annotations; they still apply to lastDate.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "LAST_DATE", index = 26)

    private LocalDate lastDate;

    /**
     * EXT_ID is final and null, so it never receives a value; the same holds for every final field
     * below that is initialized to null.
     */
    @JsonProperty(value = "EXT_ID", index = 27)
    private final Integer extId = null;

    /**
     * F6_SHIFR holds an Integer, so only a numeric code can be set here.
     */
    @JsonProperty(value = "F6_SHIFR", index = 28)
    private Integer f6ShifrId;

    @JsonProperty(value = "MAINOKONH", index = 29)
    private String mainokonh;

    @JsonProperty(value = "KONH_ID", index = 30)
    private final Integer konhId = null;

    @JsonProperty(value = "OCCUPATION", index = 31)
    private String occupation;

    @JsonProperty(value = "SBM_ID", index = 32)
    private Integer sbmId;

    /**
     * The value set through setTerr is written under KODTERR.
     */
    @JsonProperty(value = "KODTERR", index = 33)
    private String terr;

    /**
     * HAS_BRON is a settable Integer rather than a Boolean, unlike the fixed HasVK field.
     */
    @JsonProperty(value = "HAS_BRON", index = 34)
    private Integer hasBron;

    @JsonProperty(value = "REGPL_ID", index = 35)
    private final Integer regplId = null;

    @JsonProperty(value = "OKATO2", index = 36)
    private String okato2;

    @JsonProperty(value = "OKATO3", index = 37)
    private String okato3;

    @JsonProperty(value = "FEATURE1", index = 38)
    private String feature1;

    @JsonProperty(value = "FEATURE2", index = 39)
    private String feature2;

    @JsonProperty(value = "FEATURE3", index = 40)
    private String feature3;

    /**
     * OVK_ID is fixed at 1, a constant like ORGID and MYORG.
     */
    @JsonProperty(value = "OVK_ID", index = 41)
    private final Integer ovkId = 1;

    @JsonProperty(value = "License1", index = 42)
    private final String license1 = null;

    /**
     * Unlike the settable dates, this date has no JsonFormat pattern. Because it is always null,
     * there is no date for a pattern to shape, and the same holds for the other fixed dates.
     */
    @JsonProperty(value = "License1_date", index = 43)
    private final LocalDate license1Date = null;

    @JsonProperty(value = "License1Who", index = 44)
    private final String license1Who = null;

    @JsonProperty(value = "License2", index = 45)
    private final String license2 = null;

    @JsonProperty(value = "License2_date", index = 46)
    private final LocalDate license2Date = null;

    @JsonProperty(value = "License2Who", index = 47)
    private final String license2Who = null;

    @JsonProperty(value = "Certificate", index = 48)
    private final String certificate = null;

    @JsonProperty(value = "BeginCertificate_date", index = 49)
    private final LocalDate beginCertificateDate = null;

    @JsonProperty(value = "EndCertificate_date", index = 50)
    private final LocalDate endCertificateDate = null;

    @JsonProperty(value = "CertificateWho", index = 51)
    private final String certificateWho = null;

    @JsonProperty(value = "WhoPuts", index = 52)
    private final String whoPuts = null;

    /**
     * HasVK is the only Boolean in the class and is always null.
     */
    @JsonProperty(value = "HasVK", index = 53)
    private final Boolean hasVK = null;

    @JsonProperty(value = "VKChief", index = 54)
    private final String vkChief = null;

    @JsonProperty(value = "VKChiefRange", index = 55)
    private final Integer vkChiefRange = null;

    /**
     * KODOKTMO and KODOKTMO2 take caller-set strings as they are, with no formatting applied.
     */
    @JsonProperty(value = "KODOKTMO", index = 56)
    private String kodOktmo;

    @JsonProperty(value = "KODOKTMO2", index = 57)
    private String kodOktmo2;

    @JsonProperty(value = "REGPLACE", index = 58)
    private String regplace;

    @JsonProperty(value = "COMPUTERS", index = 59)
    private final Integer computers = null;

    @JsonProperty(value = "SOFTWARENUM", index = 60)
    private final Integer softwarenum = null;

    @JsonProperty(value = "SOFTWARE", index = 61)
    private final String software = null;

    @JsonProperty(value = "KPIS", index = 62)
    private final Integer kpis = null;

    @JsonProperty(value = "COMPUTERSS", index = 63)
    private final Integer computerss = null;

    @JsonProperty(value = "SOFTWARENUMS", index = 64)
    private final Integer softwarenums = null;

    @JsonProperty(value = "KPISS", index = 65)
    private final Integer kpiss = null;

    @JsonProperty(value = "ASFGround_Id", index = 66)
    private final Integer asfGroundId = null;

    @JsonProperty(value = "ASFType_Id", index = 67)
    private final Integer asfTypeId = null;

    /**
     * KOPF_CHANGED is the only fixed field set to 0 rather than 1 or null.
     */
    @JsonProperty(value = "KOPF_CHANGED", index = 68)
    private final Integer kopfChanged = 0;

    @JsonProperty(value = "SBM", index = 69)
    private final String sbm = null;

    @JsonProperty(value = "Voenkom1F", index = 70)
    private final String voenkom1F = null;

    @JsonProperty(value = "Voenkom1I", index = 71)
    private final String voenkom1I = null;

    @JsonProperty(value = "Voenkom1O", index = 72)
    private final String voenkom1O = null;

    @JsonProperty(value = "Voenkom2F", index = 73)
    private final String voenkom2F = null;

    @JsonProperty(value = "Voenkom2I", index = 74)
    private final String voenkom2I = null;

    @JsonProperty(value = "Voenkom2O", index = 75)
    private final String voenkom2O = null;

    /**
     * OVK_NAME, OVK_ADDR and OVK_PHONE are settable, while the related key OVK_ID stays fixed at
     * 1.
     */
    @JsonProperty(value = "OVK_NAME", index = 76)
    private String ovkName;

    @JsonProperty(value = "OVK_ADDR", index = 77)
    private String ovkAddr;

    @JsonProperty(value = "OVK_PHONE", index = 78)
    private String ovkPhone;
}
