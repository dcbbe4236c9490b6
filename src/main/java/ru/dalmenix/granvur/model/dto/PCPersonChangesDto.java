/*
 * Mutable bean for one change record; persId is a primitive int, so it defaults to 0, never null.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PCPersonChangesDto {

	private Integer changeId;
	private int persId;
	private Integer groupId;
	private String groupName;
	private String notbeginreason;
	private String endDate;

}
