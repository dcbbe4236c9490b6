/*
 * Implements UsersMapper by copying the id, the name parts, login, pwd, hash and the four
 * r-prefixed flags in both directions. Only toUsersDto adds the derived fio. toUsers does not read
 * fio from the DTO.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Users;
import ru.dalmenix.granvur.model.dto.UsersDto;

@Component
public class UsersMapperImpl implements UsersMapper {

    @Override
    public UsersDto toUsersDto(Users entity) {
        if (entity == null) {
            return null;
        }

        UsersDto usersDto = new UsersDto();

        usersDto.setId(entity.getId());
        usersDto.setFam(entity.getFam());
        usersDto.setIm(entity.getIm());
        usersDto.setOtch(entity.getOtch());
        usersDto.setLogin(entity.getLogin());
        usersDto.setPwd(entity.getPwd());
        usersDto.setHash(entity.getHash());
        usersDto.setRAdmin(entity.getRAdmin());
        usersDto.setRExport(entity.getRExport());
        usersDto.setRPrint(entity.getRPrint());
        usersDto.setREdit(entity.getREdit());
        // fio is computed from the entity getters, not from the DTO fields copied above. A null or
        // empty im or otch makes charAt throw, and the whole conversion fails with it.
        usersDto.setFio(entity.getFam() + " " + entity.getIm().charAt(0) + "." + entity.getOtch().charAt(0) + ".");

        return usersDto;
    }

    @Override
    public Users toUsers(UsersDto dto) {
        if (dto == null) {
            return null;
        }

        Users users = new Users();

        // fio is not read back, so the entity's name comes only from fam, im and otch.
        users.setId(dto.getId());
        users.setLogin(dto.getLogin());
        users.setFam(dto.getFam());
        users.setIm(dto.getIm());
        users.setOtch(dto.getOtch());
        users.setPwd(dto.getPwd());
        users.setHash(dto.getHash());
        users.setRAdmin(dto.getRAdmin());
        users.setRExport(dto.getRExport());
        users.setRPrint(dto.getRPrint());
        users.setREdit(dto.getREdit());

        return users;
    }
}
