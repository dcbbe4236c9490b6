/*
 * Entity for table KSHIFR_FORM6 mapping an id to an F6_SHIFR string, with no validation
 * constraints.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KSHIFR_FORM6")
public class KshifrForm6 {

    /** Код записи */
    @Id
    @Column(name="SHIFR_ID")
    private Integer shifrId;

    /** Шифр формы 6 */
    @Column(name="F6_SHIFR")
    private String f6Shifr;

    public KshifrForm6() {
    }

    public Integer getShifrId() {
        return shifrId;
    }

    public String getF6Shifr() {
        return f6Shifr;
    }

    /**
     * No generated value is declared, so the id must be assigned before a new row is persisted.
     */
    public void setShifrId(final Integer shifrId) {
        this.shifrId = shifrId;
    }

    public void setF6Shifr(final String f6Shifr) {
        this.f6Shifr = f6Shifr;
    }

}
