/*
 * Flattens a Kpost into a PCKpostKokpdtrDto as a Spring component. Three private helpers each
 * follow the post's kokpdtrAll link to one field and return null at the first missing link. A post
 * with no linked record therefore gives a DTO whose three kokpdtr fields are null while postId is
 * still filled.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kokpdtr;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;

@Component
public class PCKpostKokpdtrMapperImpl implements PCKpostKokpdtrMapper {

    @Override
    public PCKpostKokpdtrDto toPCKpostKokpdtrDto(Kpost entity) {
        if ( entity == null ) {
            return null;
        }

        PCKpostKokpdtrDto pCKpostKokpdtrDto = new PCKpostKokpdtrDto();

        // The three lookups are separate, so a null code does not stop the id or the name from
        // being copied.
        pCKpostKokpdtrDto.setKokpdtrId( entityKokpdtrAllKokpdtrId( entity ) );
        pCKpostKokpdtrDto.setKokpdtrCode( entityKokpdtrAllKokpdtrCode( entity ) );
        pCKpostKokpdtrDto.setKokpdtrName( entityKokpdtrAllKokpdtrName( entity ) );
        // postId is read from the post itself, so it is filled whatever the state of the
        // kokpdtrAll link.
        pCKpostKokpdtrDto.setPostId( entity.getPostId() );

        return pCKpostKokpdtrDto;
    }

    /**
     * Returns Integer rather than int so a missing link or id stays null instead of becoming zero.
     */
    private Integer entityKokpdtrAllKokpdtrId(Kpost kpost) {
        if ( kpost == null ) {
            return null;
        }
        Kokpdtr kokpdtrAll = kpost.getKokpdtrAll();
        if ( kokpdtrAll == null ) {
            return null;
        }
        Integer kokpdtrId = kokpdtrAll.getKokpdtrId();
        if ( kokpdtrId == null ) {
            return null;
        }
        return kokpdtrId;
    }

    /**
     * Same walk as the id helper, ending at the code string.
     */
    private String entityKokpdtrAllKokpdtrCode(Kpost kpost) {
        if ( kpost == null ) {
            return null;
        }
        Kokpdtr kokpdtrAll = kpost.getKokpdtrAll();
        if ( kokpdtrAll == null ) {
            return null;
        }
        String kokpdtrCode = kokpdtrAll.getKokpdtrCode();
        if ( kokpdtrCode == null ) {
            return null;
        }
        return kokpdtrCode;
    }

    /**
     * Same walk again, ending at the name string.
     */
    private String entityKokpdtrAllKokpdtrName(Kpost kpost) {
        if ( kpost == null ) {
            return null;
        }
        Kokpdtr kokpdtrAll = kpost.getKokpdtrAll();
        if ( kokpdtrAll == null ) {
            return null;
        }
        String kokpdtrName = kokpdtrAll.getKokpdtrName();
        if ( kokpdtrName == null ) {
            return null;
        }
        return kokpdtrName;
    }
}
