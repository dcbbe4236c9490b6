/*
 * Maps the APP_SETTINGS table as a list of named parameters, each with a description and a value
 * stored as text under an integer key.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "APP_SETTINGS")
public class AppSettings {
	/**
	 * The key is not generated, so it must be set before the row is persisted.
	 */
	@Id
	@Column(name = "PARAM_ID")
	private Integer paramId;
	@Column(name = "PARAM_NAME")
	private String paramName;
	@Column(name = "PARAM_DESCR")
	private String paramDescr;
	/**
	 * The value is kept as a string. Converting it to a number or flag is left to whoever reads
	 * it.
	 */
	@Column(name = "PARAM_VALUE")
	private String paramValue;

	public Integer getParamId() {
		return this.paramId;
	}

	public String getParamName() {
		return this.paramName;
	}

	public String getParamDescr() {
		return this.paramDescr;
	}

	public String getParamValue() {
		return this.paramValue;
	}

	public void setParamId(final Integer paramId) {
		this.paramId = paramId;
	}

	public void setParamName(final String paramName) {
		this.paramName = paramName;
	}

	public void setParamDescr(final String paramDescr) {
		this.paramDescr = paramDescr;
	}

	public void setParamValue(final String paramValue) {
		this.paramValue = paramValue;
	}
}
