/*
 * Builds a ReplacePlan from a ReplacePlanFormDto by copying six form fields under new names, for
 * example repPlanId to id and depId to departId.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.ReplacePlan;
import ru.dalmenix.granvur.model.dto.ReplacePlanFormDto;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class ReplacePlanMapper {

  /**
   * The dto is not checked for null, so a null argument throws NullPointerException at the first
   * getter.
   */
  public ReplacePlan toReplacePlan(ReplacePlanFormDto dto) {
    ReplacePlan rp = new ReplacePlan();
    rp.setId(dto.getRepPlanId());
    rp.setPersId(dto.getPersId());
    rp.setReplPersId(dto.getRepPersId());
    rp.setWar(dto.getWarRelation());
    rp.setDepartId(dto.getDepId());
    rp.setPostId(dto.getPostId());
    return rp;
  }
}
