/*
 * Holds one row of an employee listing as a plain mutable bean: private fields, the implicit
 * no-argument constructor, and a public getter and setter for each field, with no validation,
 * conversion or derived values. Data enters only through the setters, so a new instance has every
 * field null until the code that fills it decides what to populate. Five values are held twice, as
 * a LocalDate and as a String under the same name plus Str, and each of the two is stored on its
 * own. No method calls another, call order never matters, and there are no static fields, so
 * instances share no state.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;

/*
    Data Transfer Object - Перечень сотрудников
*/
public class EmployeesListItemDto {
	/**
	 * Integer rather than int, so an unset row reads as null instead of 0; unboxing it into an int
	 * variable or arithmetic throws NullPointerException.
	 */
	private Integer persId;
	/**
	 * fio is stored next to fam, im and otch, and nothing here builds one from the others or
	 * checks that they agree, so the code that fills the row must set every one of them that is
	 * later read.
	 */
	private String fio, fam, im, otch, gender, birthday, birthplace, nation, strah;
	/**
	 * Held as Strings, so text such as leading zeros is kept exactly as supplied, where a numeric
	 * type would drop it.
	 */
	private String pspSer, pspNum;
	/**
	 * addrStr0 and addrDateEnd0 share the suffix 0 and addrStr1 has no date partner; addrDateEnd0
	 * is plain text, so comparing or sorting it as a date needs parsing elsewhere.
	 */
	private String langsTxt, fst, addrStr0, addrDateEnd0, addrStr1, kvodudTxt;
	private String phNumber1, phNumber2, phNumber3, comments, confdate, edName;
	/**
	 * The fields in this group with suffix 1 and those with suffix 2 on the next line form two
	 * parallel sets of seven, with no array or list, so supporting a third set means adding seven
	 * fields plus their getters and setters.
	 */
	private String uzName1, kobrdocName1, diplomSer1, diplom1, endDate1, napr1, kvalName1;
	private String uzName2, kobrdocName2, diplomSer2, diplom2, endDate2, napr2, kvalName2;
	/**
	 * Boolean wrappers carry three states: null, true and false. notWuchet2IsWork and
	 * wuchet2IsWork are independent fields, so nothing forces them to be opposites, and both may
	 * be null at once.
	 */
	private Boolean notWuchet2IsWork, wuchet2IsWork, isReservedByMvk, shouldBeReserved, notMatchPdp, notVoinuch;
	private Boolean driver;
	/**
	 * Paired with mobContractStr below; the LocalDate and the String are set separately, so if
	 * only setMobContract is called the String stays null, and the reverse also holds.
	 */
	private LocalDate mobContract;
	private String mobContractStr;		//Срок окончания мобилизации (Конт. до)
	/**
	 * With getter getIsWar, the JavaBeans rule strips only the get prefix, so the bean property is
	 * named isWar, matching this field.
	 */
	private Boolean isWar;
	/**
	 * Each id is stored apart from its matching name field (voindocName, wrngName on the next
	 * lines); nothing keeps an id and its name in step.
	 */
	private Integer voindocId, wrngId;
	/**
	 * The accessors getWDbeg and setWDbeg follow the JavaBeans decapitalization rule: after
	 * removing get, the text WDbeg starts with two capitals, so it is left as is and the property
	 * is named WDbeg, not wDbeg as the field is.
	 */
	private String numbT2, wDbeg, voindocName, wbSer, wbNum, wbovk, wbDate, wid, eoarmyDate;
	private String wrngName, wsostName, wcat, catZap, vus;
	private Boolean isVusDef, tooOld;
	private String ovk;
	/**
	 * LocalDate half of a pair with wDendStr; LocalDate is immutable, so sharing the reference
	 * between holders cannot change this row.
	 */
	private LocalDate wDend;
	private String wDendStr;			//Срок окончания службы
	/**
	 * dOvk and dWbil get the same treatment as wDbeg: their accessors produce bean properties
	 * named DOvk and DWbil, since D and the letter after it are both capitals.
	 */
	private String wdiscl, dOvk, dWbil;
	private String groupName, delayName, delayStartDate, delayEndDate;
	private String health, healthDocNo, healthDocDate;
	private Boolean hasWuchet1, specialWuchet1, command300;
	/**
	 * mobDays, mobHours and mobMins are text, so no range is enforced here; adding them up or
	 * comparing them requires parsing, and a value such as an empty string would fail to parse as
	 * a number.
	 */
	private String wuchet1, mobDays, mobHours, mobMins, mobCardDate, mobMissReason;
	private String wuchet2Ser, wuchet2, wuchet2Date;
	private Boolean wuchet2Note1;
	private String kokpdtrCode, kokpdtrName, depsNames, cprofName, tabNumb, dogNumb, dogDate;
	private Boolean isRab;
	/**
	 * wtpId and wchId pair with wtpName and wchName on the next line; they are set through
	 * separate setters and can disagree or be half-filled.
	 */
	private Integer wtpId, wchId;
	private String wtpName, wchName, postName, depName, depFullName;
	/**
	 * Declared as Integer rather than Boolean, so callers read a number here, with null when
	 * unset.
	 */
	private Integer wartimePlan;
	private String lastInDate, outDate, outOrdNumb, outOrdDate, assignName;
	/**
	 * LocalDate half of the pair with probationDateStr; as with the other pairs, the text is not
	 * derived from this value.
	 */
	private LocalDate probationDate;
	private String probationDateStr;    //Испытательный срок до
	private Boolean isStudent;
	private String studyEndDate, firstStudyInDate, lastStudyInDate, inOrdNumb;
	private String inOrdDate, dogStudyNumb, dogStudyDate, orderAkadem;
	private String orderAkademDate, beginAkademDate;
	/**
	 * endAkademDate and realEndAkademDate below are two separate LocalDate/String pairs, four
	 * fields in all, and no ordering between the two dates is checked.
	 */
	private LocalDate endAkademDate;
	private String endAkademDateStr;    //Срок окончания учёбы
	private LocalDate realEndAkademDate;
	private String realEndAkademDateStr;	//Действительный срок окончания учёбы

	private String vkStatus;
	/**
	 * endWarDate and realEndWarDate are independent Strings; nothing compares them or requires one
	 * to follow beginWarDate.
	 */
	private String beginWarDate, endWarDate, realEndWarDate, warProgram;
	private String reasonEndWar;
	private String dismissalDate, orderDismissal, orderDismissalDate, reasonDismissal;
	private String vak, sovetOrg, sovetShifr, sovetNum, sovetDate;
	private String n26GiveDate, n26FormNum, n26CreateDate;
	/**
	 * cssClass is stored exactly as given, with no escaping, checking or default value applied in
	 * this class.
	 */
	private String studentNapr, okvedCode, cssClass;

	/**
	 * Every getter returns the stored reference directly. For String, Integer, Boolean and
	 * LocalDate that exposes no mutable state, since those types are immutable; a field never set
	 * returns null.
	 */
	public Integer getPersId() {
		return persId;
	}

	public String getFio() {
		return fio;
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

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public String getNation() {
		return nation;
	}

	public String getStrah() {
		return strah;
	}

	public String getPspSer() {
		return pspSer;
	}

	public String getPspNum() {
		return pspNum;
	}

	public String getLangsTxt() {
		return langsTxt;
	}

	public String getFst() {
		return fst;
	}

	public String getAddrStr0() {
		return addrStr0;
	}

	public String getAddrDateEnd0() {
		return addrDateEnd0;
	}

	public String getAddrStr1() {
		return addrStr1;
	}

	public String getKvodudTxt() {
		return kvodudTxt;
	}

	public String getPhNumber1() {
		return phNumber1;
	}

	public String getPhNumber2() {
		return phNumber2;
	}

	public String getPhNumber3() {
		return phNumber3;
	}

	public String getComments() {
		return comments;
	}

	public String getConfdate() {
		return confdate;
	}

	public String getEdName() {
		return edName;
	}

	public String getUzName1() {
		return uzName1;
	}

	public String getKobrdocName1() {
		return kobrdocName1;
	}

	public String getDiplomSer1() {
		return diplomSer1;
	}

	public String getDiplom1() {
		return diplom1;
	}

	public String getEndDate1() {
		return endDate1;
	}

	public String getNapr1() {
		return napr1;
	}

	public String getKvalName1() {
		return kvalName1;
	}

	public String getUzName2() {
		return uzName2;
	}

	public String getKobrdocName2() {
		return kobrdocName2;
	}

	public String getDiplomSer2() {
		return diplomSer2;
	}

	public String getDiplom2() {
		return diplom2;
	}

	public String getEndDate2() {
		return endDate2;
	}

	public String getNapr2() {
		return napr2;
	}

	public String getKvalName2() {
		return kvalName2;
	}

	/**
	 * Boolean getters use the get prefix, which the JavaBeans rule requires here: the is prefix is
	 * recognised only for primitive boolean, so a wrapper getter named isX would not be found as a
	 * property.
	 */
	public Boolean getNotWuchet2IsWork() {
		return notWuchet2IsWork;
	}

	public Boolean getWuchet2IsWork() {
		return wuchet2IsWork;
	}

	/**
	 * Because the field itself starts with is, the property read through this getter is named
	 * isReservedByMvk; the same applies to getIsWar, getIsVusDef, getIsRab and getIsStudent.
	 */
	public Boolean getIsReservedByMvk() {
		return isReservedByMvk;
	}

	public Boolean getShouldBeReserved() {
		return shouldBeReserved;
	}

	public Boolean getNotMatchPdp() {
		return notMatchPdp;
	}

	public Boolean getNotVoinuch() {
		return notVoinuch;
	}

	public Boolean getDriver() {
		return driver;
	}

	/**
	 * Returns only the LocalDate; code that needs the text form must call getMobContractStr, which
	 * is not computed from this value.
	 */
	public LocalDate getMobContract() {
		return mobContract;
	}

	public String getMobContractStr() {
		return mobContractStr;
	}

	/**
	 * Worked example of the null case: if isWar was never set, if (dto.getIsWar()) throws
	 * NullPointerException on unboxing, while Boolean.TRUE.equals(dto.getIsWar()) yields false.
	 */
	public Boolean getIsWar() {
		return isWar;
	}

	public String getNumbT2() {
		return numbT2;
	}

	/**
	 * Together with setWDbeg, forms the read-write property WDbeg; renaming either one without the
	 * other leaves the property read-only or write-only.
	 */
	public String getWDbeg() {
		return wDbeg;
	}

	public Integer getVoindocId() {
		return voindocId;
	}

	public String getVoindocName() {
		return voindocName;
	}

	public String getWbSer() {
		return wbSer;
	}

	public String getWbNum() {
		return wbNum;
	}

	public String getWbovk() {
		return wbovk;
	}

	public String getWbDate() {
		return wbDate;
	}

	public String getWid() {
		return wid;
	}

	public String getEoarmyDate() {
		return eoarmyDate;
	}

	public Integer getWrngId() {
		return wrngId;
	}

	public String getWrngName() {
		return wrngName;
	}

	public String getWsostName() {
		return wsostName;
	}

	public String getWcat() {
		return wcat;
	}

	public String getCatZap() {
		return catZap;
	}

	public String getVus() {
		return vus;
	}

	public Boolean getIsVusDef() {
		return isVusDef;
	}

	public Boolean getTooOld() {
		return tooOld;
	}

	public String getOvk() {
		return ovk;
	}

	/**
	 * Property name here is WDend, and for the next getter WDendStr, by the same two-capitals rule
	 * that applies to WDbeg.
	 */
	public LocalDate getWDend() {
		return wDend;
	}

	public String getWDendStr() {
		return wDendStr;
	}

	public String getWdiscl() {
		return wdiscl;
	}

	/**
	 * Property names DOvk and DWbil come from this getter and the next one; binding code that
	 * refers to dOvk would not match them under the JavaBeans rule.
	 */
	public String getDOvk() {
		return dOvk;
	}

	public String getDWbil() {
		return dWbil;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDelayName() {
		return delayName;
	}

	public String getDelayStartDate() {
		return delayStartDate;
	}

	public String getDelayEndDate() {
		return delayEndDate;
	}

	public String getHealth() {
		return health;
	}

	public String getHealthDocNo() {
		return healthDocNo;
	}

	public String getHealthDocDate() {
		return healthDocDate;
	}

	public Boolean getHasWuchet1() {
		return hasWuchet1;
	}

	public String getWuchet1() {
		return wuchet1;
	}

	public Boolean getSpecialWuchet1() {
		return specialWuchet1;
	}

	public Boolean getCommand300() {
		return command300;
	}

	public String getMobDays() {
		return mobDays;
	}

	public String getMobHours() {
		return mobHours;
	}

	public String getMobMins() {
		return mobMins;
	}

	public String getMobCardDate() {
		return mobCardDate;
	}

	public String getMobMissReason() {
		return mobMissReason;
	}

	public String getWuchet2Ser() {
		return wuchet2Ser;
	}

	public String getWuchet2() {
		return wuchet2;
	}

	public String getWuchet2Date() {
		return wuchet2Date;
	}

	public Boolean getWuchet2Note1() {
		return wuchet2Note1;
	}

	public String getKokpdtrCode() {
		return kokpdtrCode;
	}

	public String getKokpdtrName() {
		return kokpdtrName;
	}

	public String getDepsNames() {
		return depsNames;
	}

	public String getCprofName() {
		return cprofName;
	}

	public String getTabNumb() {
		return tabNumb;
	}

	public String getDogNumb() {
		return dogNumb;
	}

	public String getDogDate() {
		return dogDate;
	}

	public Boolean getIsRab() {
		return isRab;
	}

	public Integer getWtpId() {
		return wtpId;
	}

	public String getWtpName() {
		return wtpName;
	}

	public Integer getWchId() {
		return wchId;
	}

	public String getWchName() {
		return wchName;
	}

	public String getPostName() {
		return postName;
	}

	public String getDepName() {
		return depName;
	}

	public String getDepFullName() {
		return depFullName;
	}

	public Integer getWartimePlan() {
		return wartimePlan;
	}

	public String getLastInDate() {
		return lastInDate;
	}

	public String getOutDate() {
		return outDate;
	}

	public String getOutOrdNumb() {
		return outOrdNumb;
	}

	public String getOutOrdDate() {
		return outOrdDate;
	}

	public String getAssignName() {
		return assignName;
	}

	/**
	 * Returns the LocalDate only; getProbationDateStr below holds a separately stored String.
	 */
	public LocalDate getProbationDate() {
		return probationDate;
	}

	public String getProbationDateStr() {
		return probationDateStr;
	}

	public Boolean getIsStudent() {
		return isStudent;
	}

	public String getStudyEndDate() {
		return studyEndDate;
	}

	public String getFirstStudyInDate() {
		return firstStudyInDate;
	}

	public String getLastStudyInDate() {
		return lastStudyInDate;
	}

	public String getInOrdNumb() {
		return inOrdNumb;
	}

	public String getInOrdDate() {
		return inOrdDate;
	}

	public String getDogStudyNumb() {
		return dogStudyNumb;
	}

	public String getDogStudyDate() {
		return dogStudyDate;
	}

	public String getOrderAkadem() {
		return orderAkadem;
	}

	public String getOrderAkademDate() {
		return orderAkademDate;
	}

	public String getBeginAkademDate() {
		return beginAkademDate;
	}

	/**
	 * endAkademDate and its String are independent; the same holds for realEndAkademDate and
	 * realEndAkademDateStr a few lines down.
	 */
	public LocalDate getEndAkademDate() {
		return endAkademDate;
	}

	public String getEndAkademDateStr() {
		return endAkademDateStr;
	}

	public LocalDate getRealEndAkademDate() {
		return realEndAkademDate;
	}

	public String getRealEndAkademDateStr() {
		return realEndAkademDateStr;
	}

	public String getVkStatus() {
		return vkStatus;
	}

	public String getBeginWarDate() {
		return beginWarDate;
	}

	public String getEndWarDate() {
		return endWarDate;
	}

	public String getRealEndWarDate() {
		return realEndWarDate;
	}

	public String getWarProgram() {
		return warProgram;
	}

	public String getReasonEndWar() {
		return reasonEndWar;
	}

	public String getDismissalDate() {
		return dismissalDate;
	}

	public String getOrderDismissal() {
		return orderDismissal;
	}

	public String getOrderDismissalDate() {
		return orderDismissalDate;
	}

	public String getReasonDismissal() {
		return reasonDismissal;
	}

	public String getVak() {
		return vak;
	}

	public String getSovetOrg() {
		return sovetOrg;
	}

	public String getSovetShifr() {
		return sovetShifr;
	}

	public String getSovetNum() {
		return sovetNum;
	}

	public String getSovetDate() {
		return sovetDate;
	}

	public String getN26GiveDate() {
		return n26GiveDate;
	}

	public String getN26FormNum() {
		return n26FormNum;
	}

	public String getN26CreateDate() {
		return n26CreateDate;
	}

	public String getStudentNapr() {
		return studentNapr;
	}

	public String getOkvedCode() {
		return okvedCode;
	}

	/**
	 * Last getter; returns the stored text or null, with nothing derived from the other fields.
	 */
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * Every setter assigns its argument as is: no null check, trimming or range check, so passing
	 * null clears the field, and a later call overwrites an earlier one.
	 */
	public void setPersId(Integer persId) {
		this.persId = persId;
	}

	public void setFio(String fio) {
		this.fio = fio;
	}

	public void setFam(String fam) {
		this.fam = fam;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public void setOtch(String otch) {
		this.otch = otch;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setStrah(String strah) {
		this.strah = strah;
	}

	public void setPspSer(String pspSer) {
		this.pspSer = pspSer;
	}

	public void setPspNum(String pspNum) {
		this.pspNum = pspNum;
	}

	public void setLangsTxt(String langsTxt) {
		this.langsTxt = langsTxt;
	}

	public void setFst(String fst) {
		this.fst = fst;
	}

	public void setAddrStr0(String addrStr0) {
		this.addrStr0 = addrStr0;
	}

	public void setAddrDateEnd0(String addrDateEnd0) {
		this.addrDateEnd0 = addrDateEnd0;
	}

	public void setAddrStr1(String addrStr1) {
		this.addrStr1 = addrStr1;
	}

	public void setKvodudTxt(String kvodudTxt) {
		this.kvodudTxt = kvodudTxt;
	}

	public void setPhNumber1(String phNumber1) {
		this.phNumber1 = phNumber1;
	}

	public void setPhNumber2(String phNumber2) {
		this.phNumber2 = phNumber2;
	}

	public void setPhNumber3(String phNumber3) {
		this.phNumber3 = phNumber3;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setConfdate(String confdate) {
		this.confdate = confdate;
	}

	public void setEdName(String edName) {
		this.edName = edName;
	}

	public void setUzName1(String uzName1) {
		this.uzName1 = uzName1;
	}

	public void setKobrdocName1(String kobrdocName1) {
		this.kobrdocName1 = kobrdocName1;
	}

	public void setDiplomSer1(String diplomSer1) {
		this.diplomSer1 = diplomSer1;
	}

	public void setDiplom1(String diplom1) {
		this.diplom1 = diplom1;
	}

	public void setEndDate1(String endDate1) {
		this.endDate1 = endDate1;
	}

	public void setNapr1(String napr1) {
		this.napr1 = napr1;
	}

	public void setKvalName1(String kvalName1) {
		this.kvalName1 = kvalName1;
	}

	public void setUzName2(String uzName2) {
		this.uzName2 = uzName2;
	}

	public void setKobrdocName2(String kobrdocName2) {
		this.kobrdocName2 = kobrdocName2;
	}

	public void setDiplomSer2(String diplomSer2) {
		this.diplomSer2 = diplomSer2;
	}

	public void setDiplom2(String diplom2) {
		this.diplom2 = diplom2;
	}

	public void setEndDate2(String endDate2) {
		this.endDate2 = endDate2;
	}

	public void setNapr2(String napr2) {
		this.napr2 = napr2;
	}

	public void setKvalName2(String kvalName2) {
		this.kvalName2 = kvalName2;
	}

	/**
	 * Setting one of notWuchet2IsWork and wuchet2IsWork never changes the other.
	 */
	public void setNotWuchet2IsWork(Boolean notWuchet2IsWork) {
		this.notWuchet2IsWork = notWuchet2IsWork;
	}

	public void setWuchet2IsWork(Boolean wuchet2IsWork) {
		this.wuchet2IsWork = wuchet2IsWork;
	}

	public void setIsReservedByMvk(Boolean isReservedByMvk) {
		this.isReservedByMvk = isReservedByMvk;
	}

	public void setShouldBeReserved(Boolean shouldBeReserved) {
		this.shouldBeReserved = shouldBeReserved;
	}

	public void setNotMatchPdp(Boolean notMatchPdp) {
		this.notMatchPdp = notMatchPdp;
	}

	public void setNotVoinuch(Boolean notVoinuch) {
		this.notVoinuch = notVoinuch;
	}

	public void setDriver(Boolean driver) {
		this.driver = driver;
	}

	/**
	 * Updates only the LocalDate; mobContractStr keeps its previous value, so both setters must be
	 * called to keep the pair in step.
	 */
	public void setMobContract(LocalDate mobContract) {
		this.mobContract = mobContract;
	}

	public void setMobContractStr(String mobContractStr) {
		this.mobContractStr = mobContractStr;
	}

	public void setIsWar(Boolean isWar) {
		this.isWar = isWar;
	}

	public void setNumbT2(String numbT2) {
		this.numbT2 = numbT2;
	}

	/**
	 * Its name must match getWDbeg after the prefix for frameworks to treat WDbeg as one
	 * read-write property.
	 */
	public void setWDbeg(String wDbeg) {
		this.wDbeg = wDbeg;
	}

	public void setVoindocId(Integer voindocId) {
		this.voindocId = voindocId;
	}

	public void setVoindocName(String voindocName) {
		this.voindocName = voindocName;
	}

	public void setWbSer(String wbSer) {
		this.wbSer = wbSer;
	}

	public void setWbNum(String wbNum) {
		this.wbNum = wbNum;
	}

	public void setWbovk(String wbovk) {
		this.wbovk = wbovk;
	}

	public void setWbDate(String wbDate) {
		this.wbDate = wbDate;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public void setEoarmyDate(String eoarmyDate) {
		this.eoarmyDate = eoarmyDate;
	}

	public void setWrngId(Integer wrngId) {
		this.wrngId = wrngId;
	}

	public void setWrngName(String wrngName) {
		this.wrngName = wrngName;
	}

	public void setWsostName(String wsostName) {
		this.wsostName = wsostName;
	}

	public void setWcat(String wcat) {
		this.wcat = wcat;
	}

	public void setCatZap(String catZap) {
		this.catZap = catZap;
	}

	public void setVus(String vus) {
		this.vus = vus;
	}

	public void setIsVusDef(Boolean isVusDef) {
		this.isVusDef = isVusDef;
	}

	public void setTooOld(Boolean tooOld) {
		this.tooOld = tooOld;
	}

	public void setOvk(String ovk) {
		this.ovk = ovk;
	}

	/**
	 * Does not touch wDendStr; call setWDendStr as well when both forms are read.
	 */
	public void setWDend(LocalDate wDend) {
		this.wDend = wDend;
	}

	public void setWDendStr(String wDendStr) {
		this.wDendStr = wDendStr;
	}

	public void setWdiscl(String wdiscl) {
		this.wdiscl = wdiscl;
	}

	/**
	 * Pairs with getDOvk to give the property DOvk; setDWbil below does the same for DWbil.
	 */
	public void setDOvk(String dOvk) {
		this.dOvk = dOvk;
	}

	public void setDWbil(String dWbil) {
		this.dWbil = dWbil;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setDelayName(String delayName) {
		this.delayName = delayName;
	}

	public void setDelayStartDate(String delayStartDate) {
		this.delayStartDate = delayStartDate;
	}

	public void setDelayEndDate(String delayEndDate) {
		this.delayEndDate = delayEndDate;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public void setHealthDocNo(String healthDocNo) {
		this.healthDocNo = healthDocNo;
	}

	public void setHealthDocDate(String healthDocDate) {
		this.healthDocDate = healthDocDate;
	}

	public void setHasWuchet1(Boolean hasWuchet1) {
		this.hasWuchet1 = hasWuchet1;
	}

	public void setWuchet1(String wuchet1) {
		this.wuchet1 = wuchet1;
	}

	public void setSpecialWuchet1(Boolean specialWuchet1) {
		this.specialWuchet1 = specialWuchet1;
	}

	public void setCommand300(Boolean command300) {
		this.command300 = command300;
	}

	public void setMobDays(String mobDays) {
		this.mobDays = mobDays;
	}

	public void setMobHours(String mobHours) {
		this.mobHours = mobHours;
	}

	public void setMobMins(String mobMins) {
		this.mobMins = mobMins;
	}

	public void setMobCardDate(String mobCardDate) {
		this.mobCardDate = mobCardDate;
	}

	public void setMobMissReason(String mobMissReason) {
		this.mobMissReason = mobMissReason;
	}

	public void setWuchet2Ser(String wuchet2Ser) {
		this.wuchet2Ser = wuchet2Ser;
	}

	public void setWuchet2(String wuchet2) {
		this.wuchet2 = wuchet2;
	}

	public void setWuchet2Date(String wuchet2Date) {
		this.wuchet2Date = wuchet2Date;
	}

	public void setWuchet2Note1(Boolean wuchet2Note1) {
		this.wuchet2Note1 = wuchet2Note1;
	}

	public void setKokpdtrCode(String kokpdtrCode) {
		this.kokpdtrCode = kokpdtrCode;
	}

	public void setKokpdtrName(String kokpdtrName) {
		this.kokpdtrName = kokpdtrName;
	}

	public void setDepsNames(String depsNames) {
		this.depsNames = depsNames;
	}

	public void setCprofName(String cprofName) {
		this.cprofName = cprofName;
	}

	public void setTabNumb(String tabNumb) {
		this.tabNumb = tabNumb;
	}

	public void setDogNumb(String dogNumb) {
		this.dogNumb = dogNumb;
	}

	public void setDogDate(String dogDate) {
		this.dogDate = dogDate;
	}

	public void setIsRab(Boolean isRab) {
		this.isRab = isRab;
	}

	public void setWtpId(Integer wtpId) {
		this.wtpId = wtpId;
	}

	public void setWtpName(String wtpName) {
		this.wtpName = wtpName;
	}

	public void setWchId(Integer wchId) {
		this.wchId = wchId;
	}

	public void setWchName(String wchName) {
		this.wchName = wchName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public void setDepFullName(String depFullName) {
		this.depFullName = depFullName;
	}

	/**
	 * Accepts null, which getWartimePlan then returns unchanged.
	 */
	public void setWartimePlan(Integer wartimePlan) {
		this.wartimePlan = wartimePlan;
	}

	public void setLastInDate(String lastInDate) {
		this.lastInDate = lastInDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public void setOutOrdNumb(String outOrdNumb) {
		this.outOrdNumb = outOrdNumb;
	}

	public void setOutOrdDate(String outOrdDate) {
		this.outOrdDate = outOrdDate;
	}

	public void setAssignName(String assignName) {
		this.assignName = assignName;
	}

	/**
	 * Updates only the LocalDate half; probationDateStr is set by its own setter.
	 */
	public void setProbationDate(LocalDate probationDate) {
		this.probationDate = probationDate;
	}

	public void setProbationDateStr(String probationDateStr) {
		this.probationDateStr = probationDateStr;
	}

	public void setIsStudent(Boolean isStudent) {
		this.isStudent = isStudent;
	}

	public void setStudyEndDate(String studyEndDate) {
		this.studyEndDate = studyEndDate;
	}

	public void setFirstStudyInDate(String firstStudyInDate) {
		this.firstStudyInDate = firstStudyInDate;
	}

	public void setLastStudyInDate(String lastStudyInDate) {
		this.lastStudyInDate = lastStudyInDate;
	}

	public void setInOrdNumb(String inOrdNumb) {
		this.inOrdNumb = inOrdNumb;
	}

	public void setInOrdDate(String inOrdDate) {
		this.inOrdDate = inOrdDate;
	}

	public void setDogStudyNumb(String dogStudyNumb) {
		this.dogStudyNumb = dogStudyNumb;
	}

	public void setDogStudyDate(String dogStudyDate) {
		this.dogStudyDate = dogStudyDate;
	}

	public void setOrderAkadem(String orderAkadem) {
		this.orderAkadem = orderAkadem;
	}

	public void setOrderAkademDate(String orderAkademDate) {
		this.orderAkademDate = orderAkademDate;
	}

	public void setBeginAkademDate(String beginAkademDate) {
		this.beginAkademDate = beginAkademDate;
	}

	/**
	 * Leaves endAkademDateStr unchanged; the real end date pair below follows the same rule.
	 */
	public void setEndAkademDate(LocalDate endAkademDate) {
		this.endAkademDate = endAkademDate;
	}

	public void setEndAkademDateStr(String endAkademDateStr) {
		this.endAkademDateStr = endAkademDateStr;
	}

	/**
	 * Independent of setEndAkademDate; no check that the real end date falls before or after the
	 * planned one.
	 */
	public void setRealEndAkademDate(LocalDate realEndAkademDate) {
		this.realEndAkademDate = realEndAkademDate;
	}

	public void setRealEndAkademDateStr(String realEndAkademDateStr) {
		this.realEndAkademDateStr = realEndAkademDateStr;
	}

	public void setVkStatus(String vkStatus) {
		this.vkStatus = vkStatus;
	}

	public void setBeginWarDate(String beginWarDate) {
		this.beginWarDate = beginWarDate;
	}

	public void setEndWarDate(String endWarDate) {
		this.endWarDate = endWarDate;
	}

	public void setRealEndWarDate(String realEndWarDate) {
		this.realEndWarDate = realEndWarDate;
	}

	public void setWarProgram(String warProgram) {
		this.warProgram = warProgram;
	}

	public void setReasonEndWar(String reasonEndWar) {
		this.reasonEndWar = reasonEndWar;
	}

	public void setDismissalDate(String dismissalDate) {
		this.dismissalDate = dismissalDate;
	}

	public void setOrderDismissal(String orderDismissal) {
		this.orderDismissal = orderDismissal;
	}

	public void setOrderDismissalDate(String orderDismissalDate) {
		this.orderDismissalDate = orderDismissalDate;
	}

	public void setReasonDismissal(String reasonDismissal) {
		this.reasonDismissal = reasonDismissal;
	}

	public void setVak(String vak) {
		this.vak = vak;
	}

	public void setSovetOrg(String sovetOrg) {
		this.sovetOrg = sovetOrg;
	}

	public void setSovetShifr(String sovetShifr) {
		this.sovetShifr = sovetShifr;
	}

	public void setSovetNum(String sovetNum) {
		this.sovetNum = sovetNum;
	}

	public void setSovetDate(String sovetDate) {
		this.sovetDate = sovetDate;
	}

	public void setN26GiveDate(String n26GiveDate) {
		this.n26GiveDate = n26GiveDate;
	}

	public void setN26FormNum(String n26FormNum) {
		this.n26FormNum = n26FormNum;
	}

	public void setN26CreateDate(String n26CreateDate) {
		this.n26CreateDate = n26CreateDate;
	}

	public void setStudentNapr(String studentNapr) {
		this.studentNapr = studentNapr;
	}

	public void setOkvedCode(String okvedCode) {
		this.okvedCode = okvedCode;
	}

	/**
	 * Last setter; stores the text unchanged, so any escaping or validation happens wherever the
	 * value is later used.
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
}
