/*
 * Declares the Spring-managed mapping from a Form62015 entity to the export Form6Dto; target
 * fields with no matching source are skipped without a report.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.dto.export_old.Form6Dto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface Form62015OldMapper {
    Form6Dto toForm6Dto(Form62015 entity);
}
