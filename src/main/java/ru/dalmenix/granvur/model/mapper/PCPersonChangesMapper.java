/*
 * Declares the MapStruct contract that turns a Personchanges record into a PCPersonChangesDto. The
 * group name comes from the linked group and endDate becomes dd.MM.yyyy text; other fields with
 * matching names copy directly, and targets with no source are ignored.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Personchanges;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface PCPersonChangesMapper {

    @Mappings({
            @Mapping(source = "group.groupName", target = "groupName"),
            @Mapping(source = "endDate", target = "endDate", dateFormat = "dd.MM.yyyy")
    })
    PCPersonChangesDto toPCPersonChangesDto(Personchanges entity);

}
