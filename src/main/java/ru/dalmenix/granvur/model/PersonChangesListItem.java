/*
 * Read-only entity over PERSON_CHANGES_LIST_VIEW, where each row is one change record keyed by
 * changeId and joined with person and group display text. @Immutable makes Hibernate skip dirty
 * checking, so calling a setter changes only the object in memory and never the database. The
 * change columns have the same names as those mapped by Personchanges.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Immutable
@Entity
@Table(name = "PERSON_CHANGES_LIST_VIEW")
@NoArgsConstructor
@Getter
@Setter
public class PersonChangesListItem {

    /**
     * changeId has to be unique across rows of the view, because within one session Hibernate
     * returns rows that share an id as a single instance.
     */
    @Id
    @Column(name = "CHANGE_ID")
    private Integer changeId;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "FIO")
    private String fio;

    @Column(name = "WRNG_NAME")
    private String wrngName;

    @Column(name = "BIRTHDAY")
    private LocalDate birthday;

    @Column(name = "DEP_POST")
    private String depPost;

    @Column(name = "GROUP_ID")
    private Integer groupId;

    @Column(name = "GROUP_NAME")
    private String groupName;

    @Column(name = "OLDVALUE")
    private String oldvalue;

    @Column(name = "NEWVALUE")
    private String newvalue;

    @Column(name = "CHANGE_DATE")
    private LocalDate changeDate;

    @Column(name = "BEGIN_DATE")
    private LocalDate beginDate;

    @Column(name = "NOTBEGINREASON")
    private String notbeginreason;

    @Column(name = "END_DATE")
    private LocalDate endDate;

    @Column(name = "SEND_DATE")
    private LocalDate sendDate;

    @Column(name = "OUT_NUMBER")
    private String outNumber;

    @Column(name = "OUT_DATE")
    private LocalDate outDate;

    /**
     * Joins APPOINTMENT_ID to the primary key of Appointment. OneToOne fetches eagerly by default,
     * so loading each row also loads its Appointment. A null APPOINTMENT_ID gives a null
     * appointment.
     */
    @OneToOne
    @JoinColumn(name = "APPOINTMENT_ID")
    private Appointment appointment;
}
