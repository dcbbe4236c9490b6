/*
 * Converts one TpdpCond entity to a TpdpCondDto and back by copying seven properties one at a
 * time. It extends TpdpCondMapper and is the bean that TpdpMapperImpl uses for its condition
 * lists. In the entity-to-DTO direction only, it passes the filled DTO to the inherited updateDto
 * method.
 */
package ru.dalmenix.granvur.model.mapper;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.TpdpCond;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;

@Component
public class TpdpCondMapperImpl extends TpdpCondMapper {

    @Override
    public TpdpCondDto toTpdpCondDto(TpdpCond entity) {
        if (entity == null) {
            return null;
        }

        TpdpCondDto tpdpCondDto = new TpdpCondDto();

        tpdpCondDto.setId(entity.getId());
        tpdpCondDto.setTpdpId(entity.getTpdpId());
        tpdpCondDto.setLimited(entity.getLimited());
        tpdpCondDto.setAge(entity.getAge());
        tpdpCondDto.setKwrangeId(entity.getKwrangeId());
        tpdpCondDto.setWsost(entity.getWsost());
        tpdpCondDto.setSex(entity.getSex());

        // This runs after all seven copies, so updateDto sees a fully populated DTO. Moving it
        // above them would let the setters overwrite any value it assigns.
        updateDto(entity, tpdpCondDto);

        return tpdpCondDto;
    }

    @Override
    public TpdpCond toTpdpCond(TpdpCondDto dto) {
        if (dto == null) {
            return null;
        }

        TpdpCond tpdpCond = new TpdpCond();

        tpdpCond.setId(dto.getId());
        tpdpCond.setTpdpId(dto.getTpdpId());
        tpdpCond.setLimited(dto.getLimited());
        tpdpCond.setAge(dto.getAge());
        tpdpCond.setKwrangeId(dto.getKwrangeId());
        tpdpCond.setWsost(dto.getWsost());
        tpdpCond.setSex(dto.getSex());

        return tpdpCond;
    }
}
