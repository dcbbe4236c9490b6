/*
 * Writable entity for PERSONCHANGES, one row per change, with a changeId generated by the
 * database. groupId is the writable GROUP_ID. group reads that same column as a KlFldgroups and
 * loads it eagerly, which is the ManyToOne default. The old and new values are LOB columns, and
 * two of the dates carry @DateValid, which is checked when bean validation runs.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

import ru.dalmenix.granvur.model.validator.DateValid;

@Entity
@Table(name = "PERSONCHANGES")
@Getter
@Setter
public class Personchanges {

    public Personchanges() {
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CHANGE_ID")
    private Integer changeId;

    /**
     * persId is a primitive int, so an unset value is stored as 0 rather than NULL, and a NULL in
     * the database cannot be loaded into it.
     */
    @Column(name = "PERS_ID")
    private int persId;

    @Column(name = "GROUP_ID")
    private int groupId;

    /**
     * Read-only: setting group never changes GROUP_ID, so set groupId instead.
     */
    @ManyToOne
    @JoinColumn(name = "GROUP_ID", insertable = false, updatable = false)
    private KlFldgroups group;

    @Lob
    @Column(name = "OLDVALUE")
    private String oldvalue;

    @Lob
    @Column(name = "NEWVALUE")
    private String newvalue;

    @Column(name = "CHANGE_DATE")
    private LocalDate changeDate;

    @Column(name = "BEGIN_DATE")
    private LocalDate beginDate;

    @Column(name = "NOTBEGINREASON")
    private String notbeginreason;

    @DateValid
    @Column(name = "END_DATE")
    private LocalDate endDate;

    @Column(name = "SEND_DATE")
    private LocalDate sendDate;

    @Column(name = "OUT_NUMBER")
    private String outNumber;

    @DateValid
    @Column(name = "OUT_DATE")
    private LocalDate outDate;

    /**
     * appointmentId is a plain id with no association mapped here, so setting it loads nothing.
     */
    @Column(name = "APPOINTMENT_ID")
    private Integer appointmentId;
}
