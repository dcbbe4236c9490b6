/*
 * Declares the mapping from family member to DTO for MapStruct as a constructor-injected Spring
 * bean, ignoring DTO properties that have no source.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.dto.FamilyDto;

@Mapper(componentModel = "spring",  injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface FamilyMapper {

    /**
     * famType is filled from the nested Kfamtype's ftName.
     */
    @Mapping(source="kfamtype.ftName", target="famType")
    FamilyDto toFamilyDto(Family entity);
}
