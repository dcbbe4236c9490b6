/*
 * Holds persId, fio, postName and depName in private fields behind getters and setters. It has a
 * public no-arg constructor and one that takes all four values.
 */
package ru.dalmenix.granvur.model.dto;

public class PersonStaffListDto {
    private Integer persId;
    private String fio;
    private String postName;
    private String depName;

    public PersonStaffListDto(){}

    /**
     * depName is the third argument and postName the fourth, opposite to the field order. Both are
     * String, so a swapped call compiles without complaint.
     */
    public PersonStaffListDto(
            Integer persId,
            String fio,
            String depName,
            String postName
    ){
        this.persId = persId;
        this.fio = fio;
        this.postName = postName;
        this.depName = depName;
    }


    public Integer getPersId() {
        return persId;
    }

    public String getFio() {
        return fio;
    }

    public String getPostName() {
        return postName;
    }

    public String getDepName() {
        return depName;
    }

    public void setPersId(final Integer persId) {
        this.persId = persId;
    }

    public void setFio(final String fio) {
        this.fio = fio;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setDepName(final String depName) {
        this.depName = depName;
    }
}
