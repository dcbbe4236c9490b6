/*
 * Copies an OrgCont contact into OrgContDto, then recodes its contact id and isKont classifier for
 * the export.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.export_old.OrgContDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class OrgContOldMapper {
    public abstract OrgContDto toOrgContDto(OrgCont entity);

    /**
     * Runs after the field copy, so its values override copied ones; contact id 3 is exported as
     * 4.
     */
    @AfterMapping
    protected void updateDto(OrgCont entity, @MappingTarget OrgContDto dto) {
        if (entity.getContId() == 3) {
            dto.setContId(4);
        }
        // isKont 1 or 3 goes into isGen as-is with isVus 0; 2 gives isGen 0 and isVus 1; any other
        // id leaves both unchanged.
        switch (entity.getIsKont().getId()) {
            case 1:
            case 3:
                dto.setIsGen(entity.getIsKont().getId());
                dto.setIsVus(0);
                break;
            case 2:
                dto.setIsGen(0);
                dto.setIsVus(1);
                break;
            default:
                break;
        }
    }
}
