/*
 * MapStruct declaration that converts a Form62015 row into the exported Form6Dto, in one direction
 * only. There are no mappings, so only same-named properties are copied and unmatched DTO
 * properties are left unset without a warning.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.dto.export.Form6Dto;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface Form62015Mapper {

    Form6Dto toForm6Dto(Form62015 form62015);

}
