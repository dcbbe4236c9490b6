/*
 * Entity for STAFF_LIST, keyed by the pair depId and postId through StaffListPK, with one row per
 * pair holding Integer counters and flags. Each key column is also mapped as a lazy, read-only
 * association: the Integer fields write the key, and dep and post only read it.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@IdClass(StaffListPK.class)
@Table(name = "STAFF_LIST")
@Getter @Setter @ToString
public class StaffList {

    @Id
    @Column(name = "DEP_ID")
    private Integer depId;

    /**
     * Read-only because depId writes DEP_ID. It is excluded from toString so that logging a row
     * does not initialise the lazy proxy.
     */
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DEP_ID", referencedColumnName = "DEP_ID", insertable = false, updatable = false)
    private Kdepart dep;

    @Id
    @Column(name = "POST_ID")
    private Integer postId;

    /**
     * Follows the same rule as dep: POST_ID is written only through postId.
     */
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "POST_ID", referencedColumnName = "POST_ID", insertable = false, updatable = false)
    private Kpost post;

    @Column(name = "GENERAL_PLAN")
    private Integer generalPlan;

    @Column(name = "WARTIME_PLAN")
    private Integer wartimePlan;

    @Column(name = "GENERAL_QTY")
    private Integer generalQty;

    @Column(name = "GENERAL_VACANCY")
    private Integer generalVacancy;

    @Column(name = "WARTIME_VACANCY")
    private Integer wartimeVacancy;

    @Column(name = "WUCHET1")
    private Integer wuchet1;

    @Column(name = "PRIZ_CAT_ABV")
    private Integer prizCatABV;

    /**
     * wuchet2IsWork is an Integer here, while the reservation view entities map a column of the
     * same name as Boolean.
     */
    @Column(name = "WUCHET2_IS_WORK")
    private Integer wuchet2IsWork;

    @Column(name = "IS_WAR")
    private Integer isWar;

    @Column(name = "UPDATED")
    private Boolean updated;
}
