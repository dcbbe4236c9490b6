/*
 * Mutable bean of one person's name parts, birth year and several text attributes, with Lombok
 * accessors. The no-argument constructor is package-private. The public fourteen-argument
 * constructor does not follow field order: wsostName comes after wuchet2Motiv, not after
 * birthYear.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PersonForm2Dto {

	Integer persId;
	String fam;
	String im;
	String otch;
	Integer birthYear;
	String wsostName;
	String vus;
	String wrngName;
	String wcat;
	String wuchet1;
	String wuchet2Motiv;
	String kokpdtr;
	String postName;
	String depName;

	PersonForm2Dto() {
	}

	/**
	 * Every parameter except persId and birthYear is a String, so two swapped String arguments
	 * still compile; match arguments by position.
	 */
	public PersonForm2Dto(Integer persId, String fam, String im, String otch, Integer birthYear, String vus, String wrngName,
				String wcat, String wuchet1, String wuchet2Motiv, String wsostName, String kokpdtr, String postName, String depName) {
		this.persId = persId;
		this.fam = fam;
		this.im = im;
		this.otch = otch;
		this.birthYear = birthYear;
		this.vus = vus;
		this.wrngName = wrngName;
		this.wcat = wcat;
		this.wuchet1 = wuchet1;
		this.wuchet2Motiv = wuchet2Motiv;
		this.kokpdtr = kokpdtr;
		this.postName = postName;
		this.depName = depName;
		this.wsostName = wsostName;
	}
}
