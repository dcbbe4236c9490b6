/*
 * Holder for one printed row: a printName and eight Integer counts. It is filled either through
 * the constructor or through the setters. Nothing in this class computes a value; resourcePercent
 * is supplied as given and is not derived from the other counts.
 */
package ru.dalmenix.granvur.model.dto;

public class Form6_19Dto {
    private String printName;
    /**
     * Every count is an Integer wrapper and may be null. Unboxing a null in arithmetic throws a
     * NullPointerException.
     */
    private Integer total;
    private Integer totalGPZ;
    private Integer totalBron;
    private Integer mobGPP;
    private Integer remainingInOrg;
    private Integer wartimePlan;
    private Integer nekompIzb;
    /**
     * resourcePercent is an Integer, so it can hold only whole percentages.
     */
    private Integer resourcePercent;

    /**
     * Eight Integer parameters in a row means a misordered call compiles without complaint. The
     * arguments are assigned in declaration order, starting from printName and total.
     */
    public Form6_19Dto(String printName, Integer total, Integer totalGPZ, Integer totalBron, Integer mobGPP, Integer remainingInOrg, Integer wartimePlan, Integer nekompIzb,
                       Integer resourcePercent) {
        this.printName = printName;
        this.total = total;
        this.totalGPZ = totalGPZ;
        this.totalBron = totalBron;
        this.mobGPP = mobGPP;
        this.remainingInOrg = remainingInOrg;
        this.wartimePlan = wartimePlan;
        this.nekompIzb = nekompIzb;
        this.resourcePercent = resourcePercent;
    }

    public String getPrintName() {
        return this.printName;
    }

    public Integer getTotal() {
        return this.total;
    }

    public Integer getTotalGPZ() {
        return this.totalGPZ;
    }

    public Integer getTotalBron() {
        return this.totalBron;
    }

    public Integer getMobGPP() {
        return this.mobGPP;
    }

    public Integer getRemainingInOrg() {
        return this.remainingInOrg;
    }

    public Integer getWartimePlan() {
        return this.wartimePlan;
    }

    public Integer getNekompIzb() {
        return this.nekompIzb;
    }

    public Integer getResourcePercent() {
        return this.resourcePercent;
    }

    public void setPrintName(final String printName) {
        this.printName = printName;
    }

    public void setTotal(final Integer total) {
        this.total = total;
    }

    public void setTotalGPZ(final Integer totalGPZ) {
        this.totalGPZ = totalGPZ;
    }

    public void setTotalBron(final Integer totalBron) {
        this.totalBron = totalBron;
    }

    public void setMobGPP(final Integer mobGPP) {
        this.mobGPP = mobGPP;
    }

    public void setRemainingInOrg(final Integer remainingInOrg) {
        this.remainingInOrg = remainingInOrg;
    }

    public void setWartimePlan(final Integer wartimePlan) {
        this.wartimePlan = wartimePlan;
    }

    public void setNekompIzb(final Integer nekompIzb) {
        this.nekompIzb = nekompIzb;
    }

    public void setResourcePercent(final Integer resourcePercent) {
        this.resourcePercent = resourcePercent;
    }

}
