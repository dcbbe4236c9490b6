/*
 * Carries one calculation-sheet row between JSON and Java objects, with no logic of its own.
 * Jackson reads each upper-case key through the annotated setter. Because field, getter and setter
 * share one property name, it writes the value back under the same key. Every value is a nullable
 * Integer or String, so a key that is missing or null in the input stays null here, and callers
 * must check before unboxing. A JSON number outside the int range makes reading an Integer column
 * fail.
 */
package ru.dalmenix.granvur.model.dto.export;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Запись о справке-расчете (по роду должности)
 */
public class Form6Dto {

    /** Код профессии **/
    @JsonProperty("CPROF_ID")
    private Integer cprofId;            // 'CPROF_ID'

    /** Код формуляра расчета **/
    @JsonProperty("F6_ID")
    private Integer f6Id;               // 'F6_ID'

    /** Название должности для печати **/
    @JsonProperty("PRINT_NAME")
    private String printName;

    /**
     * Kept as raw text; nothing in this class parses or evaluates it, so readers get exactly the
     * string that came in.
     */
    @JsonProperty("EXPRESSION")
    private String expression;          // 'EXPRESSION'

    /**
     * An Integer, not a Boolean, so any whole number or null can arrive; the class sets no range
     * on it.
     */
    @JsonProperty("CALCULATE")
    private Integer calculate;          // 'CALCULATE'

    @JsonProperty("COL_B")
    private Integer colB;               // 'COL_B'

    @JsonProperty("TOTAL")
    private Integer total;

    /**
     * Stored as received, not summed from OFFICER_GPZ and SOLDIER_GPZ, so the total agrees with
     * its parts only if the source makes it agree.
     */
    @JsonProperty("TOTAL_GPZ")
    private Integer totalGPZ;

    @JsonProperty("OFFICER_GPZ")
    private Integer officerGPZ;         // 'OFFICER_GPZ'

    @JsonProperty("SOLDIER_GPZ")
    private Integer soldierGPZ;

    @JsonProperty("GODN_B")
    private Integer godnB;             // 'GODN_B'

    /**
     * Like TOTAL_GPZ, kept independently of OFFICER_BRON and SOLDIER_BRON; no check ties the three
     * together.
     */
    @JsonProperty("TOTAL_BRON")
    private Integer totalBron;         // 'TOTAL_BRON'

    @JsonProperty("OFFICER_BRON")
    private Integer officerBron;         // 'OFFICER_BRON'

    @JsonProperty("SOLDIER_BRON")
    private Integer soldierBron;         // 'SOLDIER_BRON'

    @JsonProperty("COL_9")
    private Integer col9;             // 'COL_9'

    @JsonProperty("MOB_GPZ")
    private Integer mobGPZ;

    @JsonProperty("OFFICER_MOB_GPZ")
    private Integer officerMobGPZ;         // 'OFFICER_MOB_GPZ'

    @JsonProperty("GPP")
    private Integer gpp;             // 'GPP'

    @JsonProperty("WARTIME_PLAN")
    private Integer wartimePlan;             // 'WARTIME_PLAN'

    @JsonProperty("MIR_GPP")
    private Integer mirGPP;             // 'MIR_GPP'

    @JsonProperty("MOB_GPP")
    private Integer mobGPP;             // 'MOB_GPP'

    @JsonProperty("COL_15")
    private Integer col15;             // 'COL_15'

    /**
     * Declared String while COL_9 and COL_15 are Integer, so this column keeps its text unparsed,
     * including any leading zeros or spaces.
     */
    @JsonProperty("COL_16")
    private String col16;

    /**
     * Also text; COL_10T and COL_12T are held as strings beside the numeric columns.
     */
    @JsonProperty("COL_10T")
    private String col10T;

    @JsonProperty("COL_12T")
    private String col12T;



    /**
     * Getters carry no annotation; Jackson joins each one to the annotated field of the same
     * property name, so serialization emits the upper-case keys, not camelCase names.
     */
    public Integer getCprofId() {
        return cprofId;
    }

    public Integer getF6Id() {
        return f6Id;
    }

    public String getPrintName() {
        return printName;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Returns the stored Integer as is; comparing two such values with == compares references, so
     * use equals, or unbox after a null check.
     */
    public Integer getCalculate() {
        return calculate;
    }

    public Integer getColB() {
        return colB;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getTotalGPZ() {
        return totalGPZ;
    }

    public Integer getOfficerGPZ() {
        return officerGPZ;
    }

    public Integer getSoldierGPZ() {
        return soldierGPZ;
    }

    public Integer getGodnB() {
        return godnB;
    }

    public Integer getTotalBron() {
        return totalBron;
    }

    public Integer getOfficerBron() {
        return officerBron;
    }

    public Integer getSoldierBron() {
        return soldierBron;
    }

    public Integer getCol9() {
        return col9;
    }

    public Integer getMobGPZ() {
        return mobGPZ;
    }

    public Integer getOfficerMobGPZ() {
        return officerMobGPZ;
    }

    public Integer getGpp() {
        return gpp;
    }

    public Integer getWartimePlan() {
        return wartimePlan;
    }

    public Integer getMirGPP() {
        return mirGPP;
    }

    public Integer getMobGPP() {
        return mobGPP;
    }

    public Integer getCol15() {
        return col15;
    }

    public String getCol16() {
        return col16;
    }

    public String getCol10T() {
        return col10T;
    }

    public String getCol12T() {
        return col12T;
    }

    /**
     * Each setter repeats the key from its field; when renaming a key, change both annotations
     * together so reading and writing keep using one name.
     */
    @JsonProperty("CPROF_ID")
    public void setCprofId(final Integer cprofId) {
        this.cprofId = cprofId;
    }

    @JsonProperty("F6_ID")
    public void setF6Id(final Integer f6Id) {
        this.f6Id = f6Id;
    }

    @JsonProperty("PRINT_NAME")
    public void setPrintName(final String printName) {
        this.printName = printName;
    }

    @JsonProperty("EXPRESSION")
    public void setExpression(final String expression) {
        this.expression = expression;
    }

    @JsonProperty("CALCULATE")
    public void setCalculate(final Integer calculate) {
        this.calculate = calculate;
    }

    @JsonProperty("COL_B")
    public void setColB(final Integer colB) {
        this.colB = colB;
    }

    @JsonProperty("TOTAL")
    public void setTotal(final Integer total) {
        this.total = total;
    }

    @JsonProperty("TOTAL_GPZ")
    public void setTotalGPZ(final Integer totalGPZ) {
        this.totalGPZ = totalGPZ;
    }

    @JsonProperty("OFFICER_GPZ")
    public void setOfficerGPZ(final Integer officerGPZ) {
        this.officerGPZ = officerGPZ;
    }

    @JsonProperty("SOLDIER_GPZ")
    public void setSoldierGPZ(final Integer soldierGPZ) {
        this.soldierGPZ = soldierGPZ;
    }

    @JsonProperty("GODN_B")
    public void setGodnB(final Integer godnB) {
        this.godnB = godnB;
    }

    @JsonProperty("TOTAL_BRON")
    public void setTotalBron(final Integer totalBron) {
        this.totalBron = totalBron;
    }

    @JsonProperty("OFFICER_BRON")
    public void setOfficerBron(final Integer officerBron) {
        this.officerBron = officerBron;
    }

    @JsonProperty("SOLDIER_BRON")
    public void setSoldierBron(final Integer soldierBron) {
        this.soldierBron = soldierBron;
    }

    @JsonProperty("COL_9")
    public void setCol9(final Integer col9) {
        this.col9 = col9;
    }

    @JsonProperty("MOB_GPZ")
    public void setMobGPZ(final Integer mobGPZ) {
        this.mobGPZ = mobGPZ;
    }

    @JsonProperty("OFFICER_MOB_GPZ")
    public void setOfficerMobGPZ(final Integer officerMobGPZ) {
        this.officerMobGPZ = officerMobGPZ;
    }

    @JsonProperty("GPP")
    public void setGpp(final Integer gpp) {
        this.gpp = gpp;
    }

    @JsonProperty("WARTIME_PLAN")
    public void setWartimePlan(final Integer wartimePlan) {
        this.wartimePlan = wartimePlan;
    }

    @JsonProperty("MIR_GPP")
    public void setMirGPP(final Integer mirGPP) {
        this.mirGPP = mirGPP;
    }

    @JsonProperty("MOB_GPP")
    public void setMobGPP(final Integer mobGPP) {
        this.mobGPP = mobGPP;
    }

    @JsonProperty("COL_15")
    public void setCol15(final Integer col15) {
        this.col15 = col15;
    }

    @JsonProperty("COL_16")
    public void setCol16(final String col16) {
        this.col16 = col16;
    }

    @JsonProperty("COL_10T")
    public void setCol10T(final String col10T) {
        this.col10T = col10T;
    }

    /**
     * Adding a column means a field, getter and setter that all resolve to the same property name
     * and JSON key.
     */
    @JsonProperty("COL_12T")
    public void setCol12T(final String col12T) {
        this.col12T = col12T;
    }
}
