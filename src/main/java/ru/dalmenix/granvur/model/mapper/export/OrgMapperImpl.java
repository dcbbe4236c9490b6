/*
 * Implements OrgMapper. toOrgDto first resolves the ovk name, address, phone and isovk flag from
 * the entity's kovk through four private null-safe helpers. It then copies the remaining
 * organisation fields one by one onto a new OrgDto. Each helper calls getKovk() on its own, so
 * that getter runs four times per conversion. The Org fields are copied unchanged, with no
 * formatting or defaults.
 */
package ru.dalmenix.granvur.model.mapper.export;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export.OrgDto;

@Component
public class OrgMapperImpl implements OrgMapper {

    @Override
    public OrgDto toOrgDto(Org entity) {
        if (entity == null) {
            return null;
        }

        OrgDto orgDto = new OrgDto();

        // These four read only the entity, so their position relative to the plain copies does not
        // matter. When kovk is null all four become null, isovk included, rather than false.
        orgDto.setOvkName(entityKovkOvkName(entity));
        orgDto.setOvkAddr(entityKovkOvkAddr(entity));
        orgDto.setOvkPhone(entityKovkOvkPhone(entity));
        orgDto.setIsovk(entityKovkIsovk(entity));
        // From here on, each value comes directly from the entity getter of the same name. An
        // added Org field reaches the DTO only if a setter line is added here.
        orgDto.setParent(entity.getParent());
        orgDto.setFsId(entity.getFsId());
        orgDto.setInn(entity.getInn());
        orgDto.setKpp(entity.getKpp());
        orgDto.setOkpo(entity.getOkpo());
        orgDto.setOkved(entity.getOkved());
        orgDto.setSoogu(entity.getSoogu());
        orgDto.setKopfId(entity.getKopfId());
        orgDto.setKodreg(entity.getKodreg());
        orgDto.setRegdate(entity.getRegdate());
        orgDto.setRegnum(entity.getRegnum());
        orgDto.setOrgName(entity.getOrgName());
        orgDto.setOrgShortName(entity.getOrgShortName());
        orgDto.setComment(entity.getComment());
        orgDto.setF6ShifrId(entity.getF6ShifrId());
        orgDto.setFizaddr(entity.getFizaddr());
        orgDto.setUraddr(entity.getUraddr());
        orgDto.setPostaddr(entity.getPostaddr());
        orgDto.setPhone(entity.getPhone());
        orgDto.setFax(entity.getFax());
        orgDto.setEmail(entity.getEmail());
        orgDto.setWww(entity.getWww());
        orgDto.setConfdate(entity.getConfdate());
        orgDto.setMainokonh(entity.getMainokonh());
        orgDto.setOkbv(entity.getOkbv());
        orgDto.setOccupation(entity.getOccupation());
        orgDto.setFirstDate(entity.getFirstDate());
        orgDto.setLastDate(entity.getLastDate());
        orgDto.setSbmId(entity.getSbmId());
        orgDto.setHasBron(entity.getHasBron());
        orgDto.setOkato2(entity.getOkato2());
        orgDto.setOkato3(entity.getOkato3());
        orgDto.setFeature1(entity.getFeature1());
        orgDto.setFeature2(entity.getFeature2());
        orgDto.setFeature3(entity.getFeature3());
        orgDto.setKodOktmo(entity.getKodOktmo());
        orgDto.setKodOktmo2(entity.getKodOktmo2());
        orgDto.setKodOktmo3(entity.getKodOktmo3());
        orgDto.setRegplace(entity.getRegplace());
        orgDto.setVoenkom1F(entity.getVoenkom1F());
        orgDto.setVoenkom1I(entity.getVoenkom1I());
        orgDto.setVoenkom1O(entity.getVoenkom1O());
        orgDto.setVoenkom2F(entity.getVoenkom2F());
        orgDto.setVoenkom2I(entity.getVoenkom2I());
        orgDto.setVoenkom2O(entity.getVoenkom2O());

        return orgDto;
    }

    /**
     * Walks org -> kovk -> ovkName and returns null at the first missing link instead of throwing.
     * The next three helpers repeat this for ovkAddr, ovkPhone and isovk.
     */
    private String entityKovkOvkName(Org org) {
        if (org == null) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if (kovk == null) {
            return null;
        }
        String ovkName = kovk.getOvkName();
        if (ovkName == null) {
            return null;
        }
        return ovkName;
    }

    private String entityKovkOvkAddr(Org org) {
        if (org == null) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if (kovk == null) {
            return null;
        }
        String ovkAddr = kovk.getOvkAddr();
        if (ovkAddr == null) {
            return null;
        }
        return ovkAddr;
    }

    private String entityKovkOvkPhone(Org org) {
        if (org == null) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if (kovk == null) {
            return null;
        }
        String ovkPhone = kovk.getOvkPhone();
        if (ovkPhone == null) {
            return null;
        }
        return ovkPhone;
    }

    /**
     * Returns Boolean rather than boolean, so a missing kovk or an unset flag comes back as null
     * instead of false. Unboxing the result into a primitive would throw in that case.
     */
    private Boolean entityKovkIsovk(Org org) {
        if (org == null) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if (kovk == null) {
            return null;
        }
        Boolean isovk = kovk.getIsovk();
        if (isovk == null) {
            return null;
        }
        return isovk;
    }
}
