/*
 * Declares the mapping from event log to DTO for MapStruct to generate as a constructor-injected
 * Spring bean. DTO properties with no matching source are left unset without a build warning.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.dto.EventLogDto;

@Mapper(componentModel = "spring",  injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface EventLogMapper {

    /**
     * Flattens the nested event type to its name and renders eventDate as day.month.year followed
     * by 24-hour time with seconds.
     */
    @Mappings({
        @Mapping(
            source = "eventType.name",
            target = "eventType"
        ),
        @Mapping(
            source = "eventDate",
            target = "eventDate",
            dateFormat = "dd.MM.yyyy HH:mm:ss"
        )
    })
    EventLogDto toEventLogDto(EventLog entity);
}
