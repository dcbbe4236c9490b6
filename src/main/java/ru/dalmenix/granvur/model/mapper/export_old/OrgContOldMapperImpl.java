/*
 * Implements the contact mapping by copying seven scalar fields and passing the result to the
 * parent's after-mapping hook.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.export_old.OrgContDto;

@Component
public class OrgContOldMapperImpl extends OrgContOldMapper {

    @Override
    public OrgContDto toOrgContDto(OrgCont entity) {
        // Null input returns before the hook, so updateDto never receives a null entity.
        if ( entity == null ) {
            return null;
        }

        OrgContDto orgContDto = new OrgContDto();

        orgContDto.setContId( entity.getContId() );
        orgContDto.setPost( entity.getPost() );
        orgContDto.setFio( entity.getFio() );
        orgContDto.setPhone( entity.getPhone() );
        orgContDto.setFam( entity.getFam() );
        orgContDto.setIm( entity.getIm() );
        orgContDto.setOtch( entity.getOtch() );

        // The hook must follow the copies, since its contact id rewrite replaces the value set
        // from the entity.
        updateDto( entity, orgContDto );

        return orgContDto;
    }
}
