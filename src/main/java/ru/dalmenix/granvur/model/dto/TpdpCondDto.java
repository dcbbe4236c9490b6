/*
 * Holds one condition tied to a record through tpdpId, with numeric values and their texts for
 * age, kwrange/wrange, sex and wsost, plus a limited flag. Every field is read and written through
 * plain getters and setters. toString prints all twelve fields in declaration order.
 */
package ru.dalmenix.granvur.model.dto;

import java.util.ArrayList;
import java.util.List;

public class TpdpCondDto {
    private Integer id;
    private Integer tpdpId;
    /**
     * Defaults to false rather than null, so an unset condition reads as not limited.
     */
    private Boolean limited = false;
    private Integer age;
    private String ageText;
    private Integer kwrangeId;
    private String wrangeName;
    private String wsost;
    /**
     * Starts as an empty mutable list, so callers can add ids through the getter without a null
     * check. The getter hands out this same list, so callers' changes show in this object.
     * setWsostIds may replace it with another list or with null.
     */
    private List<Integer> wsostIds = new ArrayList<>();
    private String wsostNames;
    private Short sex;
    private String sexName;

    public Integer getId() { return id; }

    public Integer getTpdpId() { return tpdpId; }

    public Boolean getLimited() { return limited; }

    public Integer getAge() { return age; }

    public String getAgeText() { return ageText; }

    public Integer getKwrangeId() { return kwrangeId; }

    public String getWrangeName() { return wrangeName; }

    public String getWsost() { return wsost; }

    public List<Integer> getWsostIds() { return wsostIds; }

    public String getWsostNames() { return wsostNames; }

    public Short getSex() { return sex; }

    public String getSexName() { return sexName; }

    public void setId(final Integer id) { this.id = id; }
    public void setTpdpId(final Integer tpdpId) { this.tpdpId = tpdpId; }
    public void setLimited(final Boolean limited) { this.limited = limited; }
    public void setAge(final Integer age) { this.age = age; }
    public void setAgeText(final String ageText) { this.ageText = ageText; }
    public void setKwrangeId(final Integer kwrangeId) { this.kwrangeId = kwrangeId; }
    public void setWrangeName(final String wrangeName) { this.wrangeName = wrangeName; }
    public void setWsost(final String wsost) { this.wsost = wsost; }
    public void setWsostIds(final List<Integer> wsostIds) { this.wsostIds = wsostIds; }
    public void setWsostNames(final String wsostNames) { this.wsostNames = wsostNames; }
    public void setSex(final Short sex) { this.sex = sex; }
    public void setSexName(final String sexName) { this.sexName = sexName; }

    @Override
    public String toString() {
        return "TpdpCondDto(id=" + this.getId() + ", tpdpId=" + this.getTpdpId() + ", limited=" + this.getLimited() + ", age=" + this.getAge() + ", ageText=" + this.getAgeText() + ", kwrangeId=" + this.getKwrangeId() + ", wrangeName=" + this.getWrangeName() + ", wsost=" + this.getWsost() + ", wsostIds=" + this.getWsostIds() + ", wsostNames=" + this.getWsostNames() + ", sex=" + this.getSex() + ", sexName=" + this.getSexName() + ")";
    }
}
