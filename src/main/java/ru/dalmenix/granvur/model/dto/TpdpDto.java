/*
 * Holds one record linking an okved entry and an okpdtr entry, each by id, code and name, with a
 * flag and a list of TpdpCondDto conditions. The conditions list belongs to this object and is
 * exposed directly, so callers can build it by adding to the list the getter returns.
 */
package ru.dalmenix.granvur.model.dto;

import java.util.ArrayList;
import java.util.List;

public class TpdpDto {
    private Integer id;
    private Integer kokvedId;
    private String okvedCode;
    private String okvedName;
    private Integer kokpdtrId;
    private String okpdtrCode;
    private String okpdtrName;
    /**
     * Defaults to false, so an unset record reads as false rather than null.
     */
    private Boolean wuchet2Note1 = false;
    private List<TpdpCondDto> tpdpConds = new ArrayList<>();

    public Integer getId() { return id; }

    public Integer getKokvedId() { return kokvedId; }

    public String getOkvedCode() { return okvedCode; }

    public String getOkvedName() { return okvedName; }

    public Integer getKokpdtrId() { return kokpdtrId; }

    public String getOkpdtrCode() { return okpdtrCode; }

    public String getOkpdtrName() { return okpdtrName; }

    public Boolean getWuchet2Note1() { return wuchet2Note1; }

    public List<TpdpCondDto> getTpdpConds() { return tpdpConds; }

    public void setId(final Integer id) { this.id = id; }
    public void setKokvedId(final Integer kokvedId) { this.kokvedId = kokvedId; }
    public void setOkvedCode(final String okvedCode) { this.okvedCode = okvedCode; }
    public void setOkvedName(final String okvedName) { this.okvedName = okvedName; }
    public void setKokpdtrId(final Integer kokpdtrId) { this.kokpdtrId = kokpdtrId; }
    public void setOkpdtrCode(final String okpdtrCode) { this.okpdtrCode = okpdtrCode; }
    public void setOkpdtrName(final String okpdtrName) { this.okpdtrName = okpdtrName; }
    public void setWuchet2Note1(final Boolean wuchet2Note1) { this.wuchet2Note1 = wuchet2Note1; }
    public void setTpdpConds(final List<TpdpCondDto> tpdpConds) { this.tpdpConds = tpdpConds; }

    @Override
    public String toString() {
        // Prints only the ids, the flag and the conditions, each condition through
        // TpdpCondDto.toString. The code and name strings are left out of the output.
        return "TpdpDto(id=" + this.getId() + ", kokvedId=" + this.getKokvedId() + ", kokpdtrId=" + this.getKokpdtrId() + ", wuchet2Note1=" + this.getWuchet2Note1() + ", tpdpConds=" + this.getTpdpConds() + ")";
    }
}
