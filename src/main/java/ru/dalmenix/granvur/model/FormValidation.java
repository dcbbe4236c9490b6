/*
 * JPA entity for one FORM_VALIDATION row, pairing a form id and a field name with expression text
 * and a message. The class only stores them; nothing here evaluates the expression.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "FORM_VALIDATION")
public class FormValidation {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "FORM_ID")
    private Integer formId;

    @Column(name = "FIELD_NAME")
    private String fieldName;

    @Column(name = "EXPRESSION")
    private String expression;

    @Column(name = "MESSAGE")
    private String message;

}
