/*
 * Maps one row of the KVODUD table, a driving-licence category, to a JPA entity whose id comes
 * from the database and whose code and name are checked by Bean Validation before save.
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

/**
 * Категории водительских удостоверений
 */
@Entity
@Table(name = "KVODUD")
public class KVodUd {

    /*
    идентификатор категории водительских удостоверений
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "VODUD_ID")
    private Integer vodudId;

    /*
    Код удостоверений
     */
    @Size(max = 4, message = "{KVodUd.code.Size.message}")
    @NotBlank(message = "{KVodUd.code.NotBlank.message}")
    @Column(name = "CODE")
    private String code;

    /*
    наименование категории водительских удостоверений
     */
    @NotBlank(message = "{KVodUd.name.NotBlank.message}")
    @Column(name = "NAME")
    private String name;

    /**
     * Null until the entity is persisted, because the IDENTITY strategy lets the database assign
     * the key on insert.
     */
    public Integer getVodudId() { return vodudId; }

    public String getCode() { return code; }

    public String getName() { return name; }

    public void setVodudId(Integer vodudId) { this.vodudId = vodudId; }

    /**
     * Stores the value unchecked; the rules of at most 4 characters and not blank apply only when
     * a validator runs, so "B" or "C1E" pass and "ABCDE" fails.
     */
    public void setCode(String code) { this.code = code; }

    public void setName(String name) { this.name = name; }
}
