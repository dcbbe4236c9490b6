/*
 * Entity for table KSBM with an id, a code and a name, none of which carry validation constraints.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KSBM")
public class Ksbm {

    /** Код записи */
    @Id
    @Column(name="SBM_ID")
    private Integer smbId;

    /**
     * Код СБМ
     */
    @Column(name="KOD")
    private String kod;

    /**
     * Название СБМ
     */
    @Column(name="NAME")
    private String name;

    public Ksbm() {
    }

    public Integer getSmbId() {
        return smbId;
    }

    public String getKod() {
        return kod;
    }

    public String getName() {
        return name;
    }

    /**
     * The id has no generation strategy, so it must be set before a new row is persisted; JPA will
     * not assign one.
     */
    public void setSmbId(final Integer smbId) {
        this.smbId = smbId;
    }

    public void setKod(final String kod) {
        this.kod = kod;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
