/*
 * Converts a StaffListDto into a new StaffList entity. depId, postId and updated are copied as-is,
 * and each of the nine numeric counters is narrowed with intValue() only when it is present.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.StaffList;
import ru.dalmenix.granvur.model.dto.StaffListDto;

@Component
public class StaffListMapperImpl extends StaffListMapper {

  @Override
  public StaffList toStaffList(StaffListDto dto) {
    // A null DTO returns null instead of an empty entity.
    if (dto == null) {
      return null;
    } else {
      StaffList staffList = new StaffList();
      staffList.setDepId(dto.getDepId());
      staffList.setPostId(dto.getPostId());
      // A null counter skips its setter, leaving StaffList's default for that field. A present one
      // is narrowed by intValue(), so for a wider or fractional number type the fraction or the
      // high-order bits are lost.
      if (dto.getGeneralPlan() != null) {
        staffList.setGeneralPlan(dto.getGeneralPlan().intValue());
      }

      if (dto.getWartimePlan() != null) {
        staffList.setWartimePlan(dto.getWartimePlan().intValue());
      }

      if (dto.getGeneralQty() != null) {
        staffList.setGeneralQty(dto.getGeneralQty().intValue());
      }

      if (dto.getGeneralVacancy() != null) {
        staffList.setGeneralVacancy(dto.getGeneralVacancy().intValue());
      }

      if (dto.getWartimeVacancy() != null) {
        staffList.setWartimeVacancy(dto.getWartimeVacancy().intValue());
      }

      if (dto.getWuchet1() != null) {
        staffList.setWuchet1(dto.getWuchet1().intValue());
      }

      if (dto.getPrizCatABV() != null) {
        staffList.setPrizCatABV(dto.getPrizCatABV().intValue());
      }

      if (dto.getWuchet2IsWork() != null) {
        staffList.setWuchet2IsWork(dto.getWuchet2IsWork().intValue());
      }

      if (dto.getIsWar() != null) {
        staffList.setIsWar(dto.getIsWar().intValue());
      }

      // Copied even when null, unlike the counters above.
      staffList.setUpdated(dto.getUpdated());
      return staffList;
    }
  }
}
