/*
 * MapStruct declaration that turns an Osn entity into the exported OrgOsnDto as a Spring bean. It
 * copies only same-named properties and ignores any DTO property without a source.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Osn;
import ru.dalmenix.granvur.model.dto.export.OrgOsnDto;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface OrgOsnMapper {

    OrgOsnDto toOrgOsnDto(Osn osn);

}
