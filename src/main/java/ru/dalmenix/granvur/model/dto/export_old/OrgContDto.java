/*
 * Holds one contact row for JSON, with thirteen keys from CONTID to OTCH at index 1 to 13.
 * Lombok's @Getter supplies the getters that Jackson serializes. The nine non-final fields have
 * annotated setters, while ORGID, DEPART, FAX and EMAIL are final fields with fixed values.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;

/**
 * OrgCont
 */
@Getter
@SuppressWarnings("SpellCheckingInspection")
public class OrgContDto {

    @JsonProperty(value = "CONTID", index = 1)
    private Integer contId;
    /**
     * Because these final fields have no setter and are fixed by their initializers, ORGID always
     * serializes as 1 and DEPART, FAX and EMAIL as null.
     */
    @JsonProperty(value = "ORGID", index = 2)
    private final int orgId = 1;
    @JsonProperty(value = "DEPART", index = 3)
    private final String depart = null;
    @JsonProperty(value = "POST", index = 4)
    private String post;
    /**
     * FIO is stored apart from FAM, IM and OTCH, and setting one of them never changes the others.
     */
    @JsonProperty(value = "FIO", index = 5)
    private String fio;
    @JsonProperty(value = "PHONE", index = 6)
    private String phone;
    @JsonProperty(value = "FAX", index = 7)
    private final String fax = null;
    @JsonProperty(value = "EMAIL", index = 8)
    private final String email = null;
    /**
     * IS_GEN and IS_VUS are boxed Integer, so an unset value stays null and is written as null
     * rather than 0.
     */
    @JsonProperty(value = "IS_GEN", index = 9)
    private Integer isGen;
    @JsonProperty(value = "IS_VUS", index = 10)
    private Integer isVus;
    @JsonProperty(value = "FAM", index = 11)
    private String fam;
    @JsonProperty(value = "IM", index = 12)
    private String im;
    @JsonProperty(value = "OTCH", index = 13)
    private String otch;

    /**
     * No constructor is declared, so the default one creates the object with every non-final field
     * null until its setter is called.
     */
    @JsonProperty(value = "CONTID", index = 1)
    public void setContId(Integer contId) {
        this.contId = contId;
    }

    @JsonProperty(value = "POST", index = 4)
    public void setPost(String post) {
        this.post = post;
    }

    @JsonProperty(value = "FIO", index = 5)
    public void setFio(String fio) {
        this.fio = fio;
    }

    @JsonProperty(value = "PHONE", index = 6)
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @JsonProperty(value = "IS_GEN", index = 9)
    public void setIsGen(Integer isGen) {
        this.isGen = isGen;
    }

    @JsonProperty(value = "IS_VUS", index = 10)
    public void setIsVus(Integer isVus) {
        this.isVus = isVus;
    }

    @JsonProperty(value = "FAM", index = 11)
    public void setFam(String fam) {
        this.fam = fam;
    }

    @JsonProperty(value = "IM", index = 12)
    public void setIm(String im) {
        this.im = im;
    }

    /**
     * Like every setter here, this one repeats its field's key and index and must stay in step
     * with the field annotation.
     */
    @JsonProperty(value = "OTCH", index = 13)
    public void setOtch(String otch) {
        this.otch = otch;
    }
}
