/*
 * Maps rows of the KCPROF2015 table to a JPA entity holding a name, print name, expression, state
 * and line number; it declares no validation constraints and no generated key, so callers supply
 * every value, the id included.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * профРегистр
 */
@Entity
@Table(name = "KCPROF2015")
public class Kcprof2015 {

    /*
    идентификатор профРегистр
     */
    @Id
    @Column(name = "CPROF_ID")
    private Integer cprofId;

    /*
    наименование профРегистр
     */
    @Column(name = "CPROF_NAME")
    private String cprofName;

    /*
    печатное наименование профРегистр
     */
    @Column(name = "PRINT_NAME")
    private String printName;

    /*
    выражение для профРегистр
     */
    @Column(name = "EXPRESSION")
    private String expression;

    /*
    состояние профРегистр
     */
    @Column(name = "STATE")
    private int state;

    /*
    номер строки профРегистр
     */
    @Column(name = "LINE_NO")
    private Integer lineNo;

    /**
     * The id is not generated, so it must be set through setCprofId before persisting, and two
     * objects with the same value collide on the primary key.
     */
    public Integer getCprofId() { return cprofId; }

    public String getCprofName() { return cprofName; }

    public String getPrintName() { return printName; }

    public String getExpression() { return expression; }

    /**
     * State is a primitive int, so it reads 0 on a new object and can never be null, unlike the
     * Integer fields beside it.
     */
    public int getState() { return state; }

    public Integer getLineNo() { return lineNo; }

    public void setCprofId(Integer cprofId) { this.cprofId = cprofId; }

    public void setCprofName(String cprofName) { this.cprofName = cprofName; }

    public void setPrintName(String printName) { this.printName = printName; }

    public void setExpression(String expression) { this.expression = expression; }

    public void setState(int state) { this.state = state; }

    public void setLineNo(Integer lineNo) { this.lineNo = lineNo; }
}
