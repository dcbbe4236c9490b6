/*
 * Carries one row pairing a person with a second, rep-prefixed person, each with post and
 * department ids and names, plus a plan id, a warRelation text and a flag. The public constructor
 * fills every field in one call. The package-private no-arg constructor and the setters let code
 * fill a blank instance field by field instead. No field is checked or defaulted, so any value,
 * including null, is stored and returned as given.
 */
package ru.dalmenix.granvur.model.dto;

public class ReplacePlanFormDto {

    /**
     * Visible only inside this package. It leaves every field null, including hasWuchet1, which
     * then reads as null rather than false.
     */
    ReplacePlanFormDto() {
    }

    /**
     * Parameters come in field order: the plan id, the first person's six values, the rep-prefixed
     * counterpart's six values, then warRelation and hasWuchet1. A positional caller that swaps
     * same-typed ids, such as postId and depId, still compiles but stores them in the wrong
     * fields.
     */
    public ReplacePlanFormDto(Integer repPlanId, Integer persId, String fio,
                              Integer postId, Integer depId,
                              String postName, String depName,
                              Integer repPersId, String repFio,
                              Integer repPostId, Integer repDepId,
                              String repPostName, String repDepName,
                              String warRelation, Boolean hasWuchet1) {
        this.repPlanId = repPlanId;
        this.persId = persId;
        this.fio = fio;
        this.postId = postId;
        this.depId = depId;
        this.postName = postName;
        this.depName = depName;
        this.repPersId = repPersId;
        this.repFio = repFio;
        this.repPostId = repPostId;
        this.repDepId = repDepId;
        this.repPostName = repPostName;
        this.repDepName = repDepName;
        this.warRelation = warRelation;
        this.hasWuchet1 = hasWuchet1;
    }

    /**
     * Fields have package access, so classes in this package can read and write them directly
     * without going through the setters.
     */
    Integer repPlanId;

    Integer persId;
    String fio;
    Integer postId;
    Integer depId;
    String postName;
    String depName;

    /**
     * These six fields mirror the six above for the counterpart person and are set independently
     * of them.
     */
    Integer repPersId;
    String repFio;
    Integer repPostId;
    Integer repDepId;
    String repPostName;
    String repDepName;

    String warRelation; // Отношение к военнослужащим
    Boolean hasWuchet1; // имеет пометку 1

    public Integer getRepPlanId() { return repPlanId; }
    public Integer getPersId() { return persId; }
    public String getFio() { return fio; }
    public Integer getPostId() { return postId; }
    public Integer getDepId() { return depId; }
    public String getPostName() { return postName; }
    public String getDepName() { return depName; }
    public Integer getRepPersId() { return repPersId; }
    public String getRepFio() { return repFio; }
    public Integer getRepPostId() { return repPostId; }
    public Integer getRepDepId() { return repDepId; }
    public String getRepPostName() { return repPostName; }
    public String getRepDepName() { return repDepName; }
    public String getWarRelation() { return warRelation; }
    public Boolean getHasWuchet1() { return hasWuchet1; }

    public void setRepPlanId(final Integer repPlanId) { this.repPlanId = repPlanId; }
    public void setPersId(final Integer persId) { this.persId = persId; }
    public void setFio(final String fio) { this.fio = fio; }
    public void setPostId(final Integer postId) { this.postId = postId; }
    public void setDepId(final Integer depId) { this.depId = depId; }
    public void setPostName(final String postName) { this.postName = postName; }
    public void setDepName(final String depName) { this.depName = depName; }
    public void setRepPersId(final Integer repPersId) { this.repPersId = repPersId; }
    public void setRepFio(final String repFio) { this.repFio = repFio; }
    public void setRepPostId(final Integer repPostId) { this.repPostId = repPostId; }
    public void setRepDepId(final Integer repDepId) { this.repDepId = repDepId; }
    public void setRepPostName(final String repPostName) { this.repPostName = repPostName; }
    public void setRepDepName(final String repDepName) { this.repDepName = repDepName; }
    public void setWarRelation(final String warRelation) { this.warRelation = warRelation; }
    public void setHasWuchet1(final Boolean hasWuchet1) { this.hasWuchet1 = hasWuchet1; }
}
