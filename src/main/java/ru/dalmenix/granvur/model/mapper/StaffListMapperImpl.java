package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.StaffList;
import ru.dalmenix.granvur.model.dto.StaffListDto;

@Component
public class StaffListMapperImpl extends StaffListMapper {

  @Override
  public StaffList toStaffList(StaffListDto entity) {
    if (entity == null) {
      return null;
    } else {
      StaffList staffList = new StaffList();
      staffList.setDepId(entity.getDepId());
      staffList.setPostId(entity.getPostId());
      // A null source count is skipped, so the target keeps its own default instead of receiving a
      // value.
      if (entity.getGeneralPlan() != null) {
        staffList.setGeneralPlan(entity.getGeneralPlan().intValue());
      }

      if (entity.getWartimePlan() != null) {
        staffList.setWartimePlan(entity.getWartimePlan().intValue());
      }

      if (entity.getGeneralQty() != null) {
        staffList.setGeneralQty(entity.getGeneralQty().intValue());
      }

      if (entity.getGeneralVacancy() != null) {
        staffList.setGeneralVacancy(entity.getGeneralVacancy().intValue());
      }

      if (entity.getWartimeVacancy() != null) {
        staffList.setWartimeVacancy(entity.getWartimeVacancy().intValue());
      }

      if (entity.getWuchet1() != null) {
        staffList.setWuchet1(entity.getWuchet1().intValue());
      }

      if (entity.getPrizCatABV() != null) {
        staffList.setPrizCatABV(entity.getPrizCatABV().intValue());
      }

      if (entity.getWuchet2IsWork() != null) {
        staffList.setWuchet2IsWork(entity.getWuchet2IsWork().intValue());
      }

      if (entity.getIsWar() != null) {
        staffList.setIsWar(entity.getIsWar().intValue());
      }

      staffList.setUpdated(entity.getUpdated());
      return staffList;
    }
  }
}
