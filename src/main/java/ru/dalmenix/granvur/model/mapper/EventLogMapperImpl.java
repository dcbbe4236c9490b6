/*
 * Turns an EventLog entity into its DTO. The event type is flattened to its name through a
 * null-tolerant helper, the event date is formatted as text, and the remaining six fields are
 * copied unchanged.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.EventType;
import ru.dalmenix.granvur.model.dto.EventLogDto;

@Component
public class EventLogMapperImpl implements EventLogMapper {

    /**
     * HH is the 24-hour clock, so three in the afternoon prints as 15. The formatted value needs
     * both date and time fields, so a date with no time part makes format throw.
     */
    private final java.time.format.DateTimeFormatter dateTimeFormatter = java.time.format.DateTimeFormatter.ofPattern( "dd.MM.yyyy HH:mm:ss" );

    @Override
    public EventLogDto toEventLogDto(EventLog entity) {
        if ( entity == null ) {
            return null;
        }

        EventLogDto eventLogDto = new EventLogDto();

        eventLogDto.setEventType( entityEventTypeName( entity ) );
        // A null event date leaves the DTO's eventDate unset rather than assigning text.
        if ( entity.getEventDate() != null ) {
            eventLogDto.setEventDate( dateTimeFormatter.format( entity.getEventDate() ) );
        }
        eventLogDto.setEventId( entity.getEventId() );
        eventLogDto.setUserLogin( entity.getUserLogin() );
        eventLogDto.setPersId( entity.getPersId() );
        eventLogDto.setPersFio( entity.getPersFio() );
        eventLogDto.setPersNumbT2( entity.getPersNumbT2() );
        eventLogDto.setEventDetails( entity.getEventDetails() );

        return eventLogDto;
    }

    /**
     * Checks the entity, then its event type, then the name, returning null at the first missing
     * link. A log entry without a type therefore maps to a null eventType instead of failing.
     */
    private String entityEventTypeName(EventLog eventLog) {
        if ( eventLog == null ) {
            return null;
        }
        EventType eventType = eventLog.getEventType();
        if ( eventType == null ) {
            return null;
        }
        String name = eventType.getName();
        if ( name == null ) {
            return null;
        }
        return name;
    }
}
