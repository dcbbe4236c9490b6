/*
 * Mutable bean holding a wrng id and name plus three lists; Lombok generates the accessors, and
 * every list starts null.
 */
package ru.dalmenix.granvur.model.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PCKwrangeDto {

	private Integer wrngId;
	private String wrngName;

	private List<ListItemDto> kwsost;

	private List<String> zap;
	private List<String> godn;


}
