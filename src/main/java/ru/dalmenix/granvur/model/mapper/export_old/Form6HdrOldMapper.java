/*
 * Declares a mapping that builds a Form6Hdr header from two inputs: the organisation supplies its
 * name and f6ShifrId, and the form row supplies its three totals.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export_old.Form6HdrDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface Form6HdrOldMapper {
    /**
     * Every source path names its parameter explicitly because two inputs merge into one target;
     * any other header field is left unset.
     */
    @Mappings({@Mapping(source = "org.orgName", target = "orgName"), @Mapping(source = "org.f6ShifrId", target = "f6ShifrId"),
            @Mapping(source = "form62015.total", target = "total"), @Mapping(source = "form62015.totalGPZ", target = "totalGPZ"),
            @Mapping(source = "form62015.totalBron", target = "totalBron")})
    Form6HdrDto toForm6HdrDto(Org org, Form62015 form62015);
}
