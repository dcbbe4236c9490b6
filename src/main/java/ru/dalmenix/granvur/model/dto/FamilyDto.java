/*
 * Holder for one family-member row with four Strings: type, name, birth and place. The fields are
 * package-private and have plain accessors.
 */
package ru.dalmenix.granvur.model.dto;

public class FamilyDto {
    String famType;
    String famName;
    /**
     * famBirth is plain text and is never parsed or validated.
     */
    String famBirth;
    String famPlace;

    public String getFamType() {
        return this.famType;
    }

    public String getFamName() {
        return this.famName;
    }

    public String getFamBirth() {
        return this.famBirth;
    }

    public String getFamPlace() {
        return this.famPlace;
    }

    public void setFamType(final String famType) {
        this.famType = famType;
    }

    public void setFamName(final String famName) {
        this.famName = famName;
    }

    public void setFamBirth(final String famBirth) {
        this.famBirth = famBirth;
    }

    public void setFamPlace(final String famPlace) {
        this.famPlace = famPlace;
    }
}
