/*
 * Declares, for MapStruct, how an EmployeesListItem entity becomes an EmployeesListItemDto. Most
 * date properties become dd.MM.yyyy text. A few are carried both as the raw value and as a text
 * copy in a property ending in Str. Linked values are turned into strings through inline Java
 * expressions, and properties with matching names are copied by name without being listed.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.EmployeesListItem;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;

/**
 * Spring bean with constructor injection. DTO properties that have no matching source are left at
 * their defaults without any report, so a new DTO property stays empty until a mapping or a
 * same-named entity property supplies it.
 */
@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE )
public interface EmployeesListItemMapper {
    /**
     * WDend, mobContract, probationDate, endAkademDate and realEndAkademDate each feed two
     * targets: the same-named one with no format and the Str one with dd.MM.yyyy, so the DTO holds
     * the value and its text side by side. The expressions use the parameter name entity, so
     * renaming it breaks them. gender, vkStatus and warProgram take getName() of the linked value.
     * numbT2, catZap, mobDays, mobHours and mobMins use toString(), so a mobDays of 3 becomes "3".
     * Each gives null when its source is null.
     */
    @Mapping( source = "birthday", target = "birthday", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "addrDateEnd0", target = "addrDateEnd0", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "confdate", target = "confdate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "WDend", target = "WDend" )
    @Mapping( source = "WDend", target = "WDendStr", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "lastInDate", target = "lastInDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "WDbeg", target = "WDbeg", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "wbDate", target = "wbDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "DOvk", target = "DOvk", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "DWbil", target = "DWbil", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "wuchet2Date", target = "wuchet2Date", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "mobCardDate", target = "mobCardDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "mobContract", target = "mobContract" )
    @Mapping( source = "mobContract", target = "mobContractStr", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "delayStartDate", target = "delayStartDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "delayEndDate", target = "delayEndDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "healthDocDate", target = "healthDocDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "dogDate", target = "dogDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "studyEndDate", target = "studyEndDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "firstStudyInDate", target = "firstStudyInDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "lastStudyInDate", target = "lastStudyInDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "inOrdDate", target = "inOrdDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "outDate", target = "outDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "outOrdDate", target = "outOrdDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "probationDate", target = "probationDate" )
    @Mapping( source = "probationDate", target = "probationDateStr", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "dogStudyDate", target = "dogStudyDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "orderAkademDate", target = "orderAkademDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "beginAkademDate", target = "beginAkademDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "endAkademDate", target = "endAkademDate" )
    @Mapping( source = "endAkademDate", target = "endAkademDateStr", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "realEndAkademDate", target = "realEndAkademDate" )
    @Mapping( source = "realEndAkademDate", target = "realEndAkademDateStr", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "beginWarDate", target = "beginWarDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "endWarDate", target = "endWarDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "realEndWarDate", target = "realEndWarDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "dismissalDate", target = "dismissalDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "orderDismissalDate", target = "orderDismissalDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "sovetDate", target = "sovetDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "n26GiveDate", target = "n26GiveDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "n26CreateDate", target = "n26CreateDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( target = "gender", expression = "java(entity.getGender() != null ? entity.getGender().getName() : null)" )
    @Mapping( target = "vkStatus", expression = "java(entity.getVkStatus() != null ? entity.getVkStatus().getName() : null)" )
    @Mapping( target = "warProgram", expression = "java(entity.getWarProgram() != null ? entity.getWarProgram().getName() : null)" )
    @Mapping( target = "numbT2", expression = "java(entity.getNumbT2() != null ? entity.getNumbT2().toString() : null)" )
    @Mapping( target = "catZap", expression = "java(entity.getCatZap() != null ? entity.getCatZap().toString() : null)" )
    @Mapping( target = "mobDays", expression = "java(entity.getMobDays() != null ? entity.getMobDays().toString() : null)" )
    @Mapping( target = "mobHours", expression = "java(entity.getMobHours() != null ? entity.getMobHours().toString() : null)" )
    @Mapping( target = "mobMins", expression = "java(entity.getMobMins() != null ? entity.getMobMins().toString() : null)" )
    EmployeesListItemDto toEmployeesListItemDto(final EmployeesListItem entity);
}
