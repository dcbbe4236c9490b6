/*
 * Declares two-way MvkOrder mapping for MapStruct as a Spring bean, and neither direction copies
 * the persons collection.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.MvkOrder;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;

@Mapper(componentModel = "spring",  injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface MvkOrderMapper {

    /**
     * docDate is written to the DTO only as dd.MM.yyyy text in docDateStr.
     */
    @Mappings({
        @Mapping(
            source = "docDate",
            target = "docDateStr",
            dateFormat = "dd.MM.yyyy"
        ),
        @Mapping(target = "persons", ignore = true)
    })
    MvkOrderDto toMvkOrderDto(MvkOrder entity);

    /**
     * An entity built from a DTO gets no persons from it.
     */
    @Mapping(target = "persons", ignore = true)
    MvkOrder toMvkOrder(MvkOrderDto dto);
}
