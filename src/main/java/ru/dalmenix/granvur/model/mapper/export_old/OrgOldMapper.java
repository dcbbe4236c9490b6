/*
 * Declares the Org to OrgDto export mapping: same-named fields copy, hasBron becomes 1 or 0, the
 * ovk fields come from the linked Kovk, and a final step looks up okfs and okopf codes.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import java.util.Objects;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export_old.OrgDto;
import ru.dalmenix.granvur.service.ClassifierService;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class OrgOldMapper {
    /**
     * Filled by Spring field injection; updateDto relies on it being set before any mapping call.
     */
    @Autowired
    protected ClassifierService classifierService;

    /**
     * hasBron maps TRUE to 1, and both FALSE and null to 0.
     */
    @Mappings({@Mapping(target = "hasBron", expression = "java(Boolean.TRUE.equals(entity.getHasBron()) ? 1 : 0)"),
            @Mapping(target = "ovkName", source = "kovk.ovkName"),
            @Mapping(target = "ovkAddr", source = "kovk.ovkAddr"),
            @Mapping(target = "ovkPhone", source = "kovk.ovkPhone")})
    public abstract OrgDto toOrgDto(Org entity);

    @AfterMapping
    protected void updateDto(Org entity, @MappingTarget OrgDto dto) {
        // Each code is looked up only when its id is present; otherwise okfs or okopf stays as the
        // copy left it.
        if (Objects.nonNull(entity.getFsId())) {
            dto.setOkfs(classifierService.findFSById(entity.getFsId()).getKod());
        }
        if (Objects.nonNull(entity.getKopfId())) {
            dto.setOkopf(classifierService.findKOPFById(entity.getKopfId()).getKod());
        }
    }
}
