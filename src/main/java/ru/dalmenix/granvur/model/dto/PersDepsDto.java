/*
 * Mutable bean holding a person id, fio, department name and a Long count. It can be built empty
 * or through the four-argument constructor in field order.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PersDepsDto {

	private Integer persId;
	private String fio;
	private String depName;
	private Long count;

	public PersDepsDto() {
	}

	public PersDepsDto(Integer persId, String fio, String depName, Long count) {
		this.persId = persId;
		this.fio = fio;
		this.depName = depName;
		this.count = count;
	}
}
