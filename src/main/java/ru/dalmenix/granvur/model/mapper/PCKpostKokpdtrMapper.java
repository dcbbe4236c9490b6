/*
 * Declares the MapStruct contract that flattens a Kpost and its kokpdtrAll link into a
 * PCKpostKokpdtrDto, copying the linked record's id, code and name into top-level fields; target
 * fields with no source are ignored.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface PCKpostKokpdtrMapper {

    @Mappings({
            @Mapping(source = "kokpdtrAll.kokpdtrId", target = "kokpdtrId"),
            @Mapping(source = "kokpdtrAll.kokpdtrCode", target = "kokpdtrCode"),
            @Mapping(source = "kokpdtrAll.kokpdtrName", target = "kokpdtrName")
    })
    PCKpostKokpdtrDto toPCKpostKokpdtrDto(Kpost entity);

}
