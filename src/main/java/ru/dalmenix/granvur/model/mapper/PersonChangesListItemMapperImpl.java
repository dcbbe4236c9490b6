/*
 * Converts PersonChangesListItem rows to PersonChangesListItemDto as a Spring component. The
 * birthday, change, begin and send dates are each written twice: once as dd.MM.yyyy text and once
 * as the raw value. Department and post names come from private helpers that walk the appointment
 * links and stop with null at the first missing one. Every other field is copied as it is.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.PersonChangesListItem;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;

@Component
public class PersonChangesListItemMapperImpl implements PersonChangesListItemMapper {
    /**
     * One immutable formatter shared by all calls and used for all four text dates.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    public PersonChangesListItemDto toPersonChangesListItemDto(PersonChangesListItem entity) {
        if ( entity == null ) {
            return null;
        }

        PersonChangesListItemDto personChangesListItemDto = new PersonChangesListItemDto();

        // Each text date is set only when its source is non-null, because format throws on null. A
        // null date leaves its *Str field unset while the raw field below is still copied as null.
        if ( entity.getBirthday() != null ) {
            personChangesListItemDto.setBirthdayStr( dateFormatter.format( entity.getBirthday() ) );
        }
        if ( entity.getChangeDate() != null ) {
            personChangesListItemDto.setChangeDateStr( dateFormatter.format( entity.getChangeDate() ) );
        }
        if ( entity.getBeginDate() != null ) {
            personChangesListItemDto.setBeginDateStr( dateFormatter.format( entity.getBeginDate() ) );
        }
        if ( entity.getSendDate() != null ) {
            personChangesListItemDto.setSendDateStr( dateFormatter.format( entity.getSendDate() ) );
        }
        // The department and the post are looked up separately, so a department with no post gives
        // a department name and a null post name.
        personChangesListItemDto.setChangeDep( entityAppointmentKdepartDepName( entity ) );
        personChangesListItemDto.setChangePost( entityAppointmentKpostPostName( entity ) );
        // Plain copies follow; they target different fields from the text dates above, so their
        // order does not matter.
        personChangesListItemDto.setChangeId( entity.getChangeId() );
        personChangesListItemDto.setPersId( entity.getPersId() );
        personChangesListItemDto.setFio( entity.getFio() );
        personChangesListItemDto.setWrngName( entity.getWrngName() );
        personChangesListItemDto.setBirthday( entity.getBirthday() );
        personChangesListItemDto.setDepPost( entity.getDepPost() );
        personChangesListItemDto.setGroupName( entity.getGroupName() );
        personChangesListItemDto.setOldvalue( entity.getOldvalue() );
        personChangesListItemDto.setNewvalue( entity.getNewvalue() );
        personChangesListItemDto.setChangeDate( entity.getChangeDate() );
        personChangesListItemDto.setBeginDate( entity.getBeginDate() );
        personChangesListItemDto.setNotbeginreason( entity.getNotbeginreason() );
        // endDate and outDate get no text copy here and pass through in whatever type the entity
        // holds.
        personChangesListItemDto.setEndDate( entity.getEndDate() );
        personChangesListItemDto.setSendDate( entity.getSendDate() );
        personChangesListItemDto.setOutNumber( entity.getOutNumber() );
        personChangesListItemDto.setOutDate( entity.getOutDate() );

        return personChangesListItemDto;
    }

    /**
     * Three-level null-safe path from the row through its appointment and kdepart to depName; any
     * null step returns null.
     */
    private String entityAppointmentKdepartDepName(PersonChangesListItem personChangesListItem) {
        if ( personChangesListItem == null ) {
            return null;
        }
        Appointment appointment = personChangesListItem.getAppointment();
        if ( appointment == null ) {
            return null;
        }
        Kdepart kdepart = appointment.getKdepart();
        if ( kdepart == null ) {
            return null;
        }
        String depName = kdepart.getDepName();
        if ( depName == null ) {
            return null;
        }
        return depName;
    }

    /**
     * Same kind of walk through the appointment, ending at kpost and postName; it calls
     * getAppointment again instead of reusing the department helper's result.
     */
    private String entityAppointmentKpostPostName(PersonChangesListItem personChangesListItem) {
        if ( personChangesListItem == null ) {
            return null;
        }
        Appointment appointment = personChangesListItem.getAppointment();
        if ( appointment == null ) {
            return null;
        }
        Kpost kpost = appointment.getKpost();
        if ( kpost == null ) {
            return null;
        }
        String postName = kpost.getPostName();
        if ( postName == null ) {
            return null;
        }
        return postName;
    }
}
