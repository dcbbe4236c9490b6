/*
 * Builds an MvkOrderPersonDto from an MvkOrderPerson as a Spring component. The order's number and
 * date and the post's name live on related objects, so private helpers walk each association and
 * return null at the first missing link; a row with no order or post still maps. The order date
 * becomes dd.MM.yyyy text through the shared formatter, and the four id fields are copied straight
 * from the row.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.MvkOrder;
import ru.dalmenix.granvur.model.MvkOrderPerson;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

@Component
public class MvkOrderPersonMapperImpl implements MvkOrderPersonMapper {
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    public MvkOrderPersonDto toMvkOrderPersonDto(MvkOrderPerson entity) {
        if ( entity == null ) {
            return null;
        }

        MvkOrderPersonDto mvkOrderPersonDto = new MvkOrderPersonDto();

        // With no linked order this is null rather than an exception.
        mvkOrderPersonDto.setDocNumber( entityMvkOrderDocNumber( entity ) );
        LocalDate docDate = entityMvkOrderDocDate( entity );
        // Formats only when both the order and its date exist, since format throws on null;
        // otherwise docDate stays unset.
        if ( docDate != null ) {
            mvkOrderPersonDto.setDocDate( dateFormatter.format( docDate ) );
        }
        mvkOrderPersonDto.setPostName( entityKpostPostName( entity ) );
        // mvkOrderId and postId come from the row's own fields, so they are filled even when
        // getMvkOrder or getKpost returns null.
        mvkOrderPersonDto.setId( entity.getId() );
        mvkOrderPersonDto.setMvkOrderId( entity.getMvkOrderId() );
        mvkOrderPersonDto.setPersId( entity.getPersId() );
        mvkOrderPersonDto.setPostId( entity.getPostId() );

        return mvkOrderPersonDto;
    }

    /**
     * Null-safe path from the row through its order to docNumber; any null step returns null.
     */
    private String entityMvkOrderDocNumber(MvkOrderPerson mvkOrderPerson) {
        if ( mvkOrderPerson == null ) {
            return null;
        }
        MvkOrder mvkOrder = mvkOrderPerson.getMvkOrder();
        if ( mvkOrder == null ) {
            return null;
        }
        String docNumber = mvkOrder.getDocNumber();
        if ( docNumber == null ) {
            return null;
        }
        return docNumber;
    }

    /**
     * Same walk as the number helper, ending at the order's LocalDate, which the caller formats
     * only when it is non-null.
     */
    private LocalDate entityMvkOrderDocDate(MvkOrderPerson mvkOrderPerson) {
        if ( mvkOrderPerson == null ) {
            return null;
        }
        MvkOrder mvkOrder = mvkOrderPerson.getMvkOrder();
        if ( mvkOrder == null ) {
            return null;
        }
        LocalDate docDate = mvkOrder.getDocDate();
        if ( docDate == null ) {
            return null;
        }
        return docDate;
    }

    /**
     * Follows the row's post link to postName and returns null if the post or its name is missing.
     */
    private String entityKpostPostName(MvkOrderPerson mvkOrderPerson) {
        if ( mvkOrderPerson == null ) {
            return null;
        }
        Kpost kpost = mvkOrderPerson.getKpost();
        if ( kpost == null ) {
            return null;
        }
        String postName = kpost.getPostName();
        if ( postName == null ) {
            return null;
        }
        return postName;
    }
}
