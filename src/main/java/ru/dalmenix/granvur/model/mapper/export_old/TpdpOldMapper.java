/*
 * Fills an OrgPerDto from a Tpdp record with the Kokved code and name, the Kokpdtr code, and the
 * post names that ClassifierService returns for that Kokpdtr.
 */
package ru.dalmenix.granvur.model.mapper.export_old;

import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import org.apache.logging.log4j.util.Strings;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Tpdp;
import ru.dalmenix.granvur.model.dto.export_old.OrgPerDto;
import ru.dalmenix.granvur.service.ClassifierService;

@Component
@AllArgsConstructor
public class TpdpOldMapper {
    private final ClassifierService classifierService;

    /**
     * Entity, Kokved and Kokpdtr are dereferenced directly, so all three must be non-null.
     */
    public OrgPerDto toOrgPerDto(Tpdp entity) {
        OrgPerDto dto = new OrgPerDto();
        dto.setId(entity.getId());
        dto.setOkvedCode(entity.getKokved().getCode());
        dto.setOkvedName(entity.getKokved().getName());
        dto.setOkpdtrCode(entity.getKokpdtr().getKokpdtrCode());
        List<String> postsList = classifierService.getPostsByKokpdtr(entity.getKokpdtr().getKokpdtrId());
        // A null list leaves posts unset; otherwise names are joined with commas and no spaces,
        // e.g. [A, B] becomes "A,B".
        if (Objects.nonNull(postsList)) {
            dto.setPosts(Strings.join(postsList, ','));
        }
        return dto;
    }
}
