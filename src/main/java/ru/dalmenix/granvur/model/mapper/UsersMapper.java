/*
 * MapStruct declaration of Users/UsersDto conversion as a Spring bean, in which the DTO also gets
 * a computed short name.
 */
package ru.dalmenix.granvur.model.mapper;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Users;
import ru.dalmenix.granvur.model.dto.UsersDto;

@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface UsersMapper {

    /**
     * Builds fio from the surname plus the initials of im and otch. For example, fam Smith, im
     * John, otch Paul gives Smith J.P. Both im and otch must be non-null and non-empty, or charAt
     * throws.
     */
    @Mapping(target = "fio", expression = "java(entity.getFam() + \" \" + entity.getIm().charAt(0) + \".\" + " +
            "entity.getOtch().charAt(0) + \".\")")
    UsersDto toUsersDto(Users entity);
    Users toUsers(UsersDto usersDto);

}
