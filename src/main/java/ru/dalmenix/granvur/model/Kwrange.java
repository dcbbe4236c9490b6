/*
 * Maps each row of the KWRANGE table to one JPA entity, and every getter and setter reads or
 * writes its mapped field directly, with no checks or conversion. The provider fills the fields
 * itself, because placing @Id on a field selects field access, so the accessors serve only
 * application code.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KWRANGE")
public class Kwrange {
    /**
     * All columns are held in boxed types, so any getter returns null where the row holds SQL
     * NULL. Unboxing such a value, as in int n = getLimit1(), throws NullPointerException.
     */
    public Integer getWrngId() {
        return wrngId;
    }

    public String getWrngName() {
        return wrngName;
    }

    public Integer getMLimit() {
        return mLimit;
    }

    public Integer getFemLimit() {
        return femLimit;
    }

    public Integer getState() {
        return state;
    }

    public String getZap() {
        return zap;
    }

    public String getGodn() {
        return godn;
    }

    public Integer getChe() {
        return che;
    }

    public Integer getZapstate() {
        return zapstate;
    }

    public Integer getLimit1() {
        return limit1;
    }

    public Integer getLimit2() {
        return limit2;
    }

    public Integer getLimit3() {
        return limit3;
    }

    public void setWrngId(Integer wrngId) {
        this.wrngId = wrngId;
    }

    public void setWrngName(String wrngName) {
        this.wrngName = wrngName;
    }

    public void setMLimit(Integer mLimit) {
        this.mLimit = mLimit;
    }

    public void setFemLimit(Integer femLimit) {
        this.femLimit = femLimit;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setZap(String zap) {
        this.zap = zap;
    }

    public void setGodn(String godn) {
        this.godn = godn;
    }

    public void setChe(Integer che) {
        this.che = che;
    }

    public void setZapstate(Integer zapstate) {
        this.zapstate = zapstate;
    }

    public void setLimit1(Integer limit1) {
        this.limit1 = limit1;
    }

    public void setLimit2(Integer limit2) {
        this.limit2 = limit2;
    }

    public void setLimit3(Integer limit3) {
        this.limit3 = limit3;
    }

    /**
     * The database assigns this key through its identity column on insert, so it is null on a new
     * object until the entity is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "WRNG_ID")
    private Integer wrngId;

    @Column(name = "WRNG_NAME")
    private String wrngName;

    /**
     * Under field access the column name comes from this annotation, so the accessor names
     * getMLimit and setMLimit play no part in the mapping.
     */
    @Column(name = "M_LIMIT")
    private Integer mLimit;

    @Column(name = "FEM_LIMIT")
    private Integer femLimit;

    @Column(name = "STATE")
    private Integer state;

    @Column(name = "ZAP")
    private String zap;

    @Column(name = "GODN")
    private String godn;

    @Column(name = "CHE")
    private Integer che;

    @Column(name = "ZAPSTATE")
    private Integer zapstate;

    @Column(name = "LIMIT1")
    private Integer limit1;

    @Column(name = "LIMIT2")
    private Integer limit2;

    @Column(name = "LIMIT3")
    private Integer limit3;


}
