/*
 * Maps each row of the database view EMPLOYEES_LIST_VIEW to one read-only employee list entry,
 * keyed by PERS_ID. The view supplies the data already flattened: personal details, addresses, two
 * education slots, military registration, reservation flags, job, study, academic leave and
 * dismissal data all arrive as plain columns of one row. Several lookups come in pairs of an id
 * column and a name column, so the entry needs no joins or extra queries. Lombok generates every
 * accessor, and Hibernate only reads these rows and never writes them back.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

import ru.dalmenix.granvur.model.enums.PersonGender;
import ru.dalmenix.granvur.model.enums.VKStatus;
import ru.dalmenix.granvur.model.enums.WarProgram;

/**
 * Lombok generates a getter and setter for every field. For the Boolean wrapper fields named with
 * an "is" prefix, the getters keep that prefix, so isWar is read through getIsWar() rather than
 * isWar().
 */
@Getter
@Setter
@Immutable
@Entity
@Table(name = "EMPLOYEES_LIST_VIEW")
public class EmployeesListItem {
    /**
     * PERS_ID is the entity identity, so the view must return one row per PERS_ID. Within a
     * session, rows that share a value would resolve to the same instance, and the later rows'
     * data would be hidden.
     */
    @Id
    @Column(name = "PERS_ID")
    private Integer persId;

    /**
     * FIO is read as its own column next to FAM, IM and OTCH. Nothing here builds it from the
     * three parts, so each field carries whatever the view holds for it.
     */
    @Column(name = "FIO")
    private String fio;

    @Column(name = "FAM")
    private String fam;

    @Column(name = "IM")
    private String im;

    @Column(name = "OTCH")
    private String otch;

    /**
     * Ordinal mapping stores the position of the enum constant, so 0 reads as the first
     * PersonGender constant and 1 as the second. Reordering or inserting constants changes how
     * existing rows are read, and a stored value past the last position fails on load.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "MALE")
    private PersonGender gender;

    @Column(name = "BIRTHDAY")
    private LocalDate birthday;

    @Column(name = "BIRTHPLACE")
    private String birthplace;

    /**
     * The id and display text of a lookup arrive together, as natId with nation here and fstId
     * with fst below. The id suits filtering, and the text can be shown without another query.
     */
    @Column(name = "NAT_ID")
    private Integer natId;

    @Column(name = "NATION")
    private String nation;

    @Column(name = "STRAH")
    private String strah;

    @Column(name = "PSP_SER")
    private String pspSer;

    @Column(name = "PSP_NUM")
    private String pspNum;

    @Column(name = "LANGS_TXT")
    private String langsTxt;

    @Column(name = "FST_ID")
    private Integer fstId;

    @Column(name = "FST")
    private String fst;

    /**
     * Address data comes in two slots with suffixes 0 and 1, and only slot 0 has an end date
     * column (addrDateEnd0).
     */
    @Column(name = "ADDR_STR0")
    private String addrStr0;

    @Column(name = "ADDR_DATE_END0")
    private LocalDate addrDateEnd0;

    @Column(name = "ADDR_STR1")
    private String addrStr1;

    @Column(name = "KVODUD_TXT")
    private String kvodudTxt;

    @Column(name = "PH_NUMBER1")
    private String phNumber1;

    @Column(name = "PH_NUMBER2")
    private String phNumber2;

    @Column(name = "PH_NUMBER3")
    private String phNumber3;

    @Column(name = "COMMENTS")
    private String comments;

    @Column(name = "CONFDATE")
    private LocalDate confdate;

    @Column(name = "ED_ID")
    private Integer edId;

    @Column(name = "ED_NAME")
    private String edName;

    /**
     * The first of two parallel education slots. The columns with suffix 1 belong together, as do
     * those with suffix 2 below, so a change to one slot's mapping should be mirrored in the
     * other.
     */
    @Column(name = "UZ_NAME1")
    private String uzName1;

    @Column(name = "KOBRDOC_NAME1")
    private String kobrdocName1;

    @Column(name = "DIPLOM_SER1")
    private String diplomSer1;

    @Column(name = "DIPLOM1")
    private String diplom1;

    /**
     * END_DATE1 is mapped as String, so the value is returned as text exactly as the view supplies
     * it, with no date parsing or validation. END_DATE2 and EOARMY_DATE are handled the same way.
     */
    @Column(name = "END_DATE1")
    private String endDate1;

    @Column(name = "NAPR1")
    private String napr1;

    @Column(name = "KVAL_NAME1")
    private String kvalName1;

    @Column(name = "UZ_NAME2")
    private String uzName2;

    @Column(name = "KOBRDOC_NAME2")
    private String kobrdocName2;

    @Column(name = "DIPLOM_SER2")
    private String diplomSer2;

    @Column(name = "DIPLOM2")
    private String diplom2;

    @Column(name = "END_DATE2")
    private String endDate2;

    @Column(name = "NAPR2")
    private String napr2;

    @Column(name = "KVAL_NAME2")
    private String kvalName2;

    /**
     * Flags use the Boolean wrapper, so a NULL column loads as null rather than false. Code that
     * reads these flags has to treat null as a third state.
     */
    @Column(name = "NOT_WUCHET2_IS_WORK")
    private Boolean notWuchet2IsWork;

    @Column(name = "WUCHET2_IS_WORK")
    private Boolean wuchet2IsWork;

    /**
     * The reservation flags and the incorrectly-reserved checks that follow are read from the view
     * as columns. Nothing in this class checks them against each other.
     */
    @Column(name = "IS_RESERVED_BY_PDP")
    private Boolean isReservedByPdp;

    @Column(name = "IS_RESERVED_BY_MVK")
    private Boolean isReservedByMvk;

    @Column(name = "IS_RESERVED_BY_WUCH2_LIST")
    private Boolean isReservedByWuch2List;

    @Column(name = "SHOULD_BE_RESERVED")
    private Boolean shouldBeReserved;

    @Column(name = "NOT_MATCH_PDP")
    private Boolean notMatchPdp;

    @Column(name = "INCORRECTLY_RESERVED")
    private Boolean incorrectlyReserved;

    @Column(name = "INCORRECTLY_RESERVED_POST")
    private Boolean incorrectlyReservedPost;

    @Column(name = "INCORRECTLY_RESERVED_WRNG")
    private Boolean incorrectlyReservedWrng;

    @Column(name = "INCORRECTLY_RESERVED_WSOST")
    private Boolean incorrectlyReservedWsost;

    @Column(name = "NOT_VOINUCH")
    private Boolean notVoinuch;

    @Column(name = "DRIVER")
    private Boolean driver;

    @Column(name = "GIR_NUMBER")
    private String girNumber;

    @Column(name = "GIR_DATE")
    private LocalDate girDate;

    @Column(name = "MOB_CONTRACT")
    private LocalDate mobContract;

    @Column(name = "IS_WAR")
    private Boolean isWar;

    /**
     * Integer columns also use wrappers, so a NULL number loads as null and unboxing it without a
     * check throws NullPointerException.
     */
    @Column(name = "NUMB_T2")
    private Integer numbT2;

    @Column(name = "W_DBEG")
    private LocalDate wDbeg;

    @Column(name = "VOINDOC_ID")
    private Integer voindocId;

    @Column(name = "VOINDOC_NAME")
    private String voindocName;

    @Column(name = "WB_SER")
    private String wbSer;

    @Column(name = "WB_NUM")
    private String wbNum;

    @Column(name = "WBOVK_ID")
    private Integer wbovkId;

    @Column(name = "WBOVK")
    private String wbovk;

    @Column(name = "WB_DATE")
    private LocalDate wbDate;

    @Column(name = "WID")
    private String wid;

    /**
     * Held as text, like END_DATE1, so sorting by it is alphabetical rather than chronological.
     */
    @Column(name = "EOARMY_DATE")
    private String eoarmyDate;

    @Column(name = "WRNG_ID")
    private Integer wrngId;

    @Column(name = "WRNG_NAME")
    private String wrngName;

    @Column(name = "WSOST_ID")
    private Integer wsostId;

    @Column(name = "WSOST_NAME")
    private String wsostName;

    @Column(name = "WCAT")
    private String wcat;

    @Column(name = "CAT_ZAP")
    private Integer catZap;

    @Column(name = "VUS")
    private String vus;

    @Column(name = "IS_VUS_DEF")
    private Boolean isVusDef;

    /**
     * AGE_RANGE and TOO_OLD are separate columns taken from the view. Neither is computed here
     * from birthday, so they match birthday only as far as the view keeps them in step.
     */
    @Column(name = "AGE_RANGE")
    private Integer ageRange;

    @Column(name = "TOO_OLD")
    private Boolean tooOld;

    @Column(name = "OVK_ID")
    private Integer ovkId;

    @Column(name = "OVK")
    private String ovk;

    @Column(name = "W_DEND")
    private LocalDate wDend;

    @Column(name = "WDISCL")
    private String wdiscl;

    @Column(name = "D_OVK")
    private LocalDate dOvk;

    @Column(name = "D_WBIL")
    private LocalDate dWbil;

    @Column(name = "GROUP_ID")
    private Integer groupId;

    @Column(name = "GROUP_NAME")
    private String groupName;

    @Column(name = "DELAY_ID")
    private Integer delayId;

    @Column(name = "DELAYNAME")
    private String delayname;

    @Column(name = "DELAY_START_DATE")
    private LocalDate delayStartDate;

    @Column(name = "DELAY_END_DATE")
    private LocalDate delayEndDate;

    @Column(name = "HEALTH")
    private String health;

    @Column(name = "HEALTH_DOC_NO")
    private String healthDocNo;

    @Column(name = "HEALTH_DOC_DATE")
    private LocalDate healthDocDate;

    @Column(name = "HAS_WUCHET1")
    private Boolean hasWuchet1;

    @Column(name = "WUCHET1")
    private String wuchet1;

    @Column(name = "SPECIAL_WUCHET1")
    private Boolean specialWuchet1;

    @Column(name = "COMMAND300")
    private Boolean command300;

    /**
     * The mobilisation time arrives as three separate integers that are never normalised here. A
     * value of 90 in mobMins stays 90 and is not carried into mobHours.
     */
    @Column(name = "MOB_DAYS")
    private Integer mobDays;

    @Column(name = "MOB_HOURS")
    private Integer mobHours;

    @Column(name = "MOB_MINS")
    private Integer mobMins;

    @Column(name = "MOB_CARD_DATE")
    private LocalDate mobCardDate;

    @Column(name = "MOB_MISS_REASON")
    private String mobMissReason;

    @Column(name = "WUCHET2_SER")
    private String wuchet2Ser;

    @Column(name = "WUCHET2")
    private String wuchet2;

    @Column(name = "WUCHET2_DATE")
    private LocalDate wuchet2Date;

    @Column(name = "WUCHET2_NOTE1")
    private Boolean wuchet2Note1;

    @Column(name = "KOKPDTR_ID")
    private Integer kokpdtrId;

    @Column(name = "KOKPDTR_CODE")
    private String kokpdtrCode;

    @Column(name = "KOKPDTR_NAME")
    private String kokpdtrName;

    @Column(name = "DEPS_NAMES")
    private String depsNames;

    @Column(name = "CPROF_ID")
    private Integer cprofId;

    @Column(name = "CPROF_NAME")
    private String cprofName;

    @Column(name = "TAB_NUMB")
    private String tabNumb;

    @Column(name = "DOG_NUMB")
    private String dogNumb;

    @Column(name = "DOG_DATE")
    private LocalDate dogDate;

    @Column(name = "IS_RAB")
    private Boolean isRab;

    @Column(name = "WTP_ID")
    private Integer wtpId;

    @Column(name = "WTP_NAME")
    private String wtpName;

    @Column(name = "WCH_ID")
    private Integer wchId;

    @Column(name = "WCH_NAME")
    private String wchName;

    @Column(name = "POST_ID")
    private Integer postId;

    @Column(name = "POST_NAME")
    private String postName;

    @Column(name = "DEP_ID")
    private Integer depId;

    @Column(name = "DEP_NAME")
    private String depName;

    @Column(name = "DEP_FULL_NAME")
    private String depFullName;

    /**
     * WARTIME_PLAN is a plain Integer with no enum mapping, so its values are not checked against
     * any fixed set when loaded.
     */
    @Column(name = "WARTIME_PLAN")
    private Integer wartimePlan;

    @Column(name = "FIRST_IN_DATE")
    private LocalDate firstInDate;

    @Column(name = "LAST_IN_DATE")
    private LocalDate lastInDate;

    @Column(name = "OUT_DATE")
    private LocalDate outDate;

    @Column(name = "OUT_ORD_NUMB")
    private String outOrdNumb;

    @Column(name = "OUT_ORD_DATE")
    private LocalDate outOrdDate;

    @Column(name = "KASSIGN_ID")
    private Integer kassignId;

    @Column(name = "ASSIGN_NAME")
    private String assignName;

    @Column(name = "PROBATION_DATE")
    private LocalDate probationDate;

    @Column(name = "IS_STUDENT")
    private Boolean isStudent;

    @Column(name = "STUDY_END_DATE")
    private LocalDate studyEndDate;

    @Column(name = "FIRST_STUDY_IN_DATE")
    private LocalDate firstStudyInDate;

    @Column(name = "LAST_STUDY_IN_DATE")
    private LocalDate lastStudyInDate;

    @Column(name = "IN_ORD_NUMB")
    private String inOrdNumb;

    @Column(name = "IN_ORD_DATE")
    private LocalDate inOrdDate;

    @Column(name = "DOG_STUDY_NUMB")
    private String dogStudyNumb;

    @Column(name = "DOG_STUDY_DATE")
    private LocalDate dogStudyDate;

    @Column(name = "ORDER_AKADEM")
    private String orderAkadem;

    @Column(name = "ORDER_AKADEM_DATE")
    private LocalDate orderAkademDate;

    @Column(name = "BEGIN_AKADEM_DATE")
    private LocalDate beginAkademDate;

    @Column(name = "END_AKADEM_DATE")
    private LocalDate endAkademDate;

    @Column(name = "REAL_END_AKADEM_DATE")
    private LocalDate realEndAkademDate;

    /**
     * Stored by ordinal like gender, so the order of the VKStatus constants must match the numbers
     * the view returns.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "VK_STATUS")
    private VKStatus vkStatus;

    @Column(name = "BEGIN_WAR_DATE")
    private LocalDate beginWarDate;

    @Column(name = "END_WAR_DATE")
    private LocalDate endWarDate;

    @Column(name = "REAL_END_WAR_DATE")
    private LocalDate realEndWarDate;

    /**
     * Ordinal mapping as above. IS_WAR_PROGRAM is a separate column, not derived from this enum,
     * so the two can disagree if the view computes them differently.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "WAR_PROGRAM")
    private WarProgram warProgram;

    @Column(name = "IS_WAR_PROGRAM")
    private Boolean isWarProgram;

    @Column(name = "REASON_END_WAR")
    private String reasonEndWar;

    /**
     * The dismissal date, order and reason come as independent nullable columns, and none of them
     * requires the others to be set.
     */
    @Column(name = "DISMISSAL_DATE")
    private LocalDate dismissalDate;

    @Column(name = "ORDER_DISMISSAL")
    private String orderDismissal;

    @Column(name = "ORDER_DISMISSAL_DATE")
    private LocalDate orderDismissalDate;

    @Column(name = "REASON_DISMISSAL")
    private String reasonDismissal;

    @Column(name = "KVAK_ID")
    private Integer kvakId;

    @Column(name = "VAK")
    private String vak;

    @Column(name = "SOVET_ORG")
    private String sovetOrg;

    @Column(name = "SOVET_SHIFR")
    private String sovetShifr;

    @Column(name = "SOVET_NUM")
    private String sovetNum;

    @Column(name = "SOVET_DATE")
    private LocalDate sovetDate;

    /**
     * The three N26 columns give separate dates and a form number, and the two dates are loaded as
     * they are, without any order checked between them.
     */
    @Column(name = "N26_GIVE_DATE")
    private LocalDate n26GiveDate;

    @Column(name = "N26_FORM_NUM")
    private String n26FormNum;

    @Column(name = "N26_CREATE_DATE")
    private LocalDate n26CreateDate;

    @Column(name = "STUDENT_NAPR_ID")
    private Integer studentNaprId;

    @Column(name = "STUDENT_NAPR")
    private String studentNapr;

    /**
     * The last id and code pair, read as OKVED_ID and OKVED_CODE. Unlike the other lookups it
     * carries a code rather than a display name.
     */
    @Column(name = "OKVED_ID")
    private Integer okvedId;

    @Column(name = "OKVED_CODE")
    private String okvedCode;
}
