/*
 * Spring component implementing AppointmentMapper. It copies the post name, the Kovk name and
 * isovk through null-safe helpers and copies order and OVK numbers and dates unchanged. It then
 * calls updateDto to derive reference.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.dto.AppointmentDto;

@Component
public class AppointmentMapperImpl extends AppointmentMapper {

    @Override
    public AppointmentDto toAppointmentDto(final Appointment entity) {
        if ( entity == null ) {
            return null;
        }
        final AppointmentDto appointmentDto = new AppointmentDto();

        appointmentDto.setPostName( entityKpostPostName( entity ) );
        appointmentDto.setOvkName( entityXovkOvkName( entity ) );
        appointmentDto.setIsOVK( entityXovkIsovk( entity ) );
        appointmentDto.setInOrdNumb( entity.getInOrdNumb() );
        // Dates pass through as they are, unlike the history mapping, which formats them as text.
        appointmentDto.setInOrdDate( entity.getInOrdDate() );
        appointmentDto.setOvkNum( entity.getOvkNum() );
        appointmentDto.setOvkDate( entity.getOvkDate() );

        // Has to follow setIsOVK, since updateDto reads dto.getIsOVK to pick the reference label.
        // Called earlier, it would see null and leave reference unset.
        updateDto(entity,appointmentDto);

        return appointmentDto;
    }

    private String entityKpostPostName(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        Kpost kpost = appointment.getKpost();
        if (kpost == null) {
            return null;
        }
        String postName = kpost.getPostName();
        if (postName == null) {
            return null;
        }
        return postName;
    }

    private String entityXovkOvkName(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        Kovk xovk = appointment.getXovk();
        if (xovk == null) {
            return null;
        }
        String ovkName = xovk.getOvkName();
        if (ovkName == null) {
            return null;
        }
        return ovkName;
    }

    /**
     * Returns null when the appointment, its xovk or the flag itself is null, so isOVK, and with
     * it reference, stays empty in each of those cases.
     */
    private Boolean entityXovkIsovk(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        Kovk xovk = appointment.getXovk();
        if (xovk == null) {
            return null;
        }
        Boolean isovk = xovk.getIsovk();
        if ( isovk == null ) {
            return null;
        }
        return isovk;
    }

}
