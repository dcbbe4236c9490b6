/*
 * Maps a KLANG row, a language with a six-digit OKIN code and a name, to a JPA entity with a
 * database-generated id and validated fields.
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

@Entity
@Table(name = "KLANG")
public class Klang {

    /**
     * Идентификатор языка ОКИН
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "LANG_ID")
    private Integer langId;

    /*
    код языка ОКИН
     */
    @Pattern(regexp = "\\d{6}", message = "{Klang.okin.Pattern.message}")
    @NotBlank(message = "{Klang.okin.NotBlank.message}")
    @Column(name = "OKIN")
    private String okin;

    /*
    наименование языка ОКИН
     */
    @NotBlank(message = "{Klang.okinName.NotBlank.message}")
    @Column(name = "OKIN_NAME")
    private String okinName;

    /**
     * Null until the entity is inserted and the database assigns the key.
     */
    public Integer getLangId() {
        return langId;
    }

    public String getOkin() {
        return okin;
    }

    public String getOkinName() {
        return okinName;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public void setOkin(String okin) {
        this.okin = okin;
    }

    public void setOkinName(String okinName) {
        this.okinName = okinName;
    }
}
