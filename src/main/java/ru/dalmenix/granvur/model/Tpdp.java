/*
 * JPA entity for table TPDP that links a Kokved row and a Kokpdtr row and owns a list of TpdpCond
 * rows. The writable keys are the integer id fields; each key also has a read-only association
 * over the same column, so only the id fields change what is stored. The condition list is loaded
 * eagerly, cascades every operation to its TpdpCond rows, and deletes rows removed from the list.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

@Entity
@Table(name = "TPDP")
public class Tpdp {

    /**
     * The database identity column assigns the key, so it stays null until the entity has been
     * persisted.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;
    /**
     * This field is what gets written to KOKVED_ID. Calling setKokved alone leaves the stored key
     * unchanged, because the kokved association is not insertable or updatable. A null value fails
     * validation.
     */
    @NotNull(message = "{Tpdp.okved.NotNull.message}")
    @Column(name = "KOKVED_ID")
    private Integer kokvedId;
    /**
     * This is a read-only mapping over the same KOKVED_ID column, joined to Kokved's ID column. It
     * reflects what the persistence provider loaded, not what was last passed to setKokved.
     */
    @ManyToOne
    @JoinColumn(name = "KOKVED_ID", referencedColumnName = "ID", insertable = false, updatable = false)
    private Kokved kokved;
    @NotNull(message = "{Tpdp.kokpdtr.NotNull.message}")
    @Column(name = "KOKPDTR_ID")
    private Integer kokpdtrId;
    /**
     * The join targets a column named KOKPDTR_ID on the Kokpdtr side, not a column named ID. Like
     * kokved, it is read-only, and the key is changed only through kokpdtrId.
     */
    @ManyToOne
    @JoinColumn(name = "KOKPDTR_ID", referencedColumnName = "KOKPDTR_ID", insertable = false, updatable = false)
    private Kokpdtr kokpdtr;
    /**
     * New instances start as false, but setWuchet2Note1(null) stores null, since this field has no
     * constraint.
     */
    @Column(name = "WUCHET2_NOTE1")
    private Boolean wuchet2Note1 = false;
    /**
     * This one-to-many is unidirectional. The TPDP_ID join column lives in TPDP_COND and is filled
     * from this entity's id. Validation fails on an empty list, and with orphanRemoval a condition
     * dropped from the list is deleted rather than unlinked.
     */
    @NotEmpty(message = "{Tpdp.tpdpConds.NotEmpty.message}")
    @JoinColumn(name = "TPDP_ID", referencedColumnName = "ID")
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TpdpCond> tpdpConds = new ArrayList<>();

    public Integer getId() {
        return this.id;
    }

    public Integer getKokvedId() {
        return this.kokvedId;
    }

    public Kokved getKokved() {
        return this.kokved;
    }

    public Integer getKokpdtrId() {
        return this.kokpdtrId;
    }

    public Kokpdtr getKokpdtr() {
        return this.kokpdtr;
    }

    public Boolean getWuchet2Note1() {
        return this.wuchet2Note1;
    }

    public List<TpdpCond> getTpdpConds() {
        return this.tpdpConds;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setKokvedId(final Integer kokvedId) {
        this.kokvedId = kokvedId;
    }

    public void setKokved(final Kokved kokved) {
        this.kokved = kokved;
    }

    public void setKokpdtrId(final Integer kokpdtrId) {
        this.kokpdtrId = kokpdtrId;
    }

    public void setKokpdtr(final Kokpdtr kokpdtr) {
        this.kokpdtr = kokpdtr;
    }

    public void setWuchet2Note1(final Boolean wuchet2Note1) {
        this.wuchet2Note1 = wuchet2Note1;
    }

    public void setTpdpConds(final List<TpdpCond> tpdpConds) {
        this.tpdpConds = tpdpConds;
    }

}
