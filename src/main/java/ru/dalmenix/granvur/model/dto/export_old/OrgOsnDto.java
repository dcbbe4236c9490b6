/*
 * Holds one document reference for export through Jackson, with five settable fields keyed ID,
 * BASE_ID, DOC_ID, DOC_NO and DOC_DATE in index order.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDate;

@Setter
@Getter
public class OrgOsnDto {
    @JsonProperty(value = "ID", index = 1)
    private Integer id;

    @JsonProperty(value = "BASE_ID", index = 2)
    private Integer baseId;

    @JsonProperty(value = "DOC_ID", index = 3)
    private Integer docId;

    @JsonProperty(value = "DOC_NO", index = 4)
    private String docNo;

    /**
     * DOC_DATE is written as text in year-month-day form with hyphens between the parts.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "DOC_DATE", index = 5)
    private LocalDate docDate;

}
