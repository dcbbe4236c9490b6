/*
 * Holder for one deleted-person row, filled once through its constructor with a person id,
 * registration and deletion timestamps, a full-name string and the wDend date.
 */
package ru.dalmenix.granvur.model.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class DeletedPersonFormDto {

    private Integer persId;
    private LocalDateTime registerDate;
    private LocalDateTime deleteDate;
    private String persFio;
    private LocalDate wDend;

    /**
     * The arguments are assigned by position. Swapping registerDate and deleteDate still compiles,
     * because both are LocalDateTime.
     */
    public DeletedPersonFormDto(final Integer persId, final LocalDateTime registerDate, final LocalDateTime deleteDate, final String persFio, final LocalDate wDend) {
        this.persId = persId;
        this.registerDate = registerDate;
        this.deleteDate = deleteDate;
        this.persFio = persFio;
        this.wDend = wDend;
    }

}
