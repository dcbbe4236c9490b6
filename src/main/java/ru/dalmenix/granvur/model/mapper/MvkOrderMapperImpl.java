/*
 * Converts between MvkOrder entities and MvkOrderDto objects in both directions as a Spring
 * component. Entity to DTO copies the id, number, date, call number and zapros fields and also
 * adds the date as text. DTO to entity copies the same five fields back and does not read the text
 * date.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.MvkOrder;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;

@Component
public class MvkOrderMapperImpl implements MvkOrderMapper {
    /**
     * A single immutable formatter shared by all calls, giving a two-digit day, a two-digit month
     * and a four-digit year separated by dots.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    public MvkOrderDto toMvkOrderDto(MvkOrder entity) {
        if ( entity == null ) {
            return null;
        }

        MvkOrderDto mvkOrderDto = new MvkOrderDto();

        // Runs only when the date is present, because format throws on null; otherwise docDateStr
        // keeps its default.
        if ( entity.getDocDate() != null ) {
            mvkOrderDto.setDocDateStr( dateFormatter.format( entity.getDocDate() ) );
        }
        mvkOrderDto.setId( entity.getId() );
        mvkOrderDto.setDocNumber( entity.getDocNumber() );
        mvkOrderDto.setDocDate( entity.getDocDate() );
        mvkOrderDto.setCallNumber( entity.getCallNumber() );
        mvkOrderDto.setZapros( entity.getZapros() );

        return mvkOrderDto;
    }

    @Override
    public MvkOrder toMvkOrder(MvkOrderDto dto) {
        if ( dto == null ) {
            return null;
        }

        MvkOrder mvkOrder = new MvkOrder();

        mvkOrder.setId( dto.getId() );
        mvkOrder.setDocNumber( dto.getDocNumber() );
        mvkOrder.setDocDate( dto.getDocDate() );
        mvkOrder.setCallNumber( dto.getCallNumber() );
        mvkOrder.setZapros( dto.getZapros() );

        return mvkOrder;
    }
}
