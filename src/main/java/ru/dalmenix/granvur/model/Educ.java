/*
 * JPA entity for one row of the EDUC table, exposed as a mutable bean whose getters, setters,
 * toString and no-argument constructor come from Lombok. Besides the constructor JPA needs, a
 * two-argument constructor seeds a new row with only its type and main flag.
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

@Getter
@Setter
@ToString
@NoArgsConstructor
@Entity
@Table(name = "EDUC")
public class Educ {

    /**
     * The key comes from a database identity column, so it stays null on a new object until the
     * row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "EDQ_ID")
    private Integer edqId;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "UZ_ID")
    private Integer uzId;

    @Column(name = "DIPLOM")
    private String diplom;

    /**
     * Dates here are plain strings, so no parsing or format check happens at this level.
     */
    @Column(name = "END_DATE")
    private String endDate;

    @Column(name = "OKSO")
    private String okso;

    @Column(name = "TYPE")
    private Integer type;

    @Column(name = "KVAL_ID")
    private Integer kvalId;

    @Column(name = "NAPR_ID")
    private Integer naprId;

    @Column(name = "SC_ID")
    private Integer scId;

    @Column(name = "OBRDOC_ID")
    private Integer obrDocId;

    @Column(name = "DIPLOM_SER")
    private String diplomSer;

    @Column(name = "FORMPREP_ID")
    private Integer formPrepId;

    @Column(name = "END_DATE_GIVE")
    private String endDateGive;

    /**
     * The false default only applies to objects built in Java; a loaded row takes the column
     * value, which may be null.
     */
    @Column(name = "IS_MAIN")
    private Boolean isMain = false;

    /**
     * Every other field, the key included, stays null.
     */
    public Educ(Integer type, boolean isMain) {
        this.type = type;
        this.isMain = isMain;
    }

}
