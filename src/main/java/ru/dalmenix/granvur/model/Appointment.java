/*
 * Maps a row of the APPOINTMENT table, which records a person's placement: work type, work
 * character, post, department, order number and date, start and probation dates, plus two further
 * references and a student flag. Each reference is mapped twice: once as a writable integer column
 * and once as a lazy, read-only many-to-one on the same column. Code that changes a reference must
 * set the integer field, because only that field is written back; the association object is for
 * reading the related row.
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

import java.time.LocalDate;

@Entity
@Table(name = "APPOINTMENT")
public class Appointment {

	/**
	 * The id comes from the database identity column, so it is null until the row is inserted.
	 */
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Column(name = "ID")
	private Integer id;

	@Column(name = "PERS_ID")
	private Integer persId;

	/**
	 * This integer is the writable mapping of WTP_ID. The kwktype association below only reads the
	 * same column.
	 */
	@Column(name = "WTP_ID")
	private Integer wtpId;

	/**
	 * insertable and updatable are false because JPA would reject two writable mappings of WTP_ID.
	 * Being lazy, the related row is loaded on first access, which needs an open persistence
	 * session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "WTP_ID", referencedColumnName = "WTP_ID", insertable = false, updatable = false)
	private Kwktype kwktype;

	@Column(name = "WCH_ID")
	private Integer wchId;

	/**
	 * Follows the same pattern as the work type: WCH_ID is written through wchId, and this
	 * association only reads it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "WCH_ID", referencedColumnName = "WCH_ID", insertable = false, updatable = false)
	private Kwkchar kwkchar;

	@Column(name = "POST_ID")
	private Integer postId;

	/**
	 * POST_ID is written through postId. This association is read-only and loaded on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "POST_ID", referencedColumnName = "POST_ID", insertable = false, updatable = false)
	private Kpost kpost;

	@Column(name = "DEP_ID")
	private Integer depId;

	/**
	 * DEP_ID is written through depId. This association is read-only and loaded on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "DEP_ID", referencedColumnName = "DEP_ID", insertable = false, updatable = false)
	private Kdepart kdepart;

	@Column(name = "IN_ORD_NUMB")
	private String inOrdNumb;

	@Column(name = "IN_ORD_DATE")
	private LocalDate inOrdDate;

	@Column(name = "IN_DATE")
	private LocalDate inDate;

	@Column(name = "PROBATION_DATE")
	private LocalDate probationDate;

	@Column(name = "XOVK_ID")
	private Integer xovkId;

	/**
	 * The local column is XOVK_ID, but the join matches it against OVK_ID in the referenced table,
	 * so the two names differ on purpose.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "XOVK_ID", referencedColumnName = "OVK_ID", insertable = false, updatable = false)
	private Kovk xovk;

	@Column(name = "OVK_DATE")
	private LocalDate ovkDate;

	@Column(name = "OVK_NUM")
	private String ovkNum;

	@Column(name = "NAPR_ID")
	private Integer naprId;

	/**
	 * NAPR_ID is written through naprId. This association is read-only.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "NAPR_ID", referencedColumnName = "NAPR_ID", insertable = false, updatable = false)
	private Knapr knapr;

	/**
	 * New instances start as false. A loaded row takes whatever the column holds, which may be
	 * null.
	 */
	@Column(name = "IS_STUDENT")
	private Boolean isStudent = false;

	public Integer getId() {
		return this.id;
	}

	public Integer getPersId() {
		return this.persId;
	}

	public Integer getWtpId() {
		return this.wtpId;
	}

	public Kwktype getKwktype() {
		return this.kwktype;
	}

	public Integer getWchId() {
		return this.wchId;
	}

	public Kwkchar getKwkchar() {
		return this.kwkchar;
	}

	public Integer getPostId() {
		return this.postId;
	}

	public Kpost getKpost() {
		return this.kpost;
	}

	public Integer getDepId() {
		return this.depId;
	}

	public Kdepart getKdepart() {
		return this.kdepart;
	}

	public String getInOrdNumb() {
		return this.inOrdNumb;
	}

	public LocalDate getInOrdDate() {
		return this.inOrdDate;
	}

	public LocalDate getInDate() {
		return this.inDate;
	}

	public LocalDate getProbationDate() {
		return this.probationDate;
	}

	public Integer getXovkId() {
		return this.xovkId;
	}

	public Kovk getXovk() {
		return this.xovk;
	}

	public LocalDate getOvkDate() {
		return this.ovkDate;
	}

	public String getOvkNum() {
		return this.ovkNum;
	}

	public Integer getNaprId() {
		return this.naprId;
	}

	public Knapr getKnapr() {
		return this.knapr;
	}

	public Boolean getIsStudent() {
		return this.isStudent;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setPersId(final Integer persId) {
		this.persId = persId;
	}

	public void setWtpId(final Integer wtpId) {
		this.wtpId = wtpId;
	}

	/**
	 * Changes only the in-memory reference. The stored WTP_ID stays the same unless setWtpId is
	 * called too. The other association setters behave the same way.
	 */
	public void setKwktype(final Kwktype kwktype) {
		this.kwktype = kwktype;
	}

	public void setWchId(final Integer wchId) {
		this.wchId = wchId;
	}

	public void setKwkchar(final Kwkchar kwkchar) {
		this.kwkchar = kwkchar;
	}

	public void setPostId(final Integer postId) {
		this.postId = postId;
	}

	public void setKpost(final Kpost kpost) {
		this.kpost = kpost;
	}

	public void setDepId(final Integer depId) {
		this.depId = depId;
	}

	public void setKdepart(final Kdepart kdepart) {
		this.kdepart = kdepart;
	}

	public void setInOrdNumb(final String inOrdNumb) {
		this.inOrdNumb = inOrdNumb;
	}

	public void setInOrdDate(final LocalDate inOrdDate) {
		this.inOrdDate = inOrdDate;
	}

	public void setInDate(final LocalDate inDate) {
		this.inDate = inDate;
	}

	public void setProbationDate(final LocalDate probationDate) {
		this.probationDate = probationDate;
	}

	public void setXovkId(final Integer xovkId) {
		this.xovkId = xovkId;
	}

	public void setXovk(final Kovk xovk) {
		this.xovk = xovk;
	}

	public void setOvkDate(final LocalDate ovkDate) {
		this.ovkDate = ovkDate;
	}

	public void setOvkNum(final String ovkNum) {
		this.ovkNum = ovkNum;
	}

	public void setNaprId(final Integer naprId) {
		this.naprId = naprId;
	}

	public void setKnapr(final Knapr knapr) {
		this.knapr = knapr;
	}

	public void setIsStudent(final Boolean isStudent) {
		this.isStudent = isStudent;
	}

	/**
	 * Prints the integer keys but leaves out the associations, so logging an appointment never
	 * triggers a lazy load.
	 */
	@Override
	public String toString() {
		return "Appointment(id=" + this.getId() + ", persId=" + this.getPersId() + ", wtpId=" + this.getWtpId() + ", wchId=" + this.getWchId() + ", postId=" + this.getPostId() + ", depId=" + this.getDepId() + ", inOrdNumb=" + this.getInOrdNumb() + ", inOrdDate=" + this.getInOrdDate() + ", inDate=" + this.getInDate() + ", probationDate=" + this.getProbationDate() + ", xovkId=" + this.getXovkId() + ", ovkDate=" + this.getOvkDate() + ", ovkNum=" + this.getOvkNum() + ", naprId=" + this.getNaprId() + ", isStudent=" + this.getIsStudent() + ")";
	}
}
