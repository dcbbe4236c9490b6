/*
 * Maps a KL_FLD row giving the attributes of one classifier field: its name, displayed name and
 * width, Boolean flags for key, editable, visible and allows-null, and a default value kept as a
 * String. The owning classifier is referenced only through the klId Integer, matching
 * KL_DATA.KL_ID, with no JPA association, so loading a field never loads its KlData.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * атрибуты полей данных
 */
@Entity
@Table(name = "KL_FLD")
public class KlFld {

    /*
    идентификатор поля классификатора
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "FLD_ID")
    private Integer fldId;

    /*
    идентификатор классификатора
     */
    @Column(name = "KL_ID")
    private Integer klId;

    /*
    наименование поля классификатор
     */
    @Column(name = "FLD_NAME")
    private String fldName;

    /*
    отображаемое наименование поля классификатора
     */
    @Column(name = "DISP_NAME")
    private String dispName;

    /*
    отображаемый размер поля классификатора
     */
    @Column(name = "DISP_SIZE")
    private Integer dispSize;

    /*
    признак ключевого поля классификатора
     */
    @Column(name = "IS_KEY")
    private Boolean isKey;

    /*
    признак разрешения редактировать поля классификатора
     */
    @Column(name = "IS_EDIT")
    private Boolean isEdit;

    /*
    признак видимости поля классификатора
     */
    @Column(name = "VISIBLE")
    private Boolean visible;

    /*
    значение по умолчанию поля классификатора
     */
    @Column(name = "DEF_VALUE")
    private String defValue;

    /**
     * признак пустоты поля классификатора
     */
    @Column(name = "HAS_NULL")
    private Boolean hasNull;

    public Integer getFldId() { return fldId; }

    /**
     * A plain Integer rather than an entity reference: nothing in this class checks that a KlData
     * row with this id exists when it is set.
     */
    public Integer getKlId() { return klId; }

    public String getFldName() { return fldName; }

    public String getDispName() { return dispName; }

    public Integer getDispSize() { return dispSize; }

    /**
     * The four flags are Boolean wrappers, so each may be null besides true and false; code such
     * as if (getIsKey()) throws a NullPointerException on null through unboxing.
     */
    public Boolean getIsKey() { return isKey; }

    public Boolean getIsEdit() { return isEdit; }

    public Boolean getVisible() { return visible; }

    /**
     * The default value is held as a String whatever type the field has, and this class performs
     * no conversion of it.
     */
    public String getDefValue() { return defValue; }

    public Boolean getHasNull() { return hasNull; }

    public void setFldId(Integer fldId) { this.fldId = fldId; }

    public void setKlId(Integer klId) { this.klId = klId; }

    public void setFldName(String fldName) { this.fldName = fldName; }

    public void setDispName(String dispName) { this.dispName = dispName; }

    public void setDispSize(Integer dispSize) { this.dispSize = dispSize; }

    public void setIsKey(Boolean isKey) { this.isKey = isKey; }

    public void setIsEdit(Boolean isEdit) { this.isEdit = isEdit; }

    public void setVisible(Boolean visible) { this.visible = visible; }

    public void setDefValue(String defValue) { this.defValue = defValue; }

    public void setHasNull(Boolean hasNull) { this.hasNull = hasNull; }
}
