/*
 * Read-only entity over SHOULD_BE_RESERVED with one row per persId and two nullable Boolean flags.
 * @Immutable means Hibernate never writes changes made through the setters back to the database.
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
@Table(name = "SHOULD_BE_RESERVED")
@Getter
@Setter
public class PersonShouldBeReserved {

    public PersonShouldBeReserved() {
    }

    @Id
    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "WUCHET2_IS_WORK")
    private Boolean wuchet2IsWork;

    @Column(name = "IS_BAD")
    private Boolean isBad;
}
