/*
 * Converts Personchanges records to PCPersonChangesDto as a Spring component. A null-safe helper
 * reads the group name through the group link, the shared formatter renders the end date as
 * dd.MM.yyyy text, and the ids and notbeginreason are copied as they are.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.KlFldgroups;
import ru.dalmenix.granvur.model.Personchanges;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;

@Component
public class PCPersonChangesMapperImpl implements PCPersonChangesMapper {
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Override
    public PCPersonChangesDto toPCPersonChangesDto(Personchanges entity) {
        if ( entity == null ) {
            return null;
        }

        PCPersonChangesDto pCPersonChangesDto = new PCPersonChangesDto();

        // Null when the record has no linked group; groupId is still copied below from the
        // record's own field.
        pCPersonChangesDto.setGroupName( entityGroupGroupName( entity ) );
        // Runs only for a non-null endDate, because format throws on null; otherwise the DTO field
        // stays unset.
        if ( entity.getEndDate() != null ) {
            pCPersonChangesDto.setEndDate( dateFormatter.format( entity.getEndDate() ) );
        }
        pCPersonChangesDto.setChangeId( entity.getChangeId() );
        pCPersonChangesDto.setPersId( entity.getPersId() );
        pCPersonChangesDto.setGroupId( entity.getGroupId() );
        pCPersonChangesDto.setNotbeginreason( entity.getNotbeginreason() );

        return pCPersonChangesDto;
    }

    /**
     * Null-safe path from the record through its group to groupName; any null step returns null.
     */
    private String entityGroupGroupName(Personchanges personchanges) {
        if ( personchanges == null ) {
            return null;
        }
        KlFldgroups group = personchanges.getGroup();
        if ( group == null ) {
            return null;
        }
        String groupName = group.getGroupName();
        if ( groupName == null ) {
            return null;
        }
        return groupName;
    }
}
