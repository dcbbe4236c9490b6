/*
 * Holds the values of one person record as plain fields with a getter and setter for each, and
 * contains no logic of its own. Nested model objects and most lists start pre-built, so a fresh
 * instance never returns null for them until a setter replaces them; okvedList is the exception
 * and starts null. Getters return the stored references, not copies, and setters keep the passed
 * references, so the caller and this object share the same list and object instances. No order of
 * calls is required, and any field can be set at any time.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import ru.dalmenix.granvur.model.Addr;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.Phones;

public class PersonFormDto {

    /**
     * Declared as Integer rather than int, so an unset value stays null instead of 0; the same
     * holds for every Integer and Boolean field here except vkStatusIndex.
     */
    private Integer persId;

    private String fam;
    private String im;
    private String otch;
    private LocalDate birthday;
    private String birthplace;
    private String pspSer;
    private String pspNum;
    private String pspPlace;
    private String pspPlaceKod;
    private LocalDate pspDate;
    private String vodUdSer;
    private String vodUdNum;
    private String kvodudTxt;
    private LocalDate vodUdDate;
    private String strah;
    private String health;
    /**
     * Built up front with type codes 1 and 3, so getPhoneType1().someSetter(...) works on a fresh
     * instance without a null check; no holder with code 2 exists in this class.
     */
    private Phones phoneType1 = new Phones(1);
    private Phones phoneType3 = new Phones(3);
    /**
     * Starts as an empty ArrayList, so callers can add entries through getLangs() straight away.
     */
    private List<Langs> langs = new ArrayList<Langs>();
    private String comments;
    /**
     * Two address holders with codes 0 and 1 are created eagerly for the same reason as the phone
     * holders: nested reads and writes work before any setter is called.
     */
    private Addr addressType0 = new Addr(0);
    private Addr addressType1 = new Addr(1);
    private Integer fstId;
    /**
     * Starts empty; it is replaced wholesale by setFamily, never merged.
     */
    private List<FamilyDto> family = new ArrayList<>();
    private Integer edId;
    /**
     * Three education holders with codes 1 to 3 are pre-built; only the code-1 holder is
     * constructed with true as its second argument, the other two with false.
     */
    private Educ educationType1 = new Educ(1, true);
    private Educ educationType2 = new Educ(2, false);
    private Educ educationType3 = new Educ(3, false);

    private String prof1;
    private String prof2;
    private LocalDate studyEndDate;
    private String orderAkadem;
    private LocalDate orderAkademDate;
    private LocalDate beginAkademDate;
    private LocalDate endAkademDate;
    private LocalDate realEndAkademDate;
    /**
     * This list and appointmentsHistory hold Appointment model objects, while appointments further
     * down holds AppointmentDto, so the two kinds of entry cannot be mixed in one list.
     */
    private List<Appointment> studentStudyHistory = new ArrayList<>();
    private List<Appointment> appointmentsHistory = new ArrayList<>();
    /**
     * The only numeric field with a non-null default: a fresh instance reports 0 here, whereas
     * every other Integer reports null.
     */
    private Integer vkStatusIndex = 0;
    private LocalDate beginWarDate;
    private LocalDate endWarDate;
    private LocalDate realEndWarDate;
    private Integer warProgramIndex;
    private String dogNumb;
    private LocalDate dogDate;
    private LocalDate orderDismissalDate;
    private String orderDismissal;
    private String outOrdNumb;
    private LocalDate outOrdDate;
    private Integer groupId;
    private Integer voindocId;
    private String wBser;
    private String wBnum;
    private Integer wBovk;
    private LocalDate wbDate;
    private Integer wrngId;
    private MvkOrderDto lastMvkOrder;
    private Integer clarifiedOkved;
    private Integer catZap;
    private String wcat;
    private Integer wsostId;
    private String vus;
    private Integer ovkId;
    private LocalDate wDend;
    private String wdiscl;
    private LocalDate dOvk;
    private LocalDate dWbil;
    private String wuchet1;
    private LocalDate mobDate;
    /**
     * LocalDateTime, unlike the other date fields, which are LocalDate, so this value keeps a time
     * of day and converting between it and mobDate needs an explicit time or truncation.
     */
    private LocalDateTime mobCardDate;
    private String mobMissReason;
    private String wuchet2;
    private String wuchet2Ser;
    private LocalDate wuchet2Date;
    private LocalDate wUch2ListDate;
    private String wUch2ListNumb;
    /**
     * A Boolean wrapper has three states: null, true and false. Unboxing it into a boolean while
     * it is still null throws NullPointerException, so callers must check for null first.
     */
    private Boolean isStudent;
    private Boolean wuchet2IsWork;
    private Integer wuchet2DocId;
    private List<PersDeps> persDeps = new ArrayList<>();
    private List<AppointmentDto> appointments = new ArrayList<>();
    private String sovetShifr;
    private LocalDate sovetDate;
    private LocalDate realDefendDate;
    private String sovetOrg;
    private String sovetNum;
    private String sovetOrgOrder;

    /**
     * Has no initializer, so it stays null until setOkvedList is called; code that loops over
     * getOkvedList() must handle null.
     */
    private List<ListItemDto> okvedList;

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

    public String getPspSer() {
        return pspSer;
    }

    public String getPspNum() {
        return pspNum;
    }

    public String getPspPlace() {
        return pspPlace;
    }

    public String getPspPlaceKod() {
        return pspPlaceKod;
    }

    public LocalDate getPspDate() {
        return pspDate;
    }

    public String getVodUdSer() {
        return vodUdSer;
    }

    public String getVodUdNum() {
        return vodUdNum;
    }

    public String getKvodudTxt() {
        return kvodudTxt;
    }

    public LocalDate getVodUdDate() {
        return vodUdDate;
    }

    public String getStrah() {
        return strah;
    }

    public String getHealth() {
        return health;
    }

    public Phones getPhoneType1() {
        return phoneType1;
    }

    public Phones getPhoneType3() {
        return phoneType3;
    }

    /**
     * Returns the live list, so adding to or removing from the result changes this object's
     * contents directly.
     */
    public List<Langs> getLangs() {
        return langs;
    }

    public String getComments() {
        return comments;
    }

    public Addr getAddressType0() {
        return addressType0;
    }

    public Addr getAddressType1() {
        return addressType1;
    }

    public Integer getFstId() {
        return fstId;
    }

    public List<FamilyDto> getFamily() {
        return family;
    }

    public Integer getEdId() {
        return edId;
    }

    public Educ getEducationType1() {
        return educationType1;
    }

    public Educ getEducationType2() {
        return educationType2;
    }

    public Educ getEducationType3() {
        return educationType3;
    }

    public String getProf1() {
        return prof1;
    }

    public String getProf2() {
        return prof2;
    }

    public LocalDate getStudyEndDate() {
        return studyEndDate;
    }

    public String getOrderAkadem() {
        return orderAkadem;
    }

    public LocalDate getOrderAkademDate() {
        return orderAkademDate;
    }

    public LocalDate getBeginAkademDate() {
        return beginAkademDate;
    }

    public LocalDate getEndAkademDate() {
        return endAkademDate;
    }

    public LocalDate getRealEndAkademDate() {
        return realEndAkademDate;
    }

    public List<Appointment> getStudentStudyHistory() {
        return studentStudyHistory;
    }

    public List<Appointment> getAppointmentsHistory() {
        return appointmentsHistory;
    }

    public Integer getVkStatusIndex() {
        return vkStatusIndex;
    }

    public LocalDate getBeginWarDate() {
        return beginWarDate;
    }

    public LocalDate getEndWarDate() {
        return endWarDate;
    }

    public LocalDate getRealEndWarDate() {
        return realEndWarDate;
    }

    public Integer getWarProgramIndex() {
        return warProgramIndex;
    }

    public String getDogNumb() {
        return dogNumb;
    }

    public LocalDate getDogDate() {
        return dogDate;
    }

    public LocalDate getOrderDismissalDate() {
        return orderDismissalDate;
    }

    public String getOrderDismissal() {
        return orderDismissal;
    }

    public String getOutOrdNumb() {
        return outOrdNumb;
    }

    public LocalDate getOutOrdDate() {
        return outOrdDate;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public Integer getVoindocId() {
        return voindocId;
    }

    /**
     * Under java.beans.Introspector rules, the property derived from getWBser is named WBser, not
     * wBser, because its first two letters are capitals; getWDend, getDOvk, getDWbil and
     * getWUch2ListDate follow the same rule. Tools that map properties by that naming will not
     * find the lower-case field names.
     */
    public String getWBser() {
        return wBser;
    }

    public String getWBnum() {
        return wBnum;
    }

    /**
     * Returns an Integer, unlike the two String values beside it, so a caller reading it as a
     * number must allow for null.
     */
    public Integer getWBovk() {
        return wBovk;
    }

    public LocalDate getWbDate() {
        return wbDate;
    }

    public Integer getWrngId() {
        return wrngId;
    }

    public MvkOrderDto getLastMvkOrder() {
        return lastMvkOrder;
    }

    public Integer getClarifiedOkved() {
        return clarifiedOkved;
    }

    public Integer getCatZap() {
        return catZap;
    }

    public String getWcat() {
        return wcat;
    }

    public Integer getWsostId() {
        return wsostId;
    }

    public String getVus() {
        return vus;
    }

    public Integer getOvkId() {
        return ovkId;
    }

    public LocalDate getWDend() {
        return wDend;
    }

    public String getWdiscl() {
        return wdiscl;
    }

    public LocalDate getDOvk() {
        return dOvk;
    }

    public LocalDate getDWbil() {
        return dWbil;
    }

    public String getWuchet1() {
        return wuchet1;
    }

    public LocalDate getMobDate() {
        return mobDate;
    }

    public LocalDateTime getMobCardDate() {
        return mobCardDate;
    }

    public String getMobMissReason() {
        return mobMissReason;
    }

    public String getWuchet2() {
        return wuchet2;
    }

    public String getWuchet2Ser() {
        return wuchet2Ser;
    }

    public LocalDate getWuchet2Date() {
        return wuchet2Date;
    }

    public LocalDate getWUch2ListDate() {
        return wUch2ListDate;
    }

    public String getWUch2ListNumb() {
        return wUch2ListNumb;
    }

    /**
     * Introspector treats the is-prefix as a getter only for primitive boolean, so with a Boolean
     * return type the getX form is needed; the resulting property name is isStudent.
     */
    public Boolean getIsStudent() {
        return isStudent;
    }

    public Boolean getWuchet2IsWork() {
        return wuchet2IsWork;
    }

    public Integer getWuchet2DocId() {
        return wuchet2DocId;
    }

    public List<PersDeps> getPersDeps() {
        return persDeps;
    }

    public List<AppointmentDto> getAppointments() {
        return appointments;
    }

    public String getSovetShifr() {
        return sovetShifr;
    }

    public LocalDate getSovetDate() {
        return sovetDate;
    }

    public LocalDate getRealDefendDate() {
        return realDefendDate;
    }

    public String getSovetOrg() {
        return sovetOrg;
    }

    public String getSovetNum() {
        return sovetNum;
    }

    public String getSovetOrgOrder() {
        return sovetOrgOrder;
    }

    /**
     * Can return null on a fresh instance, because okvedList has no default value.
     */
    public List<ListItemDto> getOkvedList() {
        return okvedList;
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

    public void setVodUdSer(final String vodUdSer) {
        this.vodUdSer = vodUdSer;
    }

    public void setVodUdNum(final String vodUdNum) {
        this.vodUdNum = vodUdNum;
    }

    public void setKvodudTxt(final String kvodudTxt) {
        this.kvodudTxt = kvodudTxt;
    }

    public void setVodUdDate(final LocalDate vodUdDate) {
        this.vodUdDate = vodUdDate;
    }

    public void setStrah(final String strah) {
        this.strah = strah;
    }

    public void setHealth(final String health) {
        this.health = health;
    }

    /**
     * Replaces the pre-built holder; passing null makes getPhoneType1() return null, and nested
     * access through it then throws.
     */
    public void setPhoneType1(final Phones phoneType1) {
        this.phoneType1 = phoneType1;
    }

    public void setPhoneType3(final Phones phoneType3) {
        this.phoneType3 = phoneType3;
    }

    /**
     * Stores the given reference itself, so later changes the caller makes to that list show up
     * here; passing null discards the empty default list.
     */
    public void setLangs(final List<Langs> langs) {
        this.langs = langs;
    }

    public void setComments(final String comments) {
        this.comments = comments;
    }

    /**
     * The same replacement rule as the phone setters applies: null removes the pre-built holder
     * with code 0.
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

    public void setFamily(final List<FamilyDto> family) {
        this.family = family;
    }

    public void setEdId(final Integer edId) {
        this.edId = edId;
    }

    /**
     * Replacing the pre-built holder also drops the true flag it was constructed with, unless the
     * new object carries the same value.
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

    public void setStudyEndDate(final LocalDate studyEndDate) {
        this.studyEndDate = studyEndDate;
    }

    public void setOrderAkadem(final String orderAkadem) {
        this.orderAkadem = orderAkadem;
    }

    public void setOrderAkademDate(final LocalDate orderAkademDate) {
        this.orderAkademDate = orderAkademDate;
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

    public void setStudentStudyHistory(final List<Appointment> studentStudyHistory) {
        this.studentStudyHistory = studentStudyHistory;
    }

    public void setAppointmentsHistory(final List<Appointment> appointmentsHistory) {
        this.appointmentsHistory = appointmentsHistory;
    }

    /**
     * Passing null removes the 0 default, and getVkStatusIndex() then returns null.
     */
    public void setVkStatusIndex(final Integer vkStatusIndex) {
        this.vkStatusIndex = vkStatusIndex;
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

    public void setDogNumb(final String dogNumb) {
        this.dogNumb = dogNumb;
    }

    public void setDogDate(final LocalDate dogDate) {
        this.dogDate = dogDate;
    }

    public void setOrderDismissalDate(final LocalDate orderDismissalDate) {
        this.orderDismissalDate = orderDismissalDate;
    }

    public void setOrderDismissal(final String orderDismissal) {
        this.orderDismissal = orderDismissal;
    }

    public void setOutOrdNumb(final String outOrdNumb) {
        this.outOrdNumb = outOrdNumb;
    }

    public void setOutOrdDate(final LocalDate outOrdDate) {
        this.outOrdDate = outOrdDate;
    }

    public void setGroupId(final Integer groupId) {
        this.groupId = groupId;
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

    public void setWrngId(final Integer wrngId) {
        this.wrngId = wrngId;
    }

    public void setLastMvkOrder(final MvkOrderDto lastMvkOrder) {
        this.lastMvkOrder = lastMvkOrder;
    }

    public void setClarifiedOkved(final Integer clarifiedOkved) {
        this.clarifiedOkved = clarifiedOkved;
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

    public void setWuchet1(final String wuchet1) {
        this.wuchet1 = wuchet1;
    }

    public void setMobDate(final LocalDate mobDate) {
        this.mobDate = mobDate;
    }

    /**
     * The value keeps whatever time of day is passed in, because nothing here truncates it to a
     * date.
     */
    public void setMobCardDate(final LocalDateTime mobCardDate) {
        this.mobCardDate = mobCardDate;
    }

    public void setMobMissReason(final String mobMissReason) {
        this.mobMissReason = mobMissReason;
    }

    public void setWuchet2(final String wuchet2) {
        this.wuchet2 = wuchet2;
    }

    public void setWuchet2Ser(final String wuchet2Ser) {
        this.wuchet2Ser = wuchet2Ser;
    }

    public void setWuchet2Date(final LocalDate wuchet2Date) {
        this.wuchet2Date = wuchet2Date;
    }

    public void setWUch2ListDate(final LocalDate wUch2ListDate) {
        this.wUch2ListDate = wUch2ListDate;
    }

    public void setWUch2ListNumb(final String wUch2ListNumb) {
        this.wUch2ListNumb = wUch2ListNumb;
    }

    /**
     * Accepts null, which restores the unset third state described at the field.
     */
    public void setIsStudent(final Boolean isStudent) {
        this.isStudent = isStudent;
    }

    public void setWuchet2IsWork(final Boolean wuchet2IsWork) {
        this.wuchet2IsWork = wuchet2IsWork;
    }

    public void setWuchet2DocId(final Integer wuchet2DocId) {
        this.wuchet2DocId = wuchet2DocId;
    }

    /**
     * Like the other list setters, it keeps the caller's list instance rather than copying it into
     * the existing one.
     */
    public void setPersDeps(final List<PersDeps> persDeps) {
        this.persDeps = persDeps;
    }

    public void setAppointments(final List<AppointmentDto> appointments) {
        this.appointments = appointments;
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

    /**
     * The only way to give okvedList a value; until this is called, the getter returns null.
     */
    public void setOkvedList(final List<ListItemDto> okvedList) {
        this.okvedList = okvedList;
    }
}
