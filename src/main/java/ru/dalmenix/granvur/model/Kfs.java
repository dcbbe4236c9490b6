/*
 * Maps a KFS fitness-category row to a JPA entity with a generated id, a name of at most 100
 * characters and a two-digit code, all checked by Bean Validation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

/**
 * категории годности к воинской службе
 */
@Entity
@Table(name = "KFS")
public class Kfs {

    /**
     * идентификатор категории годности
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "FS_ID")
    private Integer fsId;

    /**
     * наименование категории годности
     */
    @Size(max = 100, message = "{Kfs.fsName.Size.message}")
    @NotBlank(message = "{Kfs.fsName.NotBlank.message}")
    @Column(name = "FS_NAME")
    private String fsName;

    /**
     * код категории годности
     */
    @Pattern(regexp = "\\d{2}", message = "{Kfs.kod.Pattern.message}")
    @NotBlank(message = "{Kfs.kod.NotBlank.message}")
    @Column(name = "KOD")
    private String kod;

    public Integer getFsId() { return fsId; }

    public String getFsName() { return fsName; }

    public String getKod() { return kod; }

    public void setFsId(Integer fsId) { this.fsId = fsId; }

    /**
     * Setters store values unchecked; the length, pattern and blank rules only apply when a
     * validator runs.
     */
    public void setFsName(String fsName) {
        this.fsName = fsName;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }
}
