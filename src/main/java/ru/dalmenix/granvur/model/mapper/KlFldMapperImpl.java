/*
 * Copies the eight KlFld properties listed below onto a new KlFldDto with no conversion, and
 * returns null for a null entity.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.KlFld;
import ru.dalmenix.granvur.model.dto.KlFldDto;

@Component
public class KlFldMapperImpl implements KlFldMapper {

    @Override
    public KlFldDto toKlFldDto(KlFld entity) {
        if ( entity == null ) {
            return null;
        }

        KlFldDto klFldDto = new KlFldDto();

        klFldDto.setFldName( entity.getFldName() );
        klFldDto.setDispName( entity.getDispName() );
        klFldDto.setDispSize( entity.getDispSize() );
        // The isKey, isEdit, visible and hasNull values are passed through as they are, and no
        // defaults are filled in for nulls.
        klFldDto.setIsKey( entity.getIsKey() );
        klFldDto.setIsEdit( entity.getIsEdit() );
        klFldDto.setVisible( entity.getVisible() );
        klFldDto.setDefValue( entity.getDefValue() );
        klFldDto.setHasNull( entity.getHasNull() );

        return klFldDto;
    }
}
