/*
 * JPA entity for one FORM6_2015 row, holding CPROF_ID as a generated key and F6_ID as a plain
 * column. It also carries PRINT_NAME, an EXPRESSION text with a CALCULATE flag, and a set of
 * integer counters. Most counters have a string column of the same name ending in _VAL. The class
 * only stores these values. Nothing here evaluates the expression or keeps a counter in step with
 * its _VAL string. There is no Lombok toString, so printing shows only the default object
 * identity.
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
@Table(name = "FORM6_2015")
public class Form62015 {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CPROF_ID")
    private Integer cprofId;

    @Column(name = "F6_ID")
    private Integer f6Id;

    @Column(name = "PRINT_NAME")
    private String printName;

    @Column(name = "EXPRESSION")
    private String expression;

    @Column(name = "CALCULATE")
    private Integer calculate;

    @Column(name = "COL_B")
    private Integer colB;

    /**
     * Counters start at 0 on objects created in Java, so adding to them does not unbox a null.
     * Rows loaded from the database take the stored value instead, which can be null.
     */
    @Column(name = "TOTAL")
    private Integer total = 0;

    @Column(name = "TOTAL_GPZ")
    private Integer totalGPZ = 0;

    @Column(name = "OFFICER_GPZ")
    private Integer officerGPZ = 0;

    @Column(name = "SOLDIER_GPZ")
    private Integer soldierGPZ = 0;

    @Column(name = "GODN_B")
    private Integer godnB = 0;

    @Column(name = "TOTAL_BRON")
    private Integer totalBron = 0;

    @Column(name = "OFFICER_BRON")
    private Integer officerBron = 0;

    @Column(name = "SOLDIER_BRON")
    private Integer soldierBron = 0;

    /**
     * COL_B, COL_9 and COL_15 have no initializer, so they are null on a new object. Unboxing them
     * to int throws NullPointerException.
     */
    @Column(name = "COL_9")
    private Integer col9;

    @Column(name = "MOB_GPZ")
    private Integer mobGPZ = 0;

    @Column(name = "GPP")
    private Integer gpp = 0;

    @Column(name = "OFFICER_MOB_GPZ")
    private Integer officerMobGPZ = 0;

    @Column(name = "WARTIME_PLAN")
    private Integer wartimePlan = 0;

    @Column(name = "MIR_GPP")
    private Integer mirGPP = 0;

    @Column(name = "MOB_GPP")
    private Integer mobGPP = 0;

    @Column(name = "COL_15")
    private Integer col15;

    /**
     * Unlike the other numbered columns, COL_16, COL_10T and COL_12T are strings.
     */
    @Column(name = "COL_16")
    private String col16;

    @Column(name = "COL_10T")
    private String col10T;

    @Column(name = "COL_12T")
    private String col12T;

    /**
     * The _VAL strings have no defaults and stay null until set or loaded.
     */
    @Column(name = "TOTAL_VAL")
    private String totalVal;

    @Column(name = "TOTAL_GPZ_VAL")
    private String totalGPZVal;

    @Column(name = "OFFICER_GPZ_VAL")
    private String officerGPZVal;

    @Column(name = "SOLDIER_GPZ_VAL")
    private String soldierGPZVal;

    @Column(name = "GODN_B_VAL")
    private String godnBVal;

    @Column(name = "TOTAL_BRON_VAL")
    private String totalBronVal;

    @Column(name = "OFFICER_BRON_VAL")
    private String officerBronVal;

    @Column(name = "SOLDIER_BRON_VAL")
    private String soldierBronVal;

    @Column(name = "MOB_GPZ_VAL")
    private String mobGPZVal;

    @Column(name = "WARTIME_PLAN_VAL")
    private String wartimePlanVal;

    @Column(name = "MIR_GPP_VAL")
    private String mirGPPVal;

    @Column(name = "MOB_GPP_VAL")
    private String mobGPPVal;

}
