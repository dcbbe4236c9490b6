/*
 * Maps a row of the OSN table to an entity with a database-generated id and four plain columns.
 * Only docDate carries a constraint, the project's DateValid, which applies when the entity is
 * validated. The getters and setters read and write fields with no other logic.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import ru.dalmenix.granvur.model.validator.DateValid;

@Entity
@Table(name = "OSN")
public class Osn {
  /**
   * IDENTITY generation: null on a new instance, filled by the database on insert.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name="ID")
  private Integer id;
  @Column(name="BASE")
  private String base;
  @Column(name="DOC")
  private String doc;
  @Column(name="DOC_NO")
  private String docNo;
  @DateValid
  @Column(name="DOC_DATE")
  private LocalDate docDate;

  public Integer getId() {
    return id;
  }

  public String getBase() {
    return base;
  }

  public String getDoc() {
    return doc;
  }

  public String getDocNo() {
    return docNo;
  }

  public LocalDate getDocDate() {
    return docDate;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public void setBase(final String base) {
    this.base = base;
  }

  public void setDoc(final String doc) {
    this.doc = doc;
  }

  public void setDocNo(final String docNo) {
    this.docNo = docNo;
  }

  public void setDocDate(final LocalDate docDate) {
    this.docDate = docDate;
  }
}
