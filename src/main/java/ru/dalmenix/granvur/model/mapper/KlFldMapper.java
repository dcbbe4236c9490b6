/*
 * Declares a property-for-property copy from KlFld to KlFldDto, which MapStruct generates as a
 * Spring bean while ignoring unmatched DTO properties.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.KlFld;
import ru.dalmenix.granvur.model.dto.KlFldDto;

@Mapper(componentModel = "spring",  injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface KlFldMapper {

    KlFldDto toKlFldDto(KlFld entity);
}
