/*
 * JPA entity for a PERS_DEPS row that links a person id to a department id as two plain integer
 * columns. There are no JPA relations, so loading a row never loads the person or the department.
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
 * Подразделение, в котором сотрудник уполномочен выдавать удостоверения
 */
@Entity
@Table(name = "PERS_DEPS")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class PersDeps {

    /**
     * Generated by the database on insert, so a new link has a null id until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "DEP_ID")
    private Integer depId;
}
