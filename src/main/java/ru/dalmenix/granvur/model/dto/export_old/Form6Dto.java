/*
 * Holds one row of a table of 24 columns, each bound to a JSON key such as CPROF_ID or Col_1 for
 * Jackson to read and write. Every column is annotated twice, on the field and on its setter, with
 * the same key and index. The unannotated getters pick the key up from the field, so serialization
 * and deserialization share one key per column. All values are boxed Integer or String, so any
 * column can be null, and no method checks or converts what it stores.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * F6
 */
@SuppressWarnings("SpellCheckingInspection")
public class Form6Dto {

    /**
     * Index values run from 1 to 24 in field declaration order. A new column should take an unused
     * number on both its field and its setter so the numbering stays unique.
     */
    @JsonProperty(value = "CPROF_ID", index = 1)
    private Integer cprofId;            // ИД списка профессий
    @JsonProperty(value = "F6_ID", index = 2)
    private Integer f6Id;               // ИД формы 6
    /**
     * Keys here mix cases, as in Print_NAME, Expression and Calculate, and Jackson matches them
     * case-sensitively by default, so input spelled PRINT_NAME would not bind to this field.
     */
    @JsonProperty(value = "Print_NAME", index = 3)
    private String printName;           // Название ОКПДТР
    @JsonProperty(value = "Expression", index = 4)
    private String expression;          // Вариант ОКПДТР
    @JsonProperty(value = "Calculate", index = 5)
    private Integer calculate;          // признак расчета
    @JsonProperty(value = "Col_B", index = 6)
    private Integer colB;               // всего работающих военнообязанных
    /**
     * Col_1 is stored in a field named total, and from here on the Java names do not follow the
     * column numbers. Only the annotation decides which JSON key fills which field.
     */
    @JsonProperty(value = "Col_1", index = 7)
    private Integer total;              // в том числе граждан, пребывающих в запасе
    @JsonProperty(value = "Col_2", index = 8)
    private Integer totalGPZ;           // всего абс число рабочих ГПЗ
    @JsonProperty(value = "Col_3", index = 9)
    private Integer officerGPZ;         // в том числе ГПЗ офицеров
    @JsonProperty(value = "Col_4", index = 10)
    private Integer soldierGPZ;         // в том числе ГПЗ сержантов и солдат
    @JsonProperty(value = "Col_5", index = 11)
    private Integer godnB;              // годных к военной службе
    @JsonProperty(value = "Col_6", index = 12)
    private Integer totalBron;          // абс всего работников по брони
    @JsonProperty(value = "Col_7", index = 13)
    private Integer officerBron;        // в том числе офицеров по брони
    @JsonProperty(value = "Col_8", index = 14)
    private Integer soldierBron;        // в том числе сержантов и солдат по брони
    @JsonProperty(value = "Col_9", index = 15)
    private Integer col9;
    @JsonProperty(value = "Col_10", index = 16)
    private Integer mobGPZ;             // мобилизационное предприятие по ГПЗ
    @JsonProperty(value = "Col_11", index = 17)
    private Integer gpp;                // ГПП
    @JsonProperty(value = "Col_12", index = 18)
    private Integer wartimePlan;        // всего работников на военный период
    @JsonProperty(value = "Col_13", index = 19)
    private Integer mirGPP;             // мирное время будет служить ГПП
    @JsonProperty(value = "Col_14", index = 20)
    private Integer mobGPP;             // мобилизационное предприятие ГПП
    @JsonProperty(value = "Col_15", index = 21)
    private Integer col15;
    /**
     * Col_16 is the only numbered column held as String, so its value travels as text while the
     * other numbered columns are whole numbers.
     */
    @JsonProperty(value = "Col_16", index = 22)
    private String col16;
    /**
     * Col_10T and Col_12T sit beside Col_10 and Col_12 but are held as String, so their codes are
     * carried as text such as "11" rather than the number 11.
     */
    @JsonProperty(value = "Col_10T", index = 23)
    private String col10T; // Col_10 10-средний, 11-выс 12-неполн высш.
    @JsonProperty(value = "Col_12T", index = 24)
    private String col12T; // Col_12 10-средний, 11-выс 12-неполн высш.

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
     * The flag is returned exactly as stored, and this class never reads it to choose any
     * behaviour.
     */
    public Integer getCalculate() {
        return calculate;
    }

    public Integer getColB() {
        return colB;
    }

    /**
     * The getter returns the stored Col_1 value, not a sum of other columns, since nothing in this
     * class computes totals.
     */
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
     * Each setter repeats its field's key and index. If one is renamed without the other, Jackson
     * sees two explicit names for one property and reports a conflict.
     */
    @JsonProperty(value = "CPROF_ID", index = 1)
    public void setCprofId(Integer cprofId) {
        this.cprofId = cprofId;
    }

    @JsonProperty(value = "F6_ID", index = 2)
    public void setF6Id(Integer f6Id) {
        this.f6Id = f6Id;
    }

    @JsonProperty(value = "Print_NAME", index = 3)
    public void setPrintName(String printName) {
        this.printName = printName;
    }

    @JsonProperty(value = "Expression", index = 4)
    public void setExpression(String expression) {
        this.expression = expression;
    }

    @JsonProperty(value = "Calculate", index = 5)
    public void setCalculate(Integer calculate) {
        this.calculate = calculate;
    }

    @JsonProperty(value = "Col_B", index = 6)
    public void setColB(Integer colB) {
        this.colB = colB;
    }

    /**
     * JSON key Col_1 arrives through this setter into the field named total.
     */
    @JsonProperty(value = "Col_1", index = 7)
    public void setTotal(Integer total) {
        this.total = total;
    }

    @JsonProperty(value = "Col_2", index = 8)
    public void setTotalGPZ(Integer totalGPZ) {
        this.totalGPZ = totalGPZ;
    }

    @JsonProperty(value = "Col_3", index = 9)
    public void setOfficerGPZ(Integer officerGPZ) {
        this.officerGPZ = officerGPZ;
    }

    @JsonProperty(value = "Col_4", index = 10)
    public void setSoldierGPZ(Integer soldierGPZ) {
        this.soldierGPZ = soldierGPZ;
    }

    @JsonProperty(value = "Col_5", index = 11)
    public void setGodnB(Integer godnB) {
        this.godnB = godnB;
    }

    @JsonProperty(value = "Col_6", index = 12)
    public void setTotalBron(Integer totalBron) {
        this.totalBron = totalBron;
    }

    @JsonProperty(value = "Col_7", index = 13)
    public void setOfficerBron(Integer officerBron) {
        this.officerBron = officerBron;
    }

    @JsonProperty(value = "Col_8", index = 14)
    public void setSoldierBron(Integer soldierBron) {
        this.soldierBron = soldierBron;
    }

    /**
     * Setters store null as given. A column that is absent from the input leaves its field null,
     * and a JSON null sets it to null.
     */
    @JsonProperty(value = "Col_9", index = 15)
    public void setCol9(Integer col9) {
        this.col9 = col9;
    }

    @JsonProperty(value = "Col_10", index = 16)
    public void setMobGPZ(Integer mobGPZ) {
        this.mobGPZ = mobGPZ;
    }

    @JsonProperty(value = "Col_11", index = 17)
    public void setGpp(Integer gpp) {
        this.gpp = gpp;
    }

    @JsonProperty(value = "Col_12", index = 18)
    public void setWartimePlan(Integer wartimePlan) {
        this.wartimePlan = wartimePlan;
    }

    @JsonProperty(value = "Col_13", index = 19)
    public void setMirGPP(Integer mirGPP) {
        this.mirGPP = mirGPP;
    }

    @JsonProperty(value = "Col_14", index = 20)
    public void setMobGPP(Integer mobGPP) {
        this.mobGPP = mobGPP;
    }

    @JsonProperty(value = "Col_15", index = 21)
    public void setCol15(Integer col15) {
        this.col15 = col15;
    }

    /**
     * The parameter is a String, so a JSON number for Col_16 is accepted as text under Jackson's
     * default scalar coercion.
     */
    @JsonProperty(value = "Col_16", index = 22)
    public void setCol16(String col16) {
        this.col16 = col16;
    }

    @JsonProperty(value = "Col_10T", index = 23)
    public void setCol10T(String col10T) {
        this.col10T = col10T;
    }

    /**
     * Col_12T at index 24 ends the numbering, and like the other setters this one stores the code
     * text without checking it.
     */
    @JsonProperty(value = "Col_12T", index = 24)
    public void setCol12T(String col12T) {
        this.col12T = col12T;
    }
}
