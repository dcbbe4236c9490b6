/*
 * Rebuilds MvkOrderPerson entities from DTOs as a Spring component; the list method sends each
 * element through the single-item method.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.MvkOrderPerson;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

@Component
public class MvkOrderPersonsMapperImpl implements MvkOrderPersonsMapper {

    @Override
    public MvkOrderPerson toMvkOrderPerson(MvkOrderPersonDto dto) {
        if ( dto == null ) {
            return null;
        }

        MvkOrderPerson mvkOrderPerson = new MvkOrderPerson();

        // Only the four id fields are copied; display fields such as docNumber, docDate and
        // postName are not carried back.
        mvkOrderPerson.setId( dto.getId() );
        mvkOrderPerson.setMvkOrderId( dto.getMvkOrderId() );
        mvkOrderPerson.setPersId( dto.getPersId() );
        mvkOrderPerson.setPostId( dto.getPostId() );

        return mvkOrderPerson;
    }

    @Override
    public List<MvkOrderPerson> toMvkOrderPersonList(List<MvkOrderPersonDto> dto) {
        if ( dto == null ) {
            return null;
        }

        // Sized to the input. The output keeps the input's order and length, and a null element
        // becomes a null entry. A null list gives null, not an empty list.
        List<MvkOrderPerson> list = new ArrayList<MvkOrderPerson>( dto.size() );
        for ( MvkOrderPersonDto mvkOrderPersonDto : dto ) {
            list.add( toMvkOrderPerson( mvkOrderPersonDto ) );
        }

        return list;
    }
}
