/*
 * Generated body for the one-argument conversion: copies only wrngId and wrngName and leaves zap,
 * godn and kwsost to the two-argument overload in the parent class.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kwrange;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;

@Component
public class PCKwrangeMapperImpl extends PCKwrangeMapper {

    @Override
    public PCKwrangeDto toPCKwrangeDto(Kwrange entity) {
        if ( entity == null ) {
            return null;
        }

        PCKwrangeDto pCKwrangeDto = new PCKwrangeDto();

        pCKwrangeDto.setWrngId( entity.getWrngId() );
        pCKwrangeDto.setWrngName( entity.getWrngName() );

        return pCKwrangeDto;
    }
}
