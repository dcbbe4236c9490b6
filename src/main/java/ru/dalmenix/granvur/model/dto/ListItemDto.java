/*
 * Immutable id and name pair in which only the name is required.
 */
package ru.dalmenix.granvur.model.dto;

import java.util.Objects;

public record ListItemDto(
	Integer id,
	String name)
{
	public ListItemDto {
		Objects.requireNonNull(name);
	}
}
