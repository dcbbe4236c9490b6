/*
 * Read-only entity over PERSON_TOO_OLD. Each row carries a person's age and wrngId, the gender
 * value, and two limits in separate columns for male and female, so the code reading it must pick
 * the limit that applies.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

import ru.dalmenix.granvur.model.enums.PersonGender;

@Immutable
@Entity
@Table(name = "PERSON_TOO_OLD")
@NoArgsConstructor
@Getter
@Setter
public class PersonTooOld {
    @Id
    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "AGE")
    private Integer age;

    @Column(name = "WRNG_ID")
    private Integer wrngId;

    /**
     * ORDINAL maps MALE by enum position, so a stored 0 reads as the first PersonGender constant
     * and 1 as the second. Reordering those constants changes how rows that already exist are
     * read.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "MALE")
    private PersonGender male;

    @Column(name = "M_LIMIT")
    private Integer mLimit;

    @Column(name = "FEM_LIMIT")
    private Integer femLimit;
}
