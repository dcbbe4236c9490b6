package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

/**
 * передача дел, передача личного дела сотрудника в другое подразделение, тип документа
 */
@Entity
@Table(name = "KOBRDOC")
public class KObrDoc {

    /**
     * идентификатор типа передачи дела в другое подразделение
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "KOBRDOC_ID")
    private Integer kObrDocId;

    /*
    наименование типа передачи дела в другое подразделение
     */
    @NotBlank(message = "{KObrDoc.kObrDocName.NotBlank.message}")
    @Column(name = "KOBRDOC_NAME")
    private String kObrDocName;

    public Integer getKObrDocId() {
        return kObrDocId;
    }

    public String getKObrDocName() {
        return kObrDocName;
    }

    /**
     * On insert the id comes from the database identity column, so leave it null for a new record.
     */
    public void setKObrDocId(Integer kObrDocId) {
        this.kObrDocId = kObrDocId;
    }

    /**
     * NotBlank is checked only when the entity is validated; this setter itself accepts null or
     * blank.
     */
    public void setKObrDocName(String kObrDocName) {
        this.kObrDocName = kObrDocName;
    }
}
