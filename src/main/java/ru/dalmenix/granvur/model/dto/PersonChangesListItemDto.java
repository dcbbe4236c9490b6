/*
 * Mutable row bean for a list of person changes, with Lombok accessors. birthday, changeDate,
 * beginDate and sendDate each appear twice, as a LocalDate and as a String. These pairs are
 * separate fields, and nothing here derives one from the other.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PersonChangesListItemDto {
	private Integer changeId;
	private Integer persId;
	private String fio;
	private String wrngName;
	private LocalDate birthday;
	private String birthdayStr;
	private String depPost;
	private String groupName;
	private String oldvalue;
	private String newvalue;

	private LocalDate changeDate;
	private String changeDateStr;
	private LocalDate beginDate;
	private String beginDateStr;
	private String notbeginreason;
	private LocalDate endDate;

	private LocalDate sendDate;
	private String sendDateStr;

	private String outNumber;
	private LocalDate outDate;

	private String changeDep;
	private String changePost;

}
