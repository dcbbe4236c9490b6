/*
 * Declares the MapStruct contract that turns an MvkOrderPerson into its DTO, lifting the linked
 * order's number and date and the linked post's name into top-level fields; target fields with no
 * source are ignored.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.MvkOrderPerson;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface MvkOrderPersonMapper {

    @Mappings({
            @Mapping(source = "mvkOrder.docNumber", target = "docNumber"),
            @Mapping(source = "mvkOrder.docDate", target = "docDate", dateFormat = "dd.MM.yyyy"),
            @Mapping(source = "kpost.postName", target = "postName")
    })
    MvkOrderPersonDto toMvkOrderPersonDto(MvkOrderPerson entity);

}
