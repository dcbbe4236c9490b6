/*
 * Mutable bean pairing a post id with a kokpdtr id, code and name, using Lombok accessors.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PCKpostKokpdtrDto {

	private Integer postId;
	private Integer kokpdtrId;
	private String kokpdtrCode;
	private String KokpdtrName;


}
