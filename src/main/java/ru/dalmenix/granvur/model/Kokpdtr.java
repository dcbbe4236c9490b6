/*
 * Reference entity stored in table KOKPDTR, holding a database-generated id, a numeric code and a
 * name. Validation follows the class's group sequence: first the default group, then the
 * FieldLevel checks on code and name, then the class-level OkpdtrCodeValid check. Each later group
 * runs only when the earlier ones report no violations, so the class-level check sees a code that
 * is already non-blank and all digits.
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
import jakarta.validation.constraints.Pattern;

import ru.dalmenix.granvur.model.validator.ClassLevel;
import ru.dalmenix.granvur.model.validator.FieldLevel;
import ru.dalmenix.granvur.model.validator.OkpdtrCodeValid;

@Entity
@Table(name = "KOKPDTR")
@OkpdtrCodeValid(groups = { ClassLevel.class }, message = "{Kokpdtr.OkpdtrCodeValid.message}")
@GroupSequence(value = { Kokpdtr.class, FieldLevel.class, ClassLevel.class })
public class Kokpdtr {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name="KOKPDTR_ID")
    private Integer kokpdtrId;

    /** Коды видов деятельности */
    @Pattern(groups = FieldLevel.class, regexp = "\\d{1,10}", message = "{Kokpdtr.kokpdtrCode.Pattern.message}")
    @NotBlank(groups = FieldLevel.class, message = "{Kokpdtr.kokpdtrCode.NotBlank.message}")
    @Column(name="KOKPDTR_CODE")
    private String kokpdtrCode;

    /** Наименование записи */
    @NotBlank(groups = FieldLevel.class, message = "{Kokpdtr.kokpdtrName.NotBlank.message}")
    @Column(name="KOKPDTR_NAME")
    private String kokpdtrName;

    public Kokpdtr() { }

    // Stays null until the entity is persisted, because the IDENTITY strategy lets the database
    // assign the key on insert.
    public Integer getKokpdtrId() {
        return kokpdtrId;
    }

    public String getKokpdtrCode() {
        return kokpdtrCode;
    }

    public String getKokpdtrName() {
        return kokpdtrName;
    }

    public void setKokpdtrId(final Integer kokpdtrId) {
        this.kokpdtrId = kokpdtrId;
    }

    // Stores the value as given. The rule of 1 to 10 digits is applied only when the bean is
    // validated, so "0042" passes and "42a" fails.
    public void setKokpdtrCode(final String kokpdtrCode) {
        this.kokpdtrCode = kokpdtrCode;
    }

    public void setKokpdtrName(final String kokpdtrName) {
        this.kokpdtrName = kokpdtrName;
    }

}
