/*
 * Assembles a Form6HdrDto through its builder, taking organisation fields from Org and totals from
 * Form62015.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.export_old.Form6HdrDto;

@Component
public class Form6HdrOldMapperImpl implements Form6HdrOldMapper {

    @Override
    public Form6HdrDto toForm6HdrDto(Org org, Form62015 form62015) {
        // Null comes back only when both inputs are null; with one missing, the header is still
        // built and that input's fields stay unset, e.g. a null form gives a header with a name
        // but no totals.
        if ( org == null && form62015 == null ) {
            return null;
        }

        Form6HdrDto.Form6HdrDtoBuilder builder = Form6HdrDto.builder();

        if ( org != null ) {
            builder.orgName( org.getOrgName() );
            builder.f6ShifrId( org.getF6ShifrId() );
        }
        if ( form62015 != null ) {
            builder.total( form62015.getTotal() );
            builder.totalGPZ( form62015.getTotalGPZ() );
            builder.totalBron( form62015.getTotalBron() );
        }

        return builder.build();
    }
}
