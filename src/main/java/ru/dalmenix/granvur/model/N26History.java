/*
 * Maps N26HISTORY rows to a JPA entity that holds a person id, a form number and two dates under a
 * key generated by the database, and toString gives a readable dump.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

@Entity
@Table(name = "N26HISTORY")
public class N26History {

    public Integer getN26Id() {
        return n26Id;
    }

    public Integer getPersId() {
        return persId;
    }

    public String getFormNum() {
        return formNum;
    }

    public LocalDate getCreateDate() {
        return createDate;
    }

    public LocalDate getGiveDate() {
        return giveDate;
    }

    public void setN26Id(Integer n26Id) {
        this.n26Id = n26Id;
    }

    public void setPersId(Integer persId) {
        this.persId = persId;
    }

    public void setFormNum(String formNum) {
        this.formNum = formNum;
    }

    public void setCreateDate(LocalDate createDate) {
        this.createDate = createDate;
    }

    public void setGiveDate(LocalDate giveDate) {
        this.giveDate = giveDate;
    }

    /**
     * JPA needs a no-argument constructor to instantiate loaded rows.
     */
    public N26History() {
    }

    /**
     * Set by the identity column on insert, and null on a new object until the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "N26_ID")
    private Integer n26Id;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "FORM_NUM")
    private String formNum;

    /**
     * LocalDate maps to a date column with no time part or zone.
     */
    @Column(name = "CREATE_DATE")
    private LocalDate createDate;

    @Column(name = "GIVE_DATE")
    private LocalDate giveDate;

    @Override
    public String toString() {
        // Reads through the getters. Dates print through LocalDate.toString in yyyy-MM-dd form,
        // and unset fields print as null.
        return "N26History(" +
                "n26Id=" + getN26Id() + ", " +
                "persId=" + getPersId() + ", " +
                "formNum=" + getFormNum() + ", " +
                "createDate=" + getCreateDate() + ", " +
                "giveDate=" + getGiveDate() + ")";
    }


}
