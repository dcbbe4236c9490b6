/*
 * Holds one row for export through Jackson, pairing an id with codes, posts text and a name;
 * Lombok gives setters only to the non-final fields.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class OrgPerDto {
    //ID
    @JsonProperty(value = "id", index = 1)
    private Integer id;

    //Код по ОКВЭД
    @JsonProperty(value = "Per_No", index = 2)
    private String okvedCode;

    /**
     * The keys do not follow the Java names: okpdtrCode is written under Razd_No, and okvedCode
     * under Per_No.
     */
    @JsonProperty(value = "Razd_No", index = 3)
    private String okpdtrCode;

    /**
     * Podrazd_No and PUNKT are final and null, so every row carries no value for them.
     */
    @JsonProperty(value = "Podrazd_No", index = 4)
    private final String podrazdNo = null;

    @JsonProperty(value = "PUNKT", index = 5)
    private final String punkt = null;

    @JsonProperty(value = "Posts", index = 6)
    private String posts;

    @JsonProperty(value = "Okved_Name", index = 7)
    private String okvedName;

}
