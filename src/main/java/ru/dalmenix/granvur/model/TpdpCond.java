/*
 * JPA entity for table TPDP_COND. Each row is one condition that belongs to a Tpdp through the
 * TPDP_ID column. A row holds a limited flag, an age, a sex code, a required wsost string and a
 * Kwrange key. The Kwrange key is stored in kwrangeId and mirrored by a read-only association, and
 * rows are normally saved and removed through the parent's cascading list.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

@Entity
@Table(name = "TPDP_COND")
public class TpdpCond {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;
    /**
     * This maps the same TPDP_ID column that Tpdp's condition list joins on. Both mappings can
     * write it, so this value and the parent that holds the row both bear on the stored key.
     */
    @Column(name = "TPDP_ID")
    private Integer tpdpId;
    /**
     * New instances start as false, and a null passed to setLimited overrides that default.
     */
    @Column(name = "LIMITED")
    private Boolean limited = false;
    /**
     * Age has no validation constraint, so null and any integer, including negatives, are
     * accepted.
     */
    @Column(name = "AGE")
    private Integer age;
    @Column(name = "KWRANGE_ID")
    private Integer kwrangeId;
    /**
     * The association joins KWRANGE_ID to Kwrange's WRNG_ID column. Because it is read-only,
     * changing the stored key takes setKwrangeId; setKwrange has no effect on what is written.
     */
    @ManyToOne
    @JoinColumn(name = "KWRANGE_ID", referencedColumnName = "WRNG_ID", insertable = false, updatable = false)
    private Kwrange kwrange;
    /**
     * NotBlank rejects null, the empty string and strings made only of whitespace.
     */
    @NotBlank(message = "{TpdpCond.wsost.NotBlank.message}")
    @Column(name = "WSOST")
    private String wsost;
    /**
     * The sex code is a nullable Short with no range check.
     */
    @Column(name = "SEX")
    private Short sex;

    public Integer getId() {
        return this.id;
    }

    public Integer getTpdpId() {
        return this.tpdpId;
    }

    public Boolean getLimited() {
        return this.limited;
    }

    public Integer getAge() {
        return this.age;
    }

    public Integer getKwrangeId() {
        return this.kwrangeId;
    }

    public Kwrange getKwrange() {
        return this.kwrange;
    }

    public String getWsost() {
        return this.wsost;
    }

    public Short getSex() {
        return this.sex;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTpdpId(final Integer tpdpId) {
        this.tpdpId = tpdpId;
    }

    public void setLimited(final Boolean limited) {
        this.limited = limited;
    }

    public void setAge(final Integer age) {
        this.age = age;
    }

    public void setKwrangeId(final Integer kwrangeId) {
        this.kwrangeId = kwrangeId;
    }

    public void setKwrange(final Kwrange kwrange) {
        this.kwrange = kwrange;
    }

    public void setWsost(final String wsost) {
        this.wsost = wsost;
    }

    public void setSex(final Short sex) {
        this.sex = sex;
    }

}
