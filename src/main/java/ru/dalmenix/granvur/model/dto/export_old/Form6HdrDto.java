/*
 * Builds a header record for JSON output in which five values come from the caller and the rest
 * are fixed when the object is created: four int constants equal to 1, two nulls and the current
 * date. Lombok's @Builder feeds the five values into the package-private constructor. @Getter
 * supplies the getters that Jackson serializes under the annotated keys with index 1 to 12.
 */
package ru.dalmenix.granvur.model.dto.export_old;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Builder;
import lombok.Getter;

import java.time.LocalDate;

/**
 * F6Hdr
 */
@Getter
@Builder
@SuppressWarnings("SpellCheckingInspection")
public class Form6HdrDto {
    /**
     * Final fields with initializers are left out of the builder and the constructor. F6_ID,
     * OrgId, F6_COUNT and Checked therefore always serialize as 1, while Org_SHIFR and KUO_COUNT
     * serialize as null under default inclusion.
     */
    @JsonProperty(value = "F6_ID", index = 1)
    private final int f6Id = 1;
    @JsonProperty(value = "OrgId", index = 2)
    private final int orgId = 1;
    @JsonProperty(value = "OrgName", index = 3)
    private String orgName;
    @JsonProperty(value = "F6_SHIFR", index = 4)
    private Integer f6ShifrId;  // Form6.CPROF_ID
    @JsonProperty(value = "Org_SHIFR", index = 5)
    private final String orgShifr = null;
    @JsonProperty(value = "F6_COUNT", index = 6)
    private final int f6Count = 1;
    @JsonProperty(value = "KUO_COUNT", index = 7)
    private final Integer kuoCount = null;
    @JsonProperty(value = "RAB_COUNT", index = 8)
    private Integer total;           // всего работающих военнообязанных
    @JsonProperty(value = "ZAP_COUNT", index = 9)
    private Integer totalGPZ;        // всего абс число рабочих ГПЗ
    @JsonProperty(value = "ZAB_COUNT", index = 10)
    private Integer totalBron;       // абс всего работников по брони
    /**
     * LocalDate.now() runs in the default time zone when the object is built, not when it is
     * serialized, and the result is written as year-month-day text.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @JsonProperty(value = "ConfDate", index = 11)
    private final LocalDate confDate = LocalDate.now();
    @JsonProperty(value = "Checked", index = 12)
    private final int checked = 1;

    Form6HdrDto(String orgName, Integer f6ShifrId, Integer total, Integer totalGPZ, Integer totalBron) {
        this.orgName = orgName;
        this.f6ShifrId = f6ShifrId;
        this.total = total;
        this.totalGPZ = totalGPZ;
        this.totalBron = totalBron;
    }

    /**
     * Setters exist only for the five caller-supplied values; the final fields cannot change after
     * construction.
     */
    @JsonProperty(value = "OrgName", index = 3)
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @JsonProperty(value = "F6_SHIFR", index = 4)
    public void setF6ShifrId(Integer f6ShifrId) {
        this.f6ShifrId = f6ShifrId;
    }

    @JsonProperty(value = "RAB_COUNT", index = 8)
    public void setTotal(Integer total) {
        this.total = total;
    }

    @JsonProperty(value = "ZAP_COUNT", index = 9)
    public void setTotalGPZ(Integer totalGPZ) {
        this.totalGPZ = totalGPZ;
    }

    @JsonProperty(value = "ZAB_COUNT", index = 10)
    public void setTotalBron(Integer totalBron) {
        this.totalBron = totalBron;
    }
}
