/*
 * Maps an Appointment to an AppointmentDto, taking the post name and the Kovk name and isovk flag
 * from linked objects. It then sets reference to one of two fixed labels chosen by that flag.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.Objects;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.dto.AppointmentDto;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE )
public abstract class AppointmentMapper {
    @Mapping( source = "kpost.postName", target = "postName" )
    @Mapping( source = "xovk.ovkName", target = "ovkName" )
    @Mapping( source = "xovk.isovk", target = "isOVK" )
    public abstract AppointmentDto toAppointmentDto(Appointment appointment);

    @AfterMapping
    protected void updateDto(Appointment entity,
                             @MappingTarget AppointmentDto dto) {
        // Reads the already-mapped isOVK, so it must run after the field copy. A null flag leaves
        // reference unset.
        if (Objects.nonNull(dto.getIsOVK())) {
            dto.setReference(dto.getIsOVK() ? "Военный комиссариат" : "Администрация");
        }
    }
}
