/*
 * JPA entity for one FAMILY row, linked by PERS_ID and typed by FT_ID. No constructor is declared,
 * so the implicit no-argument one serves JPA.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Entity
@Table(name = "FAMILY")
public class Family {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FAM_ID")
    private Integer famId;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "FT_ID")
    private Integer ftId;

    /**
     * This lazy, read-only association shares FT_ID with ftId, so write ftId to change the type.
     * It is excluded from toString so that printing does not touch the lazy proxy.
     */
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FT_ID", referencedColumnName = "FT_ID", insertable = false, updatable = false)
    private Kfamtype kfamtype;

    @Column(name = "FAM_NAME")
    private String famName;

    /**
     * Held as a string, with no date parsing.
     */
    @Column(name = "FAM_BIRTH")
    private String famBirth;

    @Column(name = "FAM_PLACE")
    private String famPlace;

}
