/*
 * Holds one person's record as a flat, mutable bean: boxed numbers, strings, flags and dates sit
 * beside nested model objects and lists of them, all reached through plain getters and setters.
 * The no-argument constructor does the class's only setup. It gives the collections and the fixed
 * slots for phones, addresses, educations and the assignment non-null objects that are ready to
 * edit, while every other field starts as null. Getters and setters pass references through
 * unchanged, so the DTO and its callers share the same list and nested instances. Apart from
 * constructing first, no call order is needed, and toString reads the fields back through the
 * getters to build one line of text.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import ru.dalmenix.granvur.model.Addr;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Assign;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.PersVodudCodes;
import ru.dalmenix.granvur.model.Phones;

/**
 * Has no equals or hashCode override, so equality is Object identity: two PersonDto instances
 * holding identical values are not equal, and each counts separately as a key in a HashMap or an
 * entry in a HashSet. No field has an initializer of its own; every default comes from the
 * constructor below.
 */
public class PersonDto {

    /**
     * Boxed and left unassigned by the constructor, so a freshly built DTO reports persId as null
     * until a setter supplies one; unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer persId;
    private Integer orgId;
    private String fam;
    private String im;
    private String otch;
    /**
     * Among the Integer fields only this one and vkStatusIndex receive a default; the constructor
     * sets it to 1, so an untouched DTO already carries a non-null value here.
     */
    private Integer genderIndex;
    private LocalDate birthday;
    private String birthplace;
    private Integer natId;
    private String pspSer;
    private String pspNum;
    private String pspPlace;
    private String pspPlaceKod;
    private LocalDate pspDate;
    private String inn;
    private String strah;
    private String vodUdSer;
    private String vodUdNum;
    private LocalDate vodUdDate;
    /**
     * Starts as an empty ArrayList, not null, so callers can add entries straight away; the same
     * holds for langs, family, persDeps, appointmentsHistory, n26History and studentStudyHistory,
     * but not for okvedList.
     */
    private List<PersVodudCodes> persVodudCodes;
    /**
     * Three fixed phone slots rather than a list: the constructor builds one Phones object per
     * slot, passing 1, 2 and 3 in the same order as the field names, so each slot is non-null from
     * the start.
     */
    private Phones phoneType1;
    private Phones phoneType2;
    private Phones phoneType3;
    private List<Langs> langs;
    private String comments;
    /**
     * The two address slots follow the same pattern as the phones, but the numbers passed to the
     * Addr constructor start at 0: addressType0 gets 0 and addressType1 gets 1.
     */
    private Addr addressType0;
    private Addr addressType1;
    private Integer fstId;
    private List<Family> family;
    private Integer edId;
    /**
     * Three education slots built up front; the constructor passes 1, 2 and 3 together with true
     * for the first slot and false for the other two, so the slots do not start in the same state.
     */
    private Educ educationType1;
    private Educ educationType2;
    private Educ educationType3;
    private String prof1;
    private String prof2;
    /**
     * Boolean wrappers rather than primitives, so each flag can become null through its setter
     * even though the constructor starts notVoinuch and driver at false and isWar at true.
     */
    private Boolean notVoinuch;
    private Boolean isWar;
    private Boolean driver;
    private String girNumber;
    private LocalDate girDate;
    private Integer voindocId;
    private String wBser;
    private String wBnum;
    private Integer wBovk;
    private LocalDate wbDate;
    /**
     * Kept as a String although the other date fields are LocalDate, so nothing here parses or
     * checks its format; any text a caller sets is stored and printed as given.
     */
    private String eoarmyDate;
    private Integer numbT2;
    private LocalDate wDbeg;
    private Integer groupId;
    private String wid;
    private Integer wrngId;
    private Integer catZap;
    private String wcat;
    private Integer wsostId;
    private String vus;
    private Integer ovkId;
    private Boolean wuchet2IsWork;
    private LocalDate wDend;
    private String wdiscl;
    private LocalDate dOvk;
    private LocalDate dWbil;
    private LocalDate mobContract;
    private Integer delayId;
    private LocalDate delayStartDate;
    private LocalDate delayEndDate;
    private String health;
    private String healthDocNo;
    private LocalDate healthDocDate;
    private LocalDate mobDate;
    private String wuchet1;
    private Boolean specialWUchet1;
    /**
     * mobDays, mobHours and mobMins are three independent Integers with no normalisation between
     * them: setting mobMins to 90 leaves it at 90 rather than carrying into mobHours.
     */
    private Integer mobDays;
    private Integer mobHours;
    private Integer mobMins;
    private String mobPlace;
    /**
     * The only LocalDateTime field, so it keeps a time of day; every other date here is a
     * LocalDate and holds no time.
     */
    private LocalDateTime mobCardDate;
    private String mobMissReason;
    private Integer wuchet2DocId;
    private String wuchet2Ser;
    private String wuchet2;
    private LocalDate wuchet2Date;
    /**
     * Has no default and is left out of toString, so a DTO that has one set prints identically to
     * one that does not.
     */
    private MvkOrderPersonDto lastMvkOrder;
    private String wuchet2Motiv;
    private Integer clarifiedOkved;
    /**
     * Unlike the other list fields, the constructor never assigns this one, so it stays null until
     * setOkvedList runs; iterating it before then throws NullPointerException.
     */
    private List<ListItemDto> okvedList;
    private Boolean wuchet2Note1;
    private String wUch2ListNumb;
    private LocalDate wUch2ListDate;
    private List<PersDeps> persDeps;
    private String tabNumb;
    private String dogNumb;
    private LocalDate dogDate;
    private Boolean isRab;
    private LocalDate outDate;
    private String outOrdNumb;
    private LocalDate outOrdDate;
    /**
     * Built as a fresh Assign in the constructor, so the getter returns a non-null object on a new
     * DTO.
     */
    private Assign assign;
    /**
     * appFirst and appLast start as null and are not derived from appointmentsHistory; each has
     * its own setter, and nothing in this class keeps the three in step.
     */
    private Appointment appFirst;
    private Appointment appLast;
    private List<Appointment> appointmentsHistory;
    private Boolean isStudent;
    private LocalDate studyEndDate;
    private String dogStudyNumb;
    private LocalDate dogStudyDate;
    private List<N26History> n26History;
    private Integer kvakId;
    private String sovetShifr;
    private LocalDate sovetDate;
    private LocalDate realDefendDate;
    private String sovetOrg;
    private String sovetNum;
    private String sovetOrgOrder;
    private String orderAkadem;
    private LocalDate orderAkademDate;
    private String reasonAkadem;
    private LocalDate beginAkademDate;
    private LocalDate endAkademDate;
    private LocalDate realEndAkademDate;
    /**
     * The second Integer with a constructor default, set to 0 through Integer.valueOf;
     * warProgramIndex, declared a few fields below, has none and starts null.
     */
    private Integer vkStatusIndex;
    private String reasonEndWar;
    private LocalDate beginWarDate;
    private LocalDate endWarDate;
    private LocalDate realEndWarDate;
    private Integer warProgramIndex;
    private LocalDate dismissalDate;
    private String orderDismissal;
    private LocalDate orderDismissalDate;
    private String reasonDismissal;
    /**
     * Study counterparts of appFirst, appLast and appointmentsHistory: the two single appointments
     * start null while the history list starts empty, and none of the three is linked to the
     * others.
     */
    private Appointment appFirstStudy;
    private Appointment appLastStudy;
    private List<Appointment> studentStudyHistory;
    /**
     * Has a getter and setter, but it is the one field besides lastMvkOrder that toString leaves
     * out.
     */
    private LocalDate confdate;

    /**
     * Performs all of the class's initialisation. Each assignment gives a field a non-null
     * starting value, and any field not named here keeps Java's null default. The order of the
     * assignments does not matter because none of them reads another field.
     */
    public PersonDto() {
        this.genderIndex = 1;
        // Raw ArrayList with no type argument; assigning it to the typed field goes through
        // unchecked conversion, and callers see only the field's declared List element type.
        this.persVodudCodes = new ArrayList();
        // Each slot gets its own Phones instance, so editing one slot never changes another; the
        // number is the only argument passed.
        this.phoneType1 = new Phones(Integer.valueOf(1));
        this.phoneType2 = new Phones(Integer.valueOf(2));
        this.phoneType3 = new Phones(Integer.valueOf(3));
        this.langs = new ArrayList();
        this.addressType0 = new Addr(Integer.valueOf(0));
        this.addressType1 = new Addr(Integer.valueOf(1));
        this.family = new ArrayList();
        this.educationType1 = new Educ(Integer.valueOf(1), true);
        this.educationType2 = new Educ(Integer.valueOf(2), false);
        this.educationType3 = new Educ(Integer.valueOf(3), false);
        this.notVoinuch = false;
        // isWar is the only flag that starts true; every other Boolean set in this constructor
        // starts false.
        this.isWar = true;
        this.driver = false;
        this.wuchet2IsWork = false;
        this.specialWUchet1 = false;
        this.wuchet2Note1 = false;
        this.persDeps = new ArrayList();
        this.isRab = false;
        this.assign = new Assign();
        this.appointmentsHistory = new ArrayList();
        this.isStudent = false;
        this.n26History = new ArrayList();
        this.vkStatusIndex = Integer.valueOf(0);
        this.studentStudyHistory = new ArrayList();
    }

    /**
     * Getters, like this one, return the field as stored, with no copy or conversion, so a boxed
     * field the constructor leaves alone returns null on a fresh DTO.
     */
    public Integer getPersId() {
        return this.persId;
    }

    public Integer getOrgId() {
        return this.orgId;
    }

    public String getFam() {
        return this.fam;
    }

    public String getIm() {
        return this.im;
    }

    public String getOtch() {
        return this.otch;
    }

    /**
     * Returns 1 on a new DTO because of the constructor default, unless setGenderIndex has since
     * stored another value or null.
     */
    public Integer getGenderIndex() {
        return this.genderIndex;
    }

    public LocalDate getBirthday() {
        return this.birthday;
    }

    public String getBirthplace() {
        return this.birthplace;
    }

    public Integer getNatId() {
        return this.natId;
    }

    public String getPspSer() {
        return this.pspSer;
    }

    public String getPspNum() {
        return this.pspNum;
    }

    public String getPspPlace() {
        return this.pspPlace;
    }

    public String getPspPlaceKod() {
        return this.pspPlaceKod;
    }

    public LocalDate getPspDate() {
        return this.pspDate;
    }

    public String getInn() {
        return this.inn;
    }

    public String getStrah() {
        return this.strah;
    }

    public String getVodUdSer() {
        return this.vodUdSer;
    }

    public String getVodUdNum() {
        return this.vodUdNum;
    }

    public LocalDate getVodUdDate() {
        return this.vodUdDate;
    }

    /**
     * Returns the DTO's own list rather than a copy, so adding or removing through the result
     * changes this DTO and shows in toString.
     */
    public List<PersVodudCodes> getPersVodudCodes() {
        return this.persVodudCodes;
    }

    /**
     * Returns the same Phones object held in the slot, so changes made to it are changes to this
     * DTO.
     */
    public Phones getPhoneType1() {
        return this.phoneType1;
    }

    public Phones getPhoneType2() {
        return this.phoneType2;
    }

    public Phones getPhoneType3() {
        return this.phoneType3;
    }

    public List<Langs> getLangs() {
        return this.langs;
    }

    public String getComments() {
        return this.comments;
    }

    public Addr getAddressType0() {
        return this.addressType0;
    }

    public Addr getAddressType1() {
        return this.addressType1;
    }

    public Integer getFstId() {
        return this.fstId;
    }

    public List<Family> getFamily() {
        return this.family;
    }

    public Integer getEdId() {
        return this.edId;
    }

    public Educ getEducationType1() {
        return this.educationType1;
    }

    public Educ getEducationType2() {
        return this.educationType2;
    }

    public Educ getEducationType3() {
        return this.educationType3;
    }

    public String getProf1() {
        return this.prof1;
    }

    public String getProf2() {
        return this.prof2;
    }

    public Boolean getNotVoinuch() {
        return this.notVoinuch;
    }

    /**
     * Returns true on a new DTO; if setIsWar(null) was called, using the result in a plain if
     * statement unboxes null and throws NullPointerException.
     */
    public Boolean getIsWar() {
        return this.isWar;
    }

    public Boolean getDriver() {
        return this.driver;
    }

    public String getGirNumber() {
        return this.girNumber;
    }

    public LocalDate getGirDate() {
        return this.girDate;
    }

    public Integer getVoindocId() {
        return this.voindocId;
    }

    /**
     * The field starts with a lower-case letter followed by a capital, so the getter reads
     * getWBser. java.beans.Introspector decapitalises WBser to WBser, not wBser, because its first
     * two letters are both upper-case, so bean-based tools see the property as WBser. The same
     * applies to WBnum, WBovk, WDbeg, WDend, DOvk, DWbil and the WUch2 pair.
     */
    public String getWBser() {
        return this.wBser;
    }

    public String getWBnum() {
        return this.wBnum;
    }

    public Integer getWBovk() {
        return this.wBovk;
    }

    public LocalDate getWbDate() {
        return this.wbDate;
    }

    /**
     * Returns the stored text unchanged; it may be any string or null, and a caller that needs a
     * date has to parse it itself.
     */
    public String getEoarmyDate() {
        return this.eoarmyDate;
    }

    public Integer getNumbT2() {
        return this.numbT2;
    }

    public LocalDate getWDbeg() {
        return this.wDbeg;
    }

    public Integer getGroupId() {
        return this.groupId;
    }

    public String getWid() {
        return this.wid;
    }

    public Integer getWrngId() {
        return this.wrngId;
    }

    public Integer getCatZap() {
        return this.catZap;
    }

    public String getWcat() {
        return this.wcat;
    }

    public Integer getWsostId() {
        return this.wsostId;
    }

    public String getVus() {
        return this.vus;
    }

    public Integer getOvkId() {
        return this.ovkId;
    }

    public Boolean getWuchet2IsWork() {
        return this.wuchet2IsWork;
    }

    public LocalDate getWDend() {
        return this.wDend;
    }

    public String getWdiscl() {
        return this.wdiscl;
    }

    public LocalDate getDOvk() {
        return this.dOvk;
    }

    public LocalDate getDWbil() {
        return this.dWbil;
    }

    public LocalDate getMobContract() {
        return this.mobContract;
    }

    public Integer getDelayId() {
        return this.delayId;
    }

    public LocalDate getDelayStartDate() {
        return this.delayStartDate;
    }

    public LocalDate getDelayEndDate() {
        return this.delayEndDate;
    }

    public String getHealth() {
        return this.health;
    }

    public String getHealthDocNo() {
        return this.healthDocNo;
    }

    public LocalDate getHealthDocDate() {
        return this.healthDocDate;
    }

    public LocalDate getMobDate() {
        return this.mobDate;
    }

    public String getWuchet1() {
        return this.wuchet1;
    }

    public Boolean getSpecialWUchet1() {
        return this.specialWUchet1;
    }

    /**
     * Returns this component alone; the class never combines it with mobHours or mobMins.
     */
    public Integer getMobDays() {
        return this.mobDays;
    }

    public Integer getMobHours() {
        return this.mobHours;
    }

    public Integer getMobMins() {
        return this.mobMins;
    }

    public String getMobPlace() {
        return this.mobPlace;
    }

    public LocalDateTime getMobCardDate() {
        return this.mobCardDate;
    }

    public String getMobMissReason() {
        return this.mobMissReason;
    }

    public Integer getWuchet2DocId() {
        return this.wuchet2DocId;
    }

    public String getWuchet2Ser() {
        return this.wuchet2Ser;
    }

    public String getWuchet2() {
        return this.wuchet2;
    }

    public LocalDate getWuchet2Date() {
        return this.wuchet2Date;
    }

    /**
     * Null unless setLastMvkOrder was called, since the constructor leaves it unset.
     */
    public MvkOrderPersonDto getLastMvkOrder() {
        return this.lastMvkOrder;
    }

    public String getWuchet2Motiv() {
        return this.wuchet2Motiv;
    }

    public Integer getClarifiedOkved() {
        return this.clarifiedOkved;
    }

    /**
     * Returns null on a new DTO, unlike every other list getter here, because the constructor
     * never assigns okvedList.
     */
    public List<ListItemDto> getOkvedList() {
        return this.okvedList;
    }

    public Boolean getWuchet2Note1() {
        return this.wuchet2Note1;
    }

    public String getWUch2ListNumb() {
        return this.wUch2ListNumb;
    }

    public LocalDate getWUch2ListDate() {
        return this.wUch2ListDate;
    }

    public List<PersDeps> getPersDeps() {
        return this.persDeps;
    }

    public String getTabNumb() {
        return this.tabNumb;
    }

    public String getDogNumb() {
        return this.dogNumb;
    }

    public LocalDate getDogDate() {
        return this.dogDate;
    }

    public Boolean getIsRab() {
        return this.isRab;
    }

    public LocalDate getOutDate() {
        return this.outDate;
    }

    public String getOutOrdNumb() {
        return this.outOrdNumb;
    }

    public LocalDate getOutOrdDate() {
        return this.outOrdDate;
    }

    /**
     * Returns the Assign built by the constructor unless setAssign has replaced it, possibly with
     * null.
     */
    public Assign getAssign() {
        return this.assign;
    }

    /**
     * Null on a new DTO; its value is whatever setAppFirst stored and is not taken from
     * appointmentsHistory.
     */
    public Appointment getAppFirst() {
        return this.appFirst;
    }

    public Appointment getAppLast() {
        return this.appLast;
    }

    /**
     * Returns the live list, which is empty on a new DTO; editing it leaves appFirst and appLast
     * as they were.
     */
    public List<Appointment> getAppointmentsHistory() {
        return this.appointmentsHistory;
    }

    public Boolean getIsStudent() {
        return this.isStudent;
    }

    public LocalDate getStudyEndDate() {
        return this.studyEndDate;
    }

    public String getDogStudyNumb() {
        return this.dogStudyNumb;
    }

    public LocalDate getDogStudyDate() {
        return this.dogStudyDate;
    }

    public List<N26History> getN26History() {
        return this.n26History;
    }

    public Integer getKvakId() {
        return this.kvakId;
    }

    public String getSovetShifr() {
        return this.sovetShifr;
    }

    public LocalDate getSovetDate() {
        return this.sovetDate;
    }

    public LocalDate getRealDefendDate() {
        return this.realDefendDate;
    }

    public String getSovetOrg() {
        return this.sovetOrg;
    }

    public String getSovetNum() {
        return this.sovetNum;
    }

    public String getSovetOrgOrder() {
        return this.sovetOrgOrder;
    }

    public String getOrderAkadem() {
        return this.orderAkadem;
    }

    public LocalDate getOrderAkademDate() {
        return this.orderAkademDate;
    }

    public String getReasonAkadem() {
        return this.reasonAkadem;
    }

    public LocalDate getBeginAkademDate() {
        return this.beginAkademDate;
    }

    public LocalDate getEndAkademDate() {
        return this.endAkademDate;
    }

    public LocalDate getRealEndAkademDate() {
        return this.realEndAkademDate;
    }

    /**
     * Returns 0 on a new DTO because of the constructor default.
     */
    public Integer getVkStatusIndex() {
        return this.vkStatusIndex;
    }

    public String getReasonEndWar() {
        return this.reasonEndWar;
    }

    public LocalDate getBeginWarDate() {
        return this.beginWarDate;
    }

    public LocalDate getEndWarDate() {
        return this.endWarDate;
    }

    public LocalDate getRealEndWarDate() {
        return this.realEndWarDate;
    }

    public Integer getWarProgramIndex() {
        return this.warProgramIndex;
    }

    public LocalDate getDismissalDate() {
        return this.dismissalDate;
    }

    public String getOrderDismissal() {
        return this.orderDismissal;
    }

    public LocalDate getOrderDismissalDate() {
        return this.orderDismissalDate;
    }

    public String getReasonDismissal() {
        return this.reasonDismissal;
    }

    public Appointment getAppFirstStudy() {
        return this.appFirstStudy;
    }

    public Appointment getAppLastStudy() {
        return this.appLastStudy;
    }

    public List<Appointment> getStudentStudyHistory() {
        return this.studentStudyHistory;
    }

    /**
     * Reachable through this getter, but toString never calls it, so the value does not show in
     * the printed form.
     */
    public LocalDate getConfdate() {
        return this.confdate;
    }

    /**
     * Setters, like this one, store the argument directly, with no validation, trimming or
     * copying; null is accepted and overwrites any earlier value or constructor default.
     */
    public void setPersId(final Integer persId) {
        this.persId = persId;
    }

    public void setOrgId(final Integer orgId) {
        this.orgId = orgId;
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

    /**
     * Passing null here clears the default of 1, after which getGenderIndex returns null.
     */
    public void setGenderIndex(final Integer genderIndex) {
        this.genderIndex = genderIndex;
    }

    public void setBirthday(final LocalDate birthday) {
        this.birthday = birthday;
    }

    public void setBirthplace(final String birthplace) {
        this.birthplace = birthplace;
    }

    public void setNatId(final Integer natId) {
        this.natId = natId;
    }

    public void setPspSer(final String pspSer) {
        this.pspSer = pspSer;
    }

    public void setPspNum(final String pspNum) {
        this.pspNum = pspNum;
    }

    public void setPspPlace(final String pspPlace) {
        this.pspPlace = pspPlace;
    }

    public void setPspPlaceKod(final String pspPlaceKod) {
        this.pspPlaceKod = pspPlaceKod;
    }

    public void setPspDate(final LocalDate pspDate) {
        this.pspDate = pspDate;
    }

    public void setInn(final String inn) {
        this.inn = inn;
    }

    public void setStrah(final String strah) {
        this.strah = strah;
    }

    public void setVodUdSer(final String vodUdSer) {
        this.vodUdSer = vodUdSer;
    }

    public void setVodUdNum(final String vodUdNum) {
        this.vodUdNum = vodUdNum;
    }

    public void setVodUdDate(final LocalDate vodUdDate) {
        this.vodUdDate = vodUdDate;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through this DTO; passing null replaces the empty default with null.
     */
    public void setPersVodudCodes(final List<PersVodudCodes> persVodudCodes) {
        this.persVodudCodes = persVodudCodes;
    }

    /**
     * Replaces the pre-built slot outright. The constructor's type number is not reapplied, so the
     * new object carries whatever number it was built with.
     */
    public void setPhoneType1(final Phones phoneType1) {
        this.phoneType1 = phoneType1;
    }

    public void setPhoneType2(final Phones phoneType2) {
        this.phoneType2 = phoneType2;
    }

    public void setPhoneType3(final Phones phoneType3) {
        this.phoneType3 = phoneType3;
    }

    public void setLangs(final List<Langs> langs) {
        this.langs = langs;
    }

    public void setComments(final String comments) {
        this.comments = comments;
    }

    /**
     * Works like the phone setters: the Addr built with 0 is discarded and the argument, or null,
     * takes its place.
     */
    public void setAddressType0(final Addr addressType0) {
        this.addressType0 = addressType0;
    }

    public void setAddressType1(final Addr addressType1) {
        this.addressType1 = addressType1;
    }

    public void setFstId(final Integer fstId) {
        this.fstId = fstId;
    }

    public void setFamily(final List<Family> family) {
        this.family = family;
    }

    public void setEdId(final Integer edId) {
        this.edId = edId;
    }

    /**
     * Replaces the slot built with 1 and true; nothing reapplies those arguments to the new
     * object.
     */
    public void setEducationType1(final Educ educationType1) {
        this.educationType1 = educationType1;
    }

    public void setEducationType2(final Educ educationType2) {
        this.educationType2 = educationType2;
    }

    public void setEducationType3(final Educ educationType3) {
        this.educationType3 = educationType3;
    }

    public void setProf1(final String prof1) {
        this.prof1 = prof1;
    }

    public void setProf2(final String prof2) {
        this.prof2 = prof2;
    }

    public void setNotVoinuch(final Boolean notVoinuch) {
        this.notVoinuch = notVoinuch;
    }

    /**
     * Overrides the true default; false and null are both accepted and stay as given.
     */
    public void setIsWar(final Boolean isWar) {
        this.isWar = isWar;
    }

    public void setDriver(final Boolean driver) {
        this.driver = driver;
    }

    public void setGirNumber(final String girNumber) {
        this.girNumber = girNumber;
    }

    public void setGirDate(final LocalDate girDate) {
        this.girDate = girDate;
    }

    public void setVoindocId(final Integer voindocId) {
        this.voindocId = voindocId;
    }

    public void setWBser(final String wBser) {
        this.wBser = wBser;
    }

    public void setWBnum(final String wBnum) {
        this.wBnum = wBnum;
    }

    public void setWBovk(final Integer wBovk) {
        this.wBovk = wBovk;
    }

    public void setWbDate(final LocalDate wbDate) {
        this.wbDate = wbDate;
    }

    /**
     * Accepts any string, including text that is not a date, because the field is a plain String.
     */
    public void setEoarmyDate(final String eoarmyDate) {
        this.eoarmyDate = eoarmyDate;
    }

    public void setNumbT2(final Integer numbT2) {
        this.numbT2 = numbT2;
    }

    public void setWDbeg(final LocalDate wDbeg) {
        this.wDbeg = wDbeg;
    }

    public void setGroupId(final Integer groupId) {
        this.groupId = groupId;
    }

    public void setWid(final String wid) {
        this.wid = wid;
    }

    public void setWrngId(final Integer wrngId) {
        this.wrngId = wrngId;
    }

    public void setCatZap(final Integer catZap) {
        this.catZap = catZap;
    }

    public void setWcat(final String wcat) {
        this.wcat = wcat;
    }

    public void setWsostId(final Integer wsostId) {
        this.wsostId = wsostId;
    }

    public void setVus(final String vus) {
        this.vus = vus;
    }

    public void setOvkId(final Integer ovkId) {
        this.ovkId = ovkId;
    }

    public void setWuchet2IsWork(final Boolean wuchet2IsWork) {
        this.wuchet2IsWork = wuchet2IsWork;
    }

    public void setWDend(final LocalDate wDend) {
        this.wDend = wDend;
    }

    public void setWdiscl(final String wdiscl) {
        this.wdiscl = wdiscl;
    }

    public void setDOvk(final LocalDate dOvk) {
        this.dOvk = dOvk;
    }

    public void setDWbil(final LocalDate dWbil) {
        this.dWbil = dWbil;
    }

    public void setMobContract(final LocalDate mobContract) {
        this.mobContract = mobContract;
    }

    public void setDelayId(final Integer delayId) {
        this.delayId = delayId;
    }

    public void setDelayStartDate(final LocalDate delayStartDate) {
        this.delayStartDate = delayStartDate;
    }

    public void setDelayEndDate(final LocalDate delayEndDate) {
        this.delayEndDate = delayEndDate;
    }

    public void setHealth(final String health) {
        this.health = health;
    }

    public void setHealthDocNo(final String healthDocNo) {
        this.healthDocNo = healthDocNo;
    }

    public void setHealthDocDate(final LocalDate healthDocDate) {
        this.healthDocDate = healthDocDate;
    }

    public void setMobDate(final LocalDate mobDate) {
        this.mobDate = mobDate;
    }

    public void setWuchet1(final String wuchet1) {
        this.wuchet1 = wuchet1;
    }

    public void setSpecialWUchet1(final Boolean specialWUchet1) {
        this.specialWUchet1 = specialWUchet1;
    }

    /**
     * No range check: mobDays can be negative or any other Integer, and nothing adjusts mobHours
     * or mobMins in response.
     */
    public void setMobDays(final Integer mobDays) {
        this.mobDays = mobDays;
    }

    public void setMobHours(final Integer mobHours) {
        this.mobHours = mobHours;
    }

    /**
     * Stored as given, so 90 stays 90 and mobHours is not incremented.
     */
    public void setMobMins(final Integer mobMins) {
        this.mobMins = mobMins;
    }

    public void setMobPlace(final String mobPlace) {
        this.mobPlace = mobPlace;
    }

    /**
     * Keeps the time of day along with the date, unlike the LocalDate setters.
     */
    public void setMobCardDate(final LocalDateTime mobCardDate) {
        this.mobCardDate = mobCardDate;
    }

    public void setMobMissReason(final String mobMissReason) {
        this.mobMissReason = mobMissReason;
    }

    public void setWuchet2DocId(final Integer wuchet2DocId) {
        this.wuchet2DocId = wuchet2DocId;
    }

    public void setWuchet2Ser(final String wuchet2Ser) {
        this.wuchet2Ser = wuchet2Ser;
    }

    public void setWuchet2(final String wuchet2) {
        this.wuchet2 = wuchet2;
    }

    public void setWuchet2Date(final LocalDate wuchet2Date) {
        this.wuchet2Date = wuchet2Date;
    }

    /**
     * Stores the reference only; the value can be read through getLastMvkOrder but does not appear
     * in toString.
     */
    public void setLastMvkOrder(final MvkOrderPersonDto lastMvkOrder) {
        this.lastMvkOrder = lastMvkOrder;
    }

    public void setWuchet2Motiv(final String wuchet2Motiv) {
        this.wuchet2Motiv = wuchet2Motiv;
    }

    public void setClarifiedOkved(final Integer clarifiedOkved) {
        this.clarifiedOkved = clarifiedOkved;
    }

    /**
     * The only way okvedList becomes non-null, since the constructor does not build it.
     */
    public void setOkvedList(final List<ListItemDto> okvedList) {
        this.okvedList = okvedList;
    }

    public void setWuchet2Note1(final Boolean wuchet2Note1) {
        this.wuchet2Note1 = wuchet2Note1;
    }

    public void setWUch2ListNumb(final String wUch2ListNumb) {
        this.wUch2ListNumb = wUch2ListNumb;
    }

    public void setWUch2ListDate(final LocalDate wUch2ListDate) {
        this.wUch2ListDate = wUch2ListDate;
    }

    public void setPersDeps(final List<PersDeps> persDeps) {
        this.persDeps = persDeps;
    }

    public void setTabNumb(final String tabNumb) {
        this.tabNumb = tabNumb;
    }

    public void setDogNumb(final String dogNumb) {
        this.dogNumb = dogNumb;
    }

    public void setDogDate(final LocalDate dogDate) {
        this.dogDate = dogDate;
    }

    public void setIsRab(final Boolean isRab) {
        this.isRab = isRab;
    }

    public void setOutDate(final LocalDate outDate) {
        this.outDate = outDate;
    }

    public void setOutOrdNumb(final String outOrdNumb) {
        this.outOrdNumb = outOrdNumb;
    }

    public void setOutOrdDate(final LocalDate outOrdDate) {
        this.outOrdDate = outOrdDate;
    }

    /**
     * Replaces the Assign built by the constructor; a null argument makes getAssign return null.
     */
    public void setAssign(final Assign assign) {
        this.assign = assign;
    }

    public void setAppFirst(final Appointment appFirst) {
        this.appFirst = appFirst;
    }

    public void setAppLast(final Appointment appLast) {
        this.appLast = appLast;
    }

    /**
     * Swaps the list without touching appFirst or appLast, so after this call those two fields may
     * no longer correspond to anything in the new list.
     */
    public void setAppointmentsHistory(final List<Appointment> appointmentsHistory) {
        this.appointmentsHistory = appointmentsHistory;
    }

    public void setIsStudent(final Boolean isStudent) {
        this.isStudent = isStudent;
    }

    public void setStudyEndDate(final LocalDate studyEndDate) {
        this.studyEndDate = studyEndDate;
    }

    public void setDogStudyNumb(final String dogStudyNumb) {
        this.dogStudyNumb = dogStudyNumb;
    }

    public void setDogStudyDate(final LocalDate dogStudyDate) {
        this.dogStudyDate = dogStudyDate;
    }

    public void setN26History(final List<N26History> n26History) {
        this.n26History = n26History;
    }

    public void setKvakId(final Integer kvakId) {
        this.kvakId = kvakId;
    }

    public void setSovetShifr(final String sovetShifr) {
        this.sovetShifr = sovetShifr;
    }

    public void setSovetDate(final LocalDate sovetDate) {
        this.sovetDate = sovetDate;
    }

    public void setRealDefendDate(final LocalDate realDefendDate) {
        this.realDefendDate = realDefendDate;
    }

    public void setSovetOrg(final String sovetOrg) {
        this.sovetOrg = sovetOrg;
    }

    public void setSovetNum(final String sovetNum) {
        this.sovetNum = sovetNum;
    }

    public void setSovetOrgOrder(final String sovetOrgOrder) {
        this.sovetOrgOrder = sovetOrgOrder;
    }

    public void setOrderAkadem(final String orderAkadem) {
        this.orderAkadem = orderAkadem;
    }

    public void setOrderAkademDate(final LocalDate orderAkademDate) {
        this.orderAkademDate = orderAkademDate;
    }

    public void setReasonAkadem(final String reasonAkadem) {
        this.reasonAkadem = reasonAkadem;
    }

    public void setBeginAkademDate(final LocalDate beginAkademDate) {
        this.beginAkademDate = beginAkademDate;
    }

    public void setEndAkademDate(final LocalDate endAkademDate) {
        this.endAkademDate = endAkademDate;
    }

    public void setRealEndAkademDate(final LocalDate realEndAkademDate) {
        this.realEndAkademDate = realEndAkademDate;
    }

    /**
     * Replacing the 0 default with null makes getVkStatusIndex return null.
     */
    public void setVkStatusIndex(final Integer vkStatusIndex) {
        this.vkStatusIndex = vkStatusIndex;
    }

    public void setReasonEndWar(final String reasonEndWar) {
        this.reasonEndWar = reasonEndWar;
    }

    public void setBeginWarDate(final LocalDate beginWarDate) {
        this.beginWarDate = beginWarDate;
    }

    public void setEndWarDate(final LocalDate endWarDate) {
        this.endWarDate = endWarDate;
    }

    public void setRealEndWarDate(final LocalDate realEndWarDate) {
        this.realEndWarDate = realEndWarDate;
    }

    public void setWarProgramIndex(final Integer warProgramIndex) {
        this.warProgramIndex = warProgramIndex;
    }

    public void setDismissalDate(final LocalDate dismissalDate) {
        this.dismissalDate = dismissalDate;
    }

    public void setOrderDismissal(final String orderDismissal) {
        this.orderDismissal = orderDismissal;
    }

    public void setOrderDismissalDate(final LocalDate orderDismissalDate) {
        this.orderDismissalDate = orderDismissalDate;
    }

    public void setReasonDismissal(final String reasonDismissal) {
        this.reasonDismissal = reasonDismissal;
    }

    public void setAppFirstStudy(final Appointment appFirstStudy) {
        this.appFirstStudy = appFirstStudy;
    }

    public void setAppLastStudy(final Appointment appLastStudy) {
        this.appLastStudy = appLastStudy;
    }

    /**
     * Like setAppointmentsHistory, it leaves appFirstStudy and appLastStudy unchanged.
     */
    public void setStudentStudyHistory(final List<Appointment> studentStudyHistory) {
        this.studentStudyHistory = studentStudyHistory;
    }

    /**
     * Stores the value even though toString will not print it.
     */
    public void setConfdate(final LocalDate confdate) {
        this.confdate = confdate;
    }

    /**
     * Builds one line that lists the fields in declaration order as name=value, wrapped in
     * PersonDto( and ), reading each through its getter; lastMvkOrder and confdate are not
     * included. For a new DTO the line begins PersonDto(persId=null, orgId=null, fam=null,
     * im=null, otch=null, genderIndex=1 and later shows persVodudCodes=[], because an empty
     * ArrayList prints as [].
     */
    @Override
    public String toString() {
        // String concatenation turns each value into text with String.valueOf. Null fields
        // therefore print as null instead of throwing, and LocalDate values print in ISO form
        // yyyy-MM-dd. Nested objects and lists print through their own toString, falling back to
        // Object's class name and hash code where a class does not override it. Because values are
        // read through getters, a subclass that overrides a getter changes what is printed.
        return "PersonDto(persId=" + this.getPersId() + ", orgId=" + this.getOrgId() + ", fam=" + this.getFam() +
                ", im=" + this.getIm() + ", otch=" + this.getOtch() + ", genderIndex=" + this.getGenderIndex() +
                ", birthday=" + this.getBirthday() + ", birthplace=" + this.getBirthplace() + ", natId=" +
                this.getNatId() + ", pspSer=" + this.getPspSer() + ", pspNum=" + this.getPspNum() + ", pspPlace=" +
                this.getPspPlace() + ", pspPlaceKod=" + this.getPspPlaceKod() + ", pspDate=" + this.getPspDate() +
                ", inn=" + this.getInn() + ", strah=" + this.getStrah() + ", vodUdSer=" + this.getVodUdSer() +
                ", vodUdNum=" + this.getVodUdNum() + ", vodUdDate=" + this.getVodUdDate() + ", persVodudCodes=" +
                this.getPersVodudCodes() + ", phoneType1=" + this.getPhoneType1() + ", phoneType2=" +
                this.getPhoneType2() + ", phoneType3=" + this.getPhoneType3() + ", langs=" + this.getLangs() +
                ", comments=" + this.getComments() + ", addressType0=" + this.getAddressType0() +
                ", addressType1=" + this.getAddressType1() + ", fstId=" + this.getFstId() + ", family=" +
                this.getFamily() + ", edId=" + this.getEdId() + ", educationType1=" + this.getEducationType1() +
                ", educationType2=" + this.getEducationType2() + ", educationType3=" + this.getEducationType3() +
                ", prof1=" + this.getProf1() + ", prof2=" + this.getProf2() + ", notVoinuch=" + this.getNotVoinuch() +
                ", isWar=" + this.getIsWar() + ", driver=" + this.getDriver() + ", girNumber=" + this.getGirNumber() +
                ", girDate=" + this.getGirDate() + ", voindocId=" + this.getVoindocId() + ", wBser=" +
                this.getWBser() + ", wBnum=" + this.getWBnum() + ", wBovk=" + this.getWBovk() + ", wbDate=" +
                this.getWbDate() + ", eoarmyDate=" + this.getEoarmyDate() + ", numbT2=" + this.getNumbT2() +
                ", wDbeg=" + this.getWDbeg() + ", groupId=" + this.getGroupId() + ", wid=" + this.getWid() +
                ", wrngId=" + this.getWrngId() + ", catZap=" + this.getCatZap() + ", wcat=" + this.getWcat() +
                ", wsostId=" + this.getWsostId() + ", vus=" + this.getVus() + ", ovkId=" + this.getOvkId() +
                ", wuchet2IsWork=" + this.getWuchet2IsWork() + ", wDend=" + this.getWDend() + ", wdiscl="
                + this.getWdiscl() + ", dOvk=" + this.getDOvk() + ", dWbil=" + this.getDWbil() + ", mobContract="
                + this.getMobContract() + ", delayId=" + this.getDelayId() + ", delayStartDate=" +
                this.getDelayStartDate() + ", delayEndDate=" + this.getDelayEndDate() + ", health=" +
                this.getHealth() + ", healthDocNo=" + this.getHealthDocNo() + ", healthDocDate=" +
                this.getHealthDocDate() + ", mobDate=" + this.getMobDate() + ", wuchet1=" + this.getWuchet1() +
                ", specialWUchet1=" + this.getSpecialWUchet1() + ", mobDays=" + this.getMobDays() + ", mobHours="
                + this.getMobHours() + ", mobMins=" + this.getMobMins() + ", mobPlace=" + this.getMobPlace() +
                ", mobCardDate=" + this.getMobCardDate() + ", mobMissReason=" + this.getMobMissReason() +
                ", wuchet2DocId=" + this.getWuchet2DocId() + ", wuchet2Ser=" + this.getWuchet2Ser() +
                ", wuchet2=" + this.getWuchet2() + ", wuchet2Date=" + this.getWuchet2Date() + ", wuchet2Motiv="
                + this.getWuchet2Motiv() + ", clarifiedOkved=" + this.getClarifiedOkved() + ", okvedList=" +
                this.getOkvedList() + ", wuchet2Note1=" + this.getWuchet2Note1() + ", wUch2ListNumb=" +
                this.getWUch2ListNumb() + ", wUch2ListDate=" + this.getWUch2ListDate() + ", persDeps=" +
                this.getPersDeps() + ", tabNumb=" + this.getTabNumb() + ", dogNumb=" + this.getDogNumb() +
                ", dogDate=" + this.getDogDate() + ", isRab=" + this.getIsRab() + ", outDate=" + this.getOutDate() +
                ", outOrdNumb=" + this.getOutOrdNumb() + ", outOrdDate=" + this.getOutOrdDate() + ", assign="
                + this.getAssign() + ", appFirst=" + this.getAppFirst() + ", appLast=" + this.getAppLast() +
                ", appointmentsHistory=" + this.getAppointmentsHistory() + ", isStudent=" + this.getIsStudent() +
                ", studyEndDate=" + this.getStudyEndDate() + ", dogStudyNumb=" + this.getDogStudyNumb() +
                ", dogStudyDate=" + this.getDogStudyDate() + ", n26History=" + this.getN26History() + ", kvakId="
                + this.getKvakId() + ", sovetShifr=" + this.getSovetShifr() + ", sovetDate=" + this.getSovetDate() +
                ", realDefendDate=" + this.getRealDefendDate() + ", sovetOrg=" + this.getSovetOrg() +
                ", sovetNum=" + this.getSovetNum() + ", sovetOrgOrder=" + this.getSovetOrgOrder() +
                ", orderAkadem=" + this.getOrderAkadem() + ", orderAkademDate=" + this.getOrderAkademDate() +
                ", reasonAkadem=" + this.getReasonAkadem() + ", beginAkademDate=" + this.getBeginAkademDate()
                + ", endAkademDate=" + this.getEndAkademDate() + ", realEndAkademDate=" +
                this.getRealEndAkademDate() + ", vkStatusIndex=" + this.getVkStatusIndex() + ", reasonEndWar=" +
                this.getReasonEndWar() + ", beginWarDate=" + this.getBeginWarDate() + ", endWarDate=" +
                this.getEndWarDate() + ", realEndWarDate=" + this.getRealEndWarDate() + ", warProgramIndex=" +
                this.getWarProgramIndex() + ", dismissalDate=" + this.getDismissalDate() + ", orderDismissal=" +
                this.getOrderDismissal() + ", orderDismissalDate=" + this.getOrderDismissalDate() +
                ", reasonDismissal=" + this.getReasonDismissal() + ", appFirstStudy=" + this.getAppFirstStudy() +
                ", appLastStudy=" + this.getAppLastStudy() + ", studentStudyHistory=" +
                this.getStudentStudyHistory() + ")";
    }
}
