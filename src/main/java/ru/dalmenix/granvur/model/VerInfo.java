/*
 * JPA entity for table VerInfo, whose columns have mixed-case names. Each row holds a
 * database-generated VerId, a version string, a description and a timestamp, and this class
 * applies no validation to any of them.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

@Entity
@Table(name = "VerInfo")
public class VerInfo {

    /**
     * VerId is filled by the database's identity column and stays null before the first persist.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "VerId")
    private Integer verId;
    @Column(name = "VerStr")
    private String verStr;
    @Column(name = "VerDesc")
    private String verDesc;
    /**
     * java.sql.Timestamp keeps both date and time, including fractional seconds, and the field may
     * be null.
     */
    @Column(name = "VerDate")
    private Timestamp verDate;

    public Integer getVerId() {
        return this.verId;
    }

    public String getVerStr() {
        return this.verStr;
    }

    public String getVerDesc() {
        return this.verDesc;
    }

    public Timestamp getVerDate() {
        return this.verDate;
    }

    public void setVerId(final Integer verId) {
        this.verId = verId;
    }

    public void setVerStr(final String verStr) {
        this.verStr = verStr;
    }

    public void setVerDesc(final String verDesc) {
        this.verDesc = verDesc;
    }

    public void setVerDate(final Timestamp verDate) {
        this.verDate = verDate;
    }

}
