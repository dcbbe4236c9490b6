/*
 * Copies a Form62015 entity into a new Form6Dto one field at a time, giving callers the flat
 * export row that Form62015OldMapper declares.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.dto.export_old.Form6Dto;

@Component
public class Form62015OldMapperImpl implements Form62015OldMapper {

    @Override
    public Form6Dto toForm6Dto(Form62015 entity) {
        // A null entity yields null rather than an empty DTO, so callers must handle a missing row
        // themselves.
        if ( entity == null ) {
            return null;
        }

        Form6Dto form6Dto = new Form6Dto();

        // Each value passes through unchanged, with no conversion or defaulting; a null on the
        // entity stays null on the DTO, and any Form6Dto property not set below keeps whatever
        // value the DTO constructor gave it.
        form6Dto.setCprofId( entity.getCprofId() );
        form6Dto.setF6Id( entity.getF6Id() );
        form6Dto.setPrintName( entity.getPrintName() );
        form6Dto.setExpression( entity.getExpression() );
        form6Dto.setCalculate( entity.getCalculate() );
        form6Dto.setColB( entity.getColB() );
        form6Dto.setTotal( entity.getTotal() );
        form6Dto.setTotalGPZ( entity.getTotalGPZ() );
        form6Dto.setOfficerGPZ( entity.getOfficerGPZ() );
        form6Dto.setSoldierGPZ( entity.getSoldierGPZ() );
        form6Dto.setGodnB( entity.getGodnB() );
        form6Dto.setTotalBron( entity.getTotalBron() );
        form6Dto.setOfficerBron( entity.getOfficerBron() );
        form6Dto.setSoldierBron( entity.getSoldierBron() );
        form6Dto.setCol9( entity.getCol9() );
        form6Dto.setMobGPZ( entity.getMobGPZ() );
        form6Dto.setGpp( entity.getGpp() );
        form6Dto.setWartimePlan( entity.getWartimePlan() );
        form6Dto.setMirGPP( entity.getMirGPP() );
        form6Dto.setMobGPP( entity.getMobGPP() );
        form6Dto.setCol15( entity.getCol15() );
        form6Dto.setCol16( entity.getCol16() );
        form6Dto.setCol10T( entity.getCol10T() );
        form6Dto.setCol12T( entity.getCol12T() );

        return form6Dto;
    }
}
