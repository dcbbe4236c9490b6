/*
 * Holds one row for export through Jackson: two Integer ids and four strings under KS, RS, BIK and
 * BANK, all settable and in index order.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class OrgPaymDto {

    @JsonProperty(value = "PAYMID", index = 1)
    private Integer paymId;

    /**
     * orgId is settable here, while OrgDto fixes its own ORGID at 1.
     */
    @JsonProperty(value = "ORGID", index = 2)
    private Integer orgId;

    @JsonProperty(value = "KS", index = 3)
    private String ks;

    @JsonProperty(value = "RS", index = 4)
    private String rs;

    @JsonProperty(value = "BIK", index = 5)
    private String bik;

    @JsonProperty(value = "BANK", index = 6)
    private String bank;

}
