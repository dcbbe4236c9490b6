/*
 * Declares the MapStruct contract for turning MvkOrderPersonDto objects, singly or as a list, back
 * into MvkOrderPerson entities; target fields with no source are ignored.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.List;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.MvkOrderPerson;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface MvkOrderPersonsMapper {

    MvkOrderPerson toMvkOrderPerson(MvkOrderPersonDto dto);
    List<MvkOrderPerson> toMvkOrderPersonList(List<MvkOrderPersonDto> dto);

}
