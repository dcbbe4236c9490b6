/*
 * Maps a KDEPART subdivision row to a JPA entity whose validation runs in a fixed order. The
 * redefined default group sequence checks the Kdepart group, then FieldLevel (the non-blank name),
 * then ClassLevel (IsOldDepart on the whole object). Bean Validation stops at the first group that
 * fails, so IsOldDepart only sees objects that already have a name.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.GroupSequence;
import jakarta.validation.constraints.NotBlank;

import ru.dalmenix.granvur.model.validator.ClassLevel;
import ru.dalmenix.granvur.model.validator.FieldLevel;
import ru.dalmenix.granvur.model.validator.IsOldDepart;

/**
 * подразделение
 */
@Entity
@Table(name = "KDEPART")
@IsOldDepart(groups = ClassLevel.class)
@GroupSequence({Kdepart.class, FieldLevel.class, ClassLevel.class})
public class Kdepart {

    /**
     * идентификатор подразделения
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "DEP_ID")
    private Integer depId;

    /**
     * наименование подразделения
     */
    @NotBlank(groups = FieldLevel.class, message = "{Kdepart.depName.NotBlank.message}")
    @Column(name = "DEP_NAME")
    private String depName;

    /**
     * полное наименование подразделения
     */
    @Column(name = "DEP_FULL_NAME")
    private String depFullName;

    /**
     * признак устаревшей версии
     */
    @Column(name = "IS_OLD")
    private Boolean isOld = false;

    // JPA needs a no-argument constructor, and declaring the three-argument one would otherwise
    // remove the implicit default.
    public Kdepart() {
    }

    // Sets isOld straight from the argument, so passing null replaces the false default from the
    // field initializer.
    public Kdepart(Integer depId, String depName, Boolean isOld) {
        this.depId = depId;
        this.depName = depName;
        this.isOld = isOld;
    }

    public Integer getDepId() { return depId; }

    public String getDepName() { return depName; }

    public String getDepFullName() { return depFullName; }

    public Boolean getIsOld() { return isOld; }

    public void setDepId(Integer depId) { this.depId = depId; }

    public void setDepName(String depName) { this.depName = depName; }

    public void setDepFullName(String depFullName) { this.depFullName = depFullName; }

    public void setIsOld(Boolean isOld) {
        this.isOld = isOld;
    }
}
