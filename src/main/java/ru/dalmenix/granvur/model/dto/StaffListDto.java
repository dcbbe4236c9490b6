/*
 * Holds one staff-list row: department and post names and ids, counts held as Long, and an updated
 * flag. Three constructors serve different sources. The no-arg one gives a blank row with empty
 * names and zero counts. A second takes the counts as Long without ids. The third takes ids and
 * counts as Integer and widens each count to Long. Whichever constructor runs, updated starts
 * false and changes only through its setter.
 */
package ru.dalmenix.granvur.model.dto;

public class StaffListDto  {
    /**
     * Names start as empty strings and every count as 0L, so a blank row can be summed or shown
     * without null checks. depId and postId are not set here and remain null.
     */
    public StaffListDto() {
        depName="";
        postName="";
        generalPlan=0L;
        wartimePlan=0L;
        generalQty=0L;
        generalVacancy=0L;
        wartimeVacancy=0L;
        isWar=0L;
        wuchet1=0L;
        wuchet2IsWork=0L;
        prizCatABV=0L;
    }

    /**
     * Takes no ids, so depId and postId stay null. The last four parameters run wuchet1,
     * prizCatABV, wuchet2IsWork, isWar, which differs from the field order. Positional callers
     * must follow the parameter list, because swapping these Longs still compiles. Null Longs are
     * stored as passed.
     */
    public StaffListDto(String depName, String postName, Long generalPlan, Long wartimePlan, Long generalQty,
                        Long generalVacancy, Long wartimeVacancy, Long wuchet1, Long prizCatABV,
                        Long wuchet2IsWork, Long isWar) {
        this.depName = depName;
        this.postName = postName;
        this.generalPlan = generalPlan;
        this.wartimePlan = wartimePlan;
        this.generalQty = generalQty;
        this.generalVacancy = generalVacancy;
        this.wartimeVacancy = wartimeVacancy;
        this.isWar = isWar;
        this.wuchet1 = wuchet1;
        this.wuchet2IsWork = wuchet2IsWork;
        this.prizCatABV = prizCatABV;
    }

    /**
     * Each count is unboxed and widened by Long.valueOf, so an Integer 7 becomes 7L. A null count
     * Integer therefore throws NullPointerException here, while null names or ids are stored as
     * passed.
     */
    public StaffListDto(String depName, String postName, Integer depId, Integer postId,
                        Integer generalPlan, Integer wartimePlan, Integer generalQty,
                        Integer generalVacancy, Integer wartimeVacancy, Integer wuchet1,
                        Integer prizCatABV, Integer wuchet2IsWork, Integer isWar) {
        this.depName = depName;
        this.postName = postName;
        this.depId = depId;
        this.postId = postId;
        this.generalPlan = Long.valueOf(generalPlan);
        this.wartimePlan = Long.valueOf(wartimePlan);
        this.generalQty = Long.valueOf(generalQty);
        this.generalVacancy = Long.valueOf(generalVacancy);
        this.wartimeVacancy = Long.valueOf(wartimeVacancy);
        this.isWar = Long.valueOf(isWar);
        this.wuchet1 = Long.valueOf(wuchet1);
        this.wuchet2IsWork = Long.valueOf(wuchet2IsWork);
        this.prizCatABV = Long.valueOf(prizCatABV);
    }

    private String depName;
    private String postName;
    private Integer depId;
    private Integer postId;
    private Long generalPlan;
    private Long wartimePlan;
    private Long generalQty;
    private Long generalVacancy;
    private Long wartimeVacancy;
    private Long wuchet1;
    private Long prizCatABV;
    private Long wuchet2IsWork;
    private Long isWar;
    /**
     * Starts false for every constructor, because it is set at declaration and no constructor
     * assigns it.
     */
    private Boolean updated = false;

    public String getDepName() {
        return depName;
    }

    public String getPostName() {
        return postName;
    }

    public Integer getDepId() {
        return depId;
    }

    public Integer getPostId() {
        return postId;
    }

    public Long getGeneralPlan() {
        return generalPlan;
    }

    public Long getWartimePlan() {
        return wartimePlan;
    }

    public Long getGeneralQty() {
        return generalQty;
    }

    public Long getGeneralVacancy() {
        return generalVacancy;
    }

    public Long getWartimeVacancy() {
        return wartimeVacancy;
    }

    public Long getWuchet1() {
        return wuchet1;
    }

    public Long getPrizCatABV() {
        return prizCatABV;
    }

    public Long getWuchet2IsWork() {
        return wuchet2IsWork;
    }

    public Long getIsWar() {
        return isWar;
    }

    public Boolean getUpdated() { return updated; }

    public void setDepName(final String depName) { this.depName = depName; }
    public void setPostName(final String postName) { this.postName = postName; }
    public void setDepId(final Integer depId) { this.depId = depId; }
    public void setPostId(final Integer postId) { this.postId = postId; }
    public void setGeneralPlan(final Long generalPlan) { this.generalPlan = generalPlan; }
    public void setWartimePlan(final Long wartimePlan) { this.wartimePlan = wartimePlan; }
    public void setGeneralQty(final Long generalQty) { this.generalQty = generalQty; }
    public void setGeneralVacancy(final Long generalVacancy) { this.generalVacancy = generalVacancy; }
    public void setWartimeVacancy(final Long wartimeVacancy) { this.wartimeVacancy = wartimeVacancy; }
    public void setWuchet1(final Long wuchet1) { this.wuchet1 = wuchet1; }
    public void setPrizCatABV(final Long prizCatABV) { this.prizCatABV = prizCatABV; }
    public void setWuchet2IsWork(final Long wuchet2IsWork) { this.wuchet2IsWork = wuchet2IsWork; }
    public void setIsWar(final Long isWar) { this.isWar = isWar; }
    public void setUpdated(final Boolean updated) { this.updated = updated; }
}
