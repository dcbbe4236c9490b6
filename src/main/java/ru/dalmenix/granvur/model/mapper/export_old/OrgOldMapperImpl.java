/*
 * Converts an Org entity into a flat OrgDto. The three ovk fields are read through null-safe
 * helpers from the linked Kovk, thirty-five scalar fields are copied unchanged, and hasBron is
 * turned into an integer. The inherited updateDto then adds the classifier codes. The helpers and
 * the direct copies don't depend on each other, but updateDto must run last.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export_old.OrgDto;

@Component
public class OrgOldMapperImpl extends OrgOldMapper {

    @Override
    public OrgDto toOrgDto(Org entity) {
        // A null Org yields null and skips the classifier lookups.
        if ( entity == null ) {
            return null;
        }

        OrgDto orgDto = new OrgDto();

        // A missing Kovk gives null for all three ovk fields rather than an exception.
        orgDto.setOvkName( entityKovkOvkName( entity ) );
        orgDto.setOvkAddr( entityKovkOvkAddr( entity ) );
        orgDto.setOvkPhone( entityKovkOvkPhone( entity ) );
        // These values pass through as-is: nulls stay null, and no formatting is applied to dates,
        // codes or addresses.
        orgDto.setParent( entity.getParent() );
        orgDto.setInn( entity.getInn() );
        orgDto.setOkpo( entity.getOkpo() );
        orgDto.setOkved( entity.getOkved() );
        orgDto.setSoogu( entity.getSoogu() );
        orgDto.setKodreg( entity.getKodreg() );
        orgDto.setRegdate( entity.getRegdate() );
        orgDto.setRegnum( entity.getRegnum() );
        orgDto.setOrgName( entity.getOrgName() );
        orgDto.setOrgShortName( entity.getOrgShortName() );
        orgDto.setComment( entity.getComment() );
        orgDto.setFizaddr( entity.getFizaddr() );
        orgDto.setUraddr( entity.getUraddr() );
        orgDto.setPostaddr( entity.getPostaddr() );
        orgDto.setPhone( entity.getPhone() );
        orgDto.setFax( entity.getFax() );
        orgDto.setEmail( entity.getEmail() );
        orgDto.setWww( entity.getWww() );
        orgDto.setConfdate( entity.getConfdate() );
        orgDto.setOkbv( entity.getOkbv() );
        orgDto.setFirstDate( entity.getFirstDate() );
        orgDto.setLastDate( entity.getLastDate() );
        orgDto.setF6ShifrId( entity.getF6ShifrId() );
        orgDto.setMainokonh( entity.getMainokonh() );
        orgDto.setOccupation( entity.getOccupation() );
        orgDto.setSbmId( entity.getSbmId() );
        orgDto.setTerr( entity.getTerr() );
        orgDto.setOkato2( entity.getOkato2() );
        orgDto.setOkato3( entity.getOkato3() );
        orgDto.setFeature1( entity.getFeature1() );
        orgDto.setFeature2( entity.getFeature2() );
        orgDto.setFeature3( entity.getFeature3() );
        orgDto.setKodOktmo( entity.getKodOktmo() );
        orgDto.setKodOktmo2( entity.getKodOktmo2() );
        orgDto.setRegplace( entity.getRegplace() );
        // Boolean.TRUE.equals avoids unboxing a null flag: TRUE gives 1, while FALSE or null gives
        // 0.
        orgDto.setHasBron( Boolean.TRUE.equals(entity.getHasBron()) ? 1 : 0 );

        // Called after all copies so the classifier codes land on a fully populated DTO; okfs and
        // okopf are set only there.
        updateDto( entity, orgDto );

        return orgDto;
    }

    /**
     * Walks org, then kovk, then the name, returning null at the first missing link; e.g. an Org
     * without a Kovk yields null.
     */
    private String entityKovkOvkName(Org org) {
        if ( org == null ) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if ( kovk == null ) {
            return null;
        }
        String ovkName = kovk.getOvkName();
        if ( ovkName == null ) {
            return null;
        }
        return ovkName;
    }

    /**
     * Same null-safe walk as entityKovkOvkName, applied to the address.
     */
    private String entityKovkOvkAddr(Org org) {
        if ( org == null ) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if ( kovk == null ) {
            return null;
        }
        String ovkAddr = kovk.getOvkAddr();
        if ( ovkAddr == null ) {
            return null;
        }
        return ovkAddr;
    }

    /**
     * Same null-safe walk, applied to the phone.
     */
    private String entityKovkOvkPhone(Org org) {
        if ( org == null ) {
            return null;
        }
        Kovk kovk = org.getKovk();
        if ( kovk == null ) {
            return null;
        }
        String ovkPhone = kovk.getOvkPhone();
        if ( ovkPhone == null ) {
            return null;
        }
        return ovkPhone;
    }
}
