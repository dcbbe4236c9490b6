/*
 * Maps a Family entity to a FamilyDto. It copies name, birth and place unchanged and replaces the
 * nested Kfamtype with its ftName text.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.Kfamtype;
import ru.dalmenix.granvur.model.dto.FamilyDto;

@Component
public class FamilyMapperImpl implements FamilyMapper {

    @Override
    public FamilyDto toFamilyDto(Family entity) {
        if ( entity == null ) {
            return null;
        }

        FamilyDto familyDto = new FamilyDto();

        familyDto.setFamType( entityKfamtypeFtName( entity ) );
        familyDto.setFamName( entity.getFamName() );
        // famBirth is passed through as is, and no date formatting is applied here.
        familyDto.setFamBirth( entity.getFamBirth() );
        familyDto.setFamPlace( entity.getFamPlace() );

        return familyDto;
    }

    /**
     * Returns null as soon as the family or its Kfamtype is missing, so a record without a type
     * maps to a null famType.
     */
    private String entityKfamtypeFtName(Family family) {
        if ( family == null ) {
            return null;
        }
        Kfamtype kfamtype = family.getKfamtype();
        if ( kfamtype == null ) {
            return null;
        }
        String ftName = kfamtype.getFtName();
        if ( ftName == null ) {
            return null;
        }
        return ftName;
    }
}
