/*
 * Entity for PHONES that stores one number per row under a phId generated by the database. The row
 * is tied to a person only through the plain persId column, with no association.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "PHONES")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class Phones {

    /**
     * Sets only phType. phId is assigned on insert, and persId and phNumber stay null until the
     * caller sets them.
     */
    public Phones(Integer phType) {
        this.phType = phType;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PH_ID")
    private Integer phId;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "PH_TYPE")
    private Integer phType;

    @Column(name = "PH_NUMBER")
    private String phNumber;
}
