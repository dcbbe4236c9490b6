/*
 * MapStruct declaration of the one-way OrgCont to OrgContDto export conversion as a Spring bean.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.export.OrgContDto;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface OrgContMapper {

    /**
     * Replaces the related isKont object with just its id, or with null when no related object
     * exists, so the DTO carries only the key.
     */
    @Mapping(target = "isKont", expression = "java(entity.getIsKont() != null ? entity.getIsKont().getId() : null)")
    OrgContDto toOrgContDto(OrgCont entity);

}
