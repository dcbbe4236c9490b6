/*
 * Mutable bean for one order: a number, a date held both as a LocalDate and as a separate String,
 * a call number, a zapros flag and a list of MvkOrderPersonDto entries. The two date fields are
 * set independently, and nothing keeps docDateStr in step with docDate. Lombok's @ToString
 * generates a toString over the fields, including the whole persons list.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.ToString;

@ToString
public class MvkOrderDto {

	private Integer id;
	private String docNumber;
	private LocalDate docDate;
	private String docDateStr;
	private String callNumber;
	/**
	 * Starts as false rather than null, although setZapros still accepts null.
	 */
	private Boolean zapros = false;

	/**
	 * Starts as an empty mutable list, and getPersons returns this same instance, so callers can
	 * add entries to it directly; setPersons replaces the reference with whatever is passed, null
	 * included.
	 */
	private List<MvkOrderPersonDto> persons = new ArrayList<>();

	public Integer getId() {
		return id;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public LocalDate getDocDate() {
		return docDate;
	}

	public String getDocDateStr() {
		return docDateStr;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public Boolean getZapros() {
		return zapros;
	}

	public List<MvkOrderPersonDto> getPersons() {
		return persons;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setDocNumber(final String docNumber) {
		this.docNumber = docNumber;
	}

	public void setDocDate(final LocalDate docDate) {
		this.docDate = docDate;
	}

	public void setDocDateStr(final String docDateStr) {
		this.docDateStr = docDateStr;
	}

	public void setCallNumber(final String callNumber) {
		this.callNumber = callNumber;
	}

	public void setZapros(final Boolean zapros) {
		this.zapros = zapros;
	}

	public void setPersons(final List<MvkOrderPersonDto> persons) {
		this.persons = persons;
	}
}
