/*
 * MapStruct declaration of the one-way Org to OrgDto export conversion as a Spring bean, ignoring
 * DTO properties that have no source.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export.OrgDto;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface OrgMapper {

    /**
     * Lifts four values from the nested kovk object into flat DTO fields. OrgMapperImpl resolves
     * each path null-safely, so an Org without kovk still converts, with these four left null.
     */
    @Mappings({
            @Mapping(target = "ovkName", source = "kovk.ovkName"),
            @Mapping(target = "ovkAddr", source = "kovk.ovkAddr"),
            @Mapping(target = "ovkPhone", source = "kovk.ovkPhone"),
            @Mapping(target = "isovk", source = "kovk.isovk")
    })
    OrgDto toOrgDto(Org org);

}
