/*
 * Mutable bean of a person with post and department ids and names plus warRelation, with Lombok
 * accessors. The no-argument constructor is package-private, so code outside the package must use
 * the seven-argument constructor, whose parameters follow field order.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PersonForReplaceFormDto {

	Integer persId;
	String fio;
	Integer postId;
	Integer depId;
	String postName;
	String depName;
	String warRelation;

	PersonForReplaceFormDto() {
	}

	public PersonForReplaceFormDto(Integer persId, String fio, Integer postId, Integer depId, String postName,
				String depName, String warRelation) {
		this.persId = persId;
		this.fio = fio;
		this.postId = postId;
		this.depId = depId;
		this.postName = postName;
		this.depName = depName;
		this.warRelation = warRelation;
	}
}
