/*
 * Maps rows of the LANGS table to a JPA entity that links three integer columns under a
 * database-generated key, and toString gives a readable dump for logs.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "LANGS")
public class Langs {

    public Integer getId() {
        return id;
    }

    public Integer getPersId() {
        return persId;
    }

    public Integer getLangId() {
        return langId;
    }

    public Integer getLskId() {
        return lskId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPersId(Integer persId) {
        this.persId = persId;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public void setLskId(Integer lskId) {
        this.lskId = lskId;
    }

    /**
     * JPA needs a no-argument constructor to build entities when it loads rows.
     */
    public Langs() {
    }

    /**
     * Filled by the identity column on insert, and null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "LANG_ID")
    private Integer langId;

    @Column(name = "LSK_ID")
    private Integer lskId;

    @Override
    public String toString() {
        // Goes through the getters and prints null for unset fields. For example, an unsaved row
        // gives Langs(id=null, persId=5, langId=2, lskId=null).
        return "Langs(" +
                "id=" + getId() + ", " +
                "persId=" + getPersId() + ", " +
                "langId=" + getLangId() + ", " +
                "lskId=" + getLskId() + ")";
    }


}
