/*
 * Maps MVKORDER rows to a JPA entity that owns a list of MvkOrderPerson rows, joined through their
 * MVKORDER_ID column. Every operation cascades, so saving or deleting an order saves or deletes
 * its persons too. A callback before each insert and update clears zapros once docDate is set.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Entity
@Table(name = "MVKORDER")
public class MvkOrder {


    public MvkOrder() {
    }

    public Integer getId() {
        return id;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public LocalDate getDocDate() {
        return docDate;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public Boolean getZapros() {
        return zapros;
    }

    public List<MvkOrderPerson> getPersons() {
        return persons;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setDocDate(LocalDate docDate) {
        this.docDate = docDate;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setZapros(Boolean zapros) {
        this.zapros = zapros;
    }

    public void setPersons(List<MvkOrderPerson> persons) {
        this.persons = persons;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DOCNUMBER")
    private String docNumber;

    @Column(name = "DOCDATE")
    private LocalDate docDate;

    @Column(name = "CALLNUMBER")
    private String callNumber;

    /**
     * Starts as false only for objects made with new, while a loaded row takes the stored value.
     */
    @Column(name = "ZAPROS")
    private Boolean zapros = false;

    /**
     * The order side writes MVKORDER_ID on each person row. With orphanRemoval, taking a person
     * out of this list deletes its row at the next flush.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "MVKORDER_ID", referencedColumnName = "ID")
    private List<MvkOrderPerson> persons = new ArrayList<>();


    /**
     * Runs before an insert and before an update of a changed entity. For example, zapros=true
     * with docDate null is stored as true, and once docDate is set it is stored as false.
     */
    @PrePersist
    @PreUpdate
    void onPrePersist() {
        if (Objects.nonNull(docDate)) {
            this.zapros = false;
        }
    }

}
