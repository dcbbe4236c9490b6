/*
 * Declares the StaffListDto-to-StaffList conversion as an abstract method. StaffListMapperImpl in
 * this package supplies its body and is the Spring component.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.StaffList;
import ru.dalmenix.granvur.model.dto.StaffListDto;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class StaffListMapper {

  public abstract StaffList toStaffList(StaffListDto staffListDto);
}
