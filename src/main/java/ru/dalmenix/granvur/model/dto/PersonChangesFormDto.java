/*
 * Mutable bean gathering one person's data, a single field change and ovk details, with Lombok
 * accessors. The package-private no-argument constructor leaves everything null. The public
 * sixteen-argument constructor sets every field except wuchet1. Its last four parameters run
 * ovkId, ovkRef, ovkName, ovkAddr, which is not the field order.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PersonChangesFormDto {

	Integer persId;
	String fam;
	String im;
	String otch;
	Integer birthYear;
	String wuchet;
	String wrngName;

	String wuchet1;
	String changeField;
	String oldValue;
	String newValue;
	LocalDate beginDate;

	String notBeginReason;

	String ovkName;
	String ovkRef;
	String ovkAddr;
	Integer ovkId;

	PersonChangesFormDto() {
	}

	public PersonChangesFormDto(Integer persId, String fam, String im, String otch, Integer birthYear, String wuchet, String wrngName,
			String changeField, String oldValue, String newValue, LocalDate beginDate, String notBeginReason,
			Integer ovkId, String ovkRef, String ovkName, String ovkAddr) {
		this.persId = persId;
		this.fam = fam;
		this.im = im;
		this.otch = otch;
		this.birthYear = birthYear;
		this.wrngName = wrngName;
		this.wuchet = wuchet;
		this.changeField = changeField;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.beginDate = beginDate;
		// The reason is kept only when beginDate is null. For example, passing a LocalDate
		// together with reason text leaves notBeginReason null.
		if (Objects.isNull(beginDate)) {
			this.notBeginReason = notBeginReason;
		}
		this.ovkName = ovkName;
		this.ovkAddr = ovkAddr;
		this.ovkRef = ovkRef;
		this.ovkId = ovkId;
	}
}
