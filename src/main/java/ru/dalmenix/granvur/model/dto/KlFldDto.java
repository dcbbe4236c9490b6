/*
 * Holds nine independently settable properties describing one fld entry: two names, a display
 * size, four Boolean flags, a default value of any type and a Class token. Every property is a
 * reference type with no initializer, so each starts as null and stays null until its setter runs.
 * Callers reading the flags must therefore handle null as well as true and false. No setter checks
 * its argument.
 */
package ru.dalmenix.granvur.model.dto;

public class KlFldDto {

	private String fldName;
	private String dispName;
	private Integer dispSize;
	private Boolean isKey;
	private Boolean isEdit;
	private Boolean visible;
	/**
	 * Typed Object, so nothing in this class checks that the stored value is an instance of
	 * fldClass.
	 */
	private Object defValue;
	private Boolean hasNull;
	private Class<?> fldClass;

	public String getFldName() {
		return fldName;
	}

	public String getDispName() {
		return dispName;
	}

	public Integer getDispSize() {
		return dispSize;
	}

	public Boolean getIsKey() {
		return isKey;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public Boolean getVisible() {
		return visible;
	}

	public Object getDefValue() {
		return defValue;
	}

	public Boolean getHasNull() {
		return hasNull;
	}

	public Class<?> getFldClass() {
		return fldClass;
	}

	public void setFldName(final String fldName) {
		this.fldName = fldName;
	}

	public void setDispName(final String dispName) {
		this.dispName = dispName;
	}

	public void setDispSize(final Integer dispSize) {
		this.dispSize = dispSize;
	}

	public void setIsKey(final Boolean isKey) {
		this.isKey = isKey;
	}

	public void setIsEdit(final Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setVisible(final Boolean visible) {
		this.visible = visible;
	}

	public void setDefValue(final Object defValue) {
		this.defValue = defValue;
	}

	public void setHasNull(final Boolean hasNull) {
		this.hasNull = hasNull;
	}

	public void setFldClass(final Class<?> fldClass) {
		this.fldClass = fldClass;
	}
}
