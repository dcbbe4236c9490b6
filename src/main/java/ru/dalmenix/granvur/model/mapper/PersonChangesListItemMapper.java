/*
 * Declares the MapStruct contract for person-change list rows. Four dates also get dd.MM.yyyy text
 * copies, and the department and post names are pulled two levels deep through the appointment.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.PersonChangesListItem;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface PersonChangesListItemMapper {
    @Mappings({
            // The *Str targets receive the text, while the raw fields with the same names are
            // still copied by name, so each of these dates is carried twice.
            @Mapping(source = "birthday", target = "birthdayStr", dateFormat = "dd.MM.yyyy"),
            @Mapping(source = "changeDate", target = "changeDateStr", dateFormat = "dd.MM.yyyy"),
            @Mapping(source = "beginDate", target = "beginDateStr", dateFormat = "dd.MM.yyyy"),
            @Mapping(source = "sendDate", target = "sendDateStr", dateFormat = "dd.MM.yyyy"),
            @Mapping(source = "appointment.kdepart.depName", target = "changeDep"),
            @Mapping(source = "appointment.kpost.postName", target = "changePost")
    })
    PersonChangesListItemDto toPersonChangesListItemDto(PersonChangesListItem entity);
}
