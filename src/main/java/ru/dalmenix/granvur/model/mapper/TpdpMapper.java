/*
 * MapStruct declaration of Tpdp/TpdpDto conversion as a Spring bean. TpdpCondMapper is injected
 * through the constructor to convert the condition lists. Target properties with no source are
 * ignored rather than reported.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Tpdp;
import ru.dalmenix.granvur.model.dto.TpdpDto;

@Mapper(uses = TpdpCondMapper.class,
        componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface TpdpMapper {

    /**
     * Flattens the nested Kokved and Kokpdtr objects into four DTO strings. TpdpMapperImpl
     * null-checks each step of every path, so a missing reference yields null.
     */
    @Mappings({
            @Mapping(target = "okvedCode", source = "kokved.code"),
            @Mapping(target = "okvedName", source = "kokved.name"),
            @Mapping(target = "okpdtrCode", source = "kokpdtr.kokpdtrCode"),
            @Mapping(target = "okpdtrName", source = "kokpdtr.kokpdtrName")
    })
    TpdpDto toTpdpDto(Tpdp tpdp);
    /**
     * This direction has no mappings, so the flattened code and name strings are not carried back.
     * Only same-named properties such as the ids are copied.
     */
    Tpdp toTpdp(TpdpDto tpdpDto);

}
