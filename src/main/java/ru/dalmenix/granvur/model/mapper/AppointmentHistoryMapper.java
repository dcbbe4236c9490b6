/*
 * Declares, as MapStruct annotations, how an Appointment becomes an AppointmentHistoryDto. Dates
 * become dd.MM.yyyy text, and names are read from the linked kwktype, kwkchar, kpost and xovk
 * objects. After that copy, updateDto fills depName and napr from the entity's kdepart and knapr.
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
import ru.dalmenix.granvur.model.dto.AppointmentHistoryDto;

/**
 * Spring bean. Target properties with no mapped source, such as depName and napr, are not
 * reported, which lets updateDto set them.
 */
@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE )
public abstract class AppointmentHistoryMapper {
    /**
     * Dotted sources read through the linked object, so a missing kwktype, kwkchar, kpost or xovk
     * leaves that target null instead of failing.
     */
    @Mapping( source = "kwktype.wtpName", target = "wtpName" )
    @Mapping( source = "kwkchar.wchName", target = "wchName" )
    @Mapping( source = "kpost.postName", target = "postName" )
    @Mapping( source = "inOrdDate", target = "inOrdDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "inDate", target = "inDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "probationDate", target = "probationDate", dateFormat = "dd.MM.yyyy" )
    @Mapping( source = "xovk.ovkName", target = "ovkName" )
    @Mapping( source = "ovkDate", target = "ovkDate", dateFormat = "dd.MM.yyyy" )
    public abstract AppointmentHistoryDto toAppointmentHistoryDto(Appointment appointment);

    /**
     * Runs after the field copy. A null kdepart or knapr leaves depName or napr unset.
     */
    @AfterMapping
    protected void updateDto(Appointment entity, @MappingTarget AppointmentHistoryDto dto) {
        if (Objects.nonNull(entity.getKdepart())) {
            if (Objects.nonNull(entity.getKdepart().getDepFullName())) {
                dto.setDepName(entity.getKdepart().getDepFullName()); // если заполнено полное наименование - используем его
            } else {
                dto.setDepName(entity.getKdepart().getDepName());
            }
        }

        if (Objects.nonNull(entity.getKnapr())) {
            if (Objects.nonNull(entity.getKnapr().getNaprKod())) {
                // Code and name are joined by one space: code "01" and name "X" give "01 X".
                dto.setNapr(entity.getKnapr().getNaprKod() + " " + entity.getKnapr().getNaprName());
            } else {
                dto.setNapr(entity.getKnapr().getNaprName());
            }

        }

    }
}
