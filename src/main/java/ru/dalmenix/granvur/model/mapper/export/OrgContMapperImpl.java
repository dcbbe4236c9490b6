/*
 * Implements OrgContMapper by copying the contact's post, full name, initials, name parts, phone,
 * and the prikaz number and date onto a new OrgContDto.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.export.OrgContDto;

@Component
public class OrgContMapperImpl implements OrgContMapper {

    @Override
    public OrgContDto toOrgContDto(OrgCont entity) {
        if (entity == null) {
            return null;
        }

        OrgContDto orgContDto = new OrgContDto();

        orgContDto.setPost(entity.getPost());
        orgContDto.setFio(entity.getFio());
        orgContDto.setIniz(entity.getIniz());
        orgContDto.setFam(entity.getFam());
        orgContDto.setIm(entity.getIm());
        orgContDto.setOtch(entity.getOtch());
        orgContDto.setPhone(entity.getPhone());
        orgContDto.setPrikazNumb(entity.getPrikazNumb());
        orgContDto.setPrikazDate(entity.getPrikazDate());
        // Unlike the plain copies above, isKont is reduced to the id of the referenced object. The
        // ternary keeps a missing reference from throwing and leaves the DTO value null.
        orgContDto.setIsKont(entity.getIsKont() != null ? entity.getIsKont().getId() : null);

        return orgContDto;
    }
}
