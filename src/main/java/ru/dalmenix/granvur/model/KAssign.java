/*
 * JPA entity mapped to KASSIGN that holds a kind of assignment as a generated id and a name.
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

/**
 * Вид поручения
 */
@Entity
@Table(name = "KASSIGN")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class KAssign {

    /**
     * IDENTITY: the database assigns the id on insert, so it stays null on a new object until it
     * is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "NAME")
    private String name;
}
