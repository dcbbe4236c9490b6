/*
 * Maps a KL_DATA row describing a data set used in the system: its name, displayed name, an edit
 * status and a hand-sort string. KlFld holds the same KL_ID as a plain Integer rather than a JPA
 * relationship, so the two are linked only by equal id values.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;

/**
 * список применяемых в системе данных
 */
@Entity
@Table(name = "KL_DATA")
public class KlData {

    /**
    идентификатор кл данных
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "KL_ID")
    private Integer klId;

    /**
     * наименование кл данных
     */
    @Column(name = "KL_NAME")
    private String klName;

    /**
     * отображаемое наименование кл данных
     */
    @Column(name = "DISP_NAME")
    private String dispName;

    /**
     * признак разрешения редактировать кл данных
     */
    @Column(name = "IS_EDIT")
    private ClassifierEditStatus isEdit;

    /**
     * пользовательская сортировка кл данных
     */
    @Column(name = "HAND_SORT")
    private String handSort;

    /**
     * Null until the database assigns the IDENTITY key on insert; KlFld rows cannot point at a
     * KlData object before it has this value.
     */
    public Integer getKlId() { return klId; }

    public String getKlName() { return klName; }

    public String getDispName() { return dispName; }

    /**
     * Returns a ClassifierEditStatus constant, not a Boolean, so callers compare it against the
     * enum's values; KlFld.getIsEdit by contrast returns a Boolean.
     */
    public ClassifierEditStatus getIsEdit() { return isEdit; }

    public String getHandSort() { return handSort; }

    public void setKlId(Integer klId) { this.klId = klId; }

    public void setKlName(String klName) { this.klName = klName; }

    public void setDispName(String dispName) { this.dispName = dispName; }

    public void setIsEdit(ClassifierEditStatus isEdit) { this.isEdit = isEdit; }

    public void setHandSort(String handSort) { this.handSort = handSort; }
}
