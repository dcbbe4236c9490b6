/*
 * Entity for table KVAK with a generated id, an eight-character code and a required name, all
 * validated in the default group.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "KVAK")
public class Kvak {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "KVAK_ID")
    private Integer kvakId;

    /** Код (8 символов) */
    @Size(min = 8, max = 8, message = "{Kvak.kvakKod.Size.message}")
    @Column(name = "KVAK_KOD")
    @NotBlank(message = "{Kvak.kvakKod.NotBlank.message}")
    private String kvakKod;

    /** Наименование */
    @Column(name = "KVAK_NAME")
    @NotBlank(message = "{Kvak.kvakName.NotBlank.message}")
    private String kvakName;

    public Kvak() {
    }

    /**
     * Null until the database generates the key on insert.
     */
    public Integer getKvakId() {
        return kvakId;
    }

    public String getKvakKod() {
        return kvakKod;
    }

    public String getKvakName() {
        return kvakName;
    }

    public void setKvakId(final Integer kvakId) {
        this.kvakId = kvakId;
    }

    /**
     * At validation the code must be exactly 8 characters and not blank. "ABC12345" passes and
     * "ABC1234" fails the size check. Eight spaces pass the size check but fail NotBlank.
     */
    public void setKvakKod(final String kvakKod) {
        this.kvakKod = kvakKod;
    }

    public void setKvakName(final String kvakName) {
        this.kvakName = kvakName;
    }

}
