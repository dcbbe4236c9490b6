/*
 * Reads rows from CLARIFIED_OKVED_VIEW, one per person keyed by PERS_ID. Each row gives the
 * person's name, a clarified flag and code, a reserved flag, a classifier code and name, and okved
 * text with a code and a count. Hibernate's Immutable marks the entity as read-only, so it is used
 * only for querying.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Because of Immutable, Hibernate ignores changes made to loaded instances and does not write them
 * to the view.
 */
@Immutable
@Entity
@Table(name = "CLARIFIED_OKVED_VIEW")
public class ClarifiedOkvedItem {

	/**
	 * PERS_ID serves as the identifier, so the view must return at most one row per person. Rows
	 * sharing an id would resolve to the same instance within one session.
	 */
	@Id
	@Column(name = "PERS_ID")
	private Integer persId;

	@Column(name = "FIO")
	private String fio;

	@Column(name = "CLARIFIED")
	private Boolean clarified;

	@Column(name = "CLARIFIED_CODE")
	private String clarifiedCode;

	@Column(name = "RESERVED")
	private Boolean reserved;

	@Column(name = "KOKPDTR_CODE")
	private String kokpdtrCode;

	@Column(name = "KOKPDTR_NAME")
	private String kokpdtrName;

	@Column(name = "OKVEDS")
	private String okveds;

	@Column(name = "OKVEDS_CODE")
	private String okvedsCode;

	/**
	 * The count comes from the view as delivered. Nothing here derives it from the okveds text.
	 */
	@Column(name = "OKVEDS_COUNT")
	private Integer okvedsCount;

	public Integer getPersId() {
		return this.persId;
	}

	public String getFio() {
		return this.fio;
	}

	public Boolean getClarified() {
		return this.clarified;
	}

	public String getClarifiedCode() {
		return this.clarifiedCode;
	}

	public Boolean getReserved() {
		return this.reserved;
	}

	public String getKokpdtrCode() {
		return this.kokpdtrCode;
	}

	public String getKokpdtrName() {
		return this.kokpdtrName;
	}

	public String getOkveds() {
		return this.okveds;
	}

	public String getOkvedsCode() {
		return this.okvedsCode;
	}

	public Integer getOkvedsCount() {
		return this.okvedsCount;
	}

	/**
	 * These setters change only the Java object. Because of Immutable, the changes are never
	 * written to the database.
	 */
	public void setPersId(final Integer persId) {
		this.persId = persId;
	}

	public void setFio(final String fio) {
		this.fio = fio;
	}

	public void setClarified(final Boolean clarified) {
		this.clarified = clarified;
	}

	public void setClarifiedCode(final String clarifiedCode) {
		this.clarifiedCode = clarifiedCode;
	}

	public void setReserved(final Boolean reserved) {
		this.reserved = reserved;
	}

	public void setKokpdtrCode(final String kokpdtrCode) {
		this.kokpdtrCode = kokpdtrCode;
	}

	public void setKokpdtrName(final String kokpdtrName) {
		this.kokpdtrName = kokpdtrName;
	}

	public void setOkveds(final String okveds) {
		this.okveds = okveds;
	}

	public void setOkvedsCode(final String okvedsCode) {
		this.okvedsCode = okvedsCode;
	}

	public void setOkvedsCount(final Integer okvedsCount) {
		this.okvedsCount = okvedsCount;
	}

}
