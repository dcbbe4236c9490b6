/*
 * Maps a row of the ADDR table: an address text for one person, with a type and start and end
 * dates. The person is linked only by an integer id, not by an entity association.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "ADDR")
public class Addr {

	/**
	 * The database assigns the identity value on insert, so a new instance has a null id until it
	 * is persisted and flushed.
	 */
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Column(name = "ADDR_ID")
	private Integer addrId;

	/**
	 * Holds a plain foreign key value. Loading an Addr never loads the person.
	 */
	@Column(name = "PERS_ID")
	private Integer persId;

	@Column(name = "ADDR_TYPE")
	private Integer addrType;

	/**
	 * Sets only the type and leaves every other field null. JPA itself uses the no-argument
	 * constructor further down.
	 */
	public Addr(Integer addrType) {
		this.addrType = addrType;
	}

	@Column(name = "ADDR_STR")
	private String addrStr;

	@Column(name = "ADDR_DATE")
	private LocalDate addrDate;

	@Column(name = "ADDR_DATE_END")
	private LocalDate addrDateEnd;

	public Integer getAddrId() {
		return this.addrId;
	}

	public Integer getPersId() {
		return this.persId;
	}

	public Integer getAddrType() {
		return this.addrType;
	}

	public String getAddrStr() {
		return this.addrStr;
	}

	public LocalDate getAddrDate() {
		return this.addrDate;
	}

	public LocalDate getAddrDateEnd() {
		return this.addrDateEnd;
	}

	public void setAddrId(final Integer addrId) {
		this.addrId = addrId;
	}

	public void setPersId(final Integer persId) {
		this.persId = persId;
	}

	public void setAddrType(final Integer addrType) {
		this.addrType = addrType;
	}

	public void setAddrStr(final String addrStr) {
		this.addrStr = addrStr;
	}

	public void setAddrDate(final LocalDate addrDate) {
		this.addrDate = addrDate;
	}

	public void setAddrDateEnd(final LocalDate addrDateEnd) {
		this.addrDateEnd = addrDateEnd;
	}

	public Addr() {
	}

	/**
	 * Builds the text from the getters only, so printing never touches the database.
	 */
	@Override
	public String toString() {
		return "Addr(addrId=" + this.getAddrId() + ", persId=" + this.getPersId() + ", addrType=" + this.getAddrType() + ", addrStr=" + this.getAddrStr() + ", addrDate=" + this.getAddrDate() + ", addrDateEnd=" + this.getAddrDateEnd() + ")";
	}
}
