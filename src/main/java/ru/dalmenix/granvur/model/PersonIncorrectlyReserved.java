/*
 * Read-only entity over INCORRECTLY_RESERVED with one row per persId. It holds the same two flags
 * as PersonShouldBeReserved plus mvkorderId, and @Immutable stops any changes from being flushed
 * back.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Immutable
@Entity
@Table(name = "INCORRECTLY_RESERVED")
@Getter
@Setter
public class PersonIncorrectlyReserved {

    /**
     * JPA needs this no-argument constructor to create loaded rows.
     */
    public PersonIncorrectlyReserved() {
    }

    @Id
    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "WUCHET2_IS_WORK")
    private Boolean wuchet2IsWork;

    @Column(name = "IS_BAD")
    private Boolean isBad;

    @Column(name = "MVKORDER_ID")
    private Integer mvkorderId;
}
