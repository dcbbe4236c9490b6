/*
 * Spring component implementing the appointment history mapping. It reads names through
 * null-checked helper lookups and formats each non-null date with one shared dd.MM.yyyy formatter.
 * Order and OVK numbers are copied unchanged. The base class's updateDto then adds the department
 * and napr text to the filled DTO before it is returned.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.Kwkchar;
import ru.dalmenix.granvur.model.Kwktype;
import ru.dalmenix.granvur.model.dto.AppointmentHistoryDto;

@Component
public class AppointmentHistoryMapperImpl extends AppointmentHistoryMapper {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one instance serves every call on this
     * singleton bean. A value on the 5th of March becomes "05.03." followed by the four-digit
     * year.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    public AppointmentHistoryDto toAppointmentHistoryDto(final Appointment entity) {
        // A null entity yields null, and updateDto is never reached.
        if ( entity == null ) {
            return null;
        }

        final AppointmentHistoryDto appointmentHistoryDto = new AppointmentHistoryDto();

        appointmentHistoryDto.setWtpName( entityKwktypeWtpName( entity ) );
        appointmentHistoryDto.setWchName( entityKwkcharWchName( entity ) );
        appointmentHistoryDto.setPostName( entityKpostPostName( entity ) );
        // Null dates are skipped, which leaves the DTO field at its default rather than passing
        // null to format.
        if ( entity.getInOrdDate() != null ) {
            appointmentHistoryDto.setInOrdDate( dateFormatter.format( entity.getInOrdDate() ) );
        }
        if ( entity.getInDate() != null ) {
            appointmentHistoryDto.setInDate( dateFormatter.format( entity.getInDate() ) );
        }
        if ( entity.getProbationDate() != null ) {
            appointmentHistoryDto.setProbationDate( dateFormatter.format( entity.getProbationDate() ) );
        }
        appointmentHistoryDto.setOvkName( entityXovkOvkName( entity ) );
        if ( entity.getOvkDate() != null ) {
            appointmentHistoryDto.setOvkDate( dateFormatter.format( entity.getOvkDate() ) );
        }
        appointmentHistoryDto.setInOrdNumb( entity.getInOrdNumb() );
        appointmentHistoryDto.setOvkNum( entity.getOvkNum() );

        // Called last, matching the base class's after-mapping step, so the depName and napr
        // values it writes are the final ones.
        updateDto(entity, appointmentHistoryDto);

        return appointmentHistoryDto;
    }

    /**
     * Each helper walks from the appointment to the linked object to the name and returns null at
     * the first missing link. The last null check returns the same value either way.
     */
    private String entityKwktypeWtpName(Appointment appointment) {
        if ( appointment == null ) {
            return null;
        }
        Kwktype kwktype = appointment.getKwktype();
        if ( kwktype == null ) {
            return null;
        }
        String wtpName = kwktype.getWtpName();
        if ( wtpName == null ) {
            return null;
        }
        return wtpName;
    }

    private String entityKwkcharWchName(Appointment appointment) {
        if ( appointment == null ) {
            return null;
        }
        Kwkchar kwkchar = appointment.getKwkchar();
        if ( kwkchar == null ) {
            return null;
        }
        String wchName = kwkchar.getWchName();
        if ( wchName == null ) {
            return null;
        }
        return wchName;
    }

    private String entityKpostPostName(Appointment appointment) {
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

    private String entityXovkOvkName(Appointment appointment) {
        if ( appointment == null ) {
            return null;
        }
        Kovk xovk = appointment.getXovk();
        if ( xovk == null ) {
            return null;
        }
        String ovkName = xovk.getOvkName();
        if ( ovkName == null ) {
            return null;
        }
        return ovkName;
    }

}
