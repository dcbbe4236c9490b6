/*
 * Immutable list entry whose compact constructor rejects a null fio.
 */
package ru.dalmenix.granvur.model.dto;

import java.util.Objects;

public record UsersListItemDto(String login, String fio) {
    public UsersListItemDto {
        Objects.requireNonNull(fio);
    }
}
