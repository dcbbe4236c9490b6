/*
 * Implements OrgOsnMapper by copying base, doc, docNo and docDate from an Osn onto a new
 * OrgOsnDto, and returns null for a null Osn. Nothing is converted or computed along the way.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Osn;
import ru.dalmenix.granvur.model.dto.export.OrgOsnDto;

@Component
public class OrgOsnMapperImpl implements OrgOsnMapper {

    @Override
    public OrgOsnDto toOrgOsnDto(Osn entity) {
        if (entity == null) {
            return null;
        }

        OrgOsnDto orgOsnDto = new OrgOsnDto();

        orgOsnDto.setBase(entity.getBase());
        orgOsnDto.setDoc(entity.getDoc());
        orgOsnDto.setDocNo(entity.getDocNo());
        orgOsnDto.setDocDate(entity.getDocDate());

        return orgOsnDto;
    }
}
