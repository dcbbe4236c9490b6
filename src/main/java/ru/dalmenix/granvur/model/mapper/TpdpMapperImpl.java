/*
 * Implements TpdpMapper. toTpdpDto copies the ids and the note, and resolves the okved and okpdtr
 * code and name through four private null-safe getters. It converts the condition list element by
 * element through the injected TpdpCondMapper. toTpdp copies the same scalar fields and the
 * converted conditions, but not the Kokved or Kokpdtr objects or their strings. The TpdpCondMapper
 * dependency is set once in the constructor and shared by both list helpers.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kokpdtr;
import ru.dalmenix.granvur.model.Kokved;
import ru.dalmenix.granvur.model.Tpdp;
import ru.dalmenix.granvur.model.TpdpCond;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;

@Component
public class TpdpMapperImpl implements TpdpMapper {

    /**
     * Final and set once through the constructor, so both list helpers use the same condition
     * mapper. With TpdpCondMapperImpl, the entity-to-DTO direction also runs its updateDto step.
     */
    private final TpdpCondMapper tpdpCondMapper;

    @Autowired
    public TpdpMapperImpl(TpdpCondMapper tpdpCondMapper) {
        this.tpdpCondMapper = tpdpCondMapper;
    }

    @Override
    public TpdpDto toTpdpDto(Tpdp entity) {
        if (entity == null) {
            return null;
        }

        TpdpDto tpdpDto = new TpdpDto();

        // The four flattened values each become null when getKokved() or getKokpdtr() is null. For
        // example, a Tpdp with kokpdtr unset yields null okpdtrCode and okpdtrName, while
        // okvedCode and okvedName are still filled.
        tpdpDto.setOkvedCode(entityKokvedCode(entity));
        tpdpDto.setOkvedName(entityKokvedName(entity));
        tpdpDto.setOkpdtrCode(entityKokpdtrKokpdtrCode(entity));
        tpdpDto.setOkpdtrName(entityKokpdtrKokpdtrName(entity));
        tpdpDto.setId(entity.getId());
        tpdpDto.setKokvedId(entity.getKokvedId());
        tpdpDto.setKokpdtrId(entity.getKokpdtrId());
        tpdpDto.setWuchet2Note1(entity.getWuchet2Note1());
        // A null condition list stays null rather than becoming an empty list. An empty list
        // yields a new empty list.
        tpdpDto.setTpdpConds(tpdpCondListToTpdpCondDtoList(entity.getTpdpConds()));

        return tpdpDto;
    }

    @Override
    public Tpdp toTpdp(TpdpDto dto) {
        if (dto == null) {
            return null;
        }

        Tpdp tpdp = new Tpdp();

        tpdp.setId(dto.getId());
        tpdp.setKokvedId(dto.getKokvedId());
        tpdp.setKokpdtrId(dto.getKokpdtrId());
        tpdp.setWuchet2Note1(dto.getWuchet2Note1());
        // Only the ids are copied in this direction, so the kokved and kokpdtr references stay
        // unset on the new Tpdp.
        tpdp.setTpdpConds(tpdpCondDtoListToTpdpCondList(dto.getTpdpConds()));

        return tpdp;
    }

    /**
     * Walks tpdp -> kokved -> code and returns null at the first missing link instead of throwing.
     * The three helpers below follow the same pattern for the other flattened fields.
     */
    private String entityKokvedCode(Tpdp tpdp) {
        if (tpdp == null) {
            return null;
        }
        Kokved kokved = tpdp.getKokved();
        if (kokved == null) {
            return null;
        }
        String code = kokved.getCode();
        if (code == null) {
            return null;
        }
        return code;
    }

    private String entityKokvedName(Tpdp tpdp) {
        if (tpdp == null) {
            return null;
        }
        Kokved kokved = tpdp.getKokved();
        if (kokved == null) {
            return null;
        }
        String name = kokved.getName();
        if (name == null) {
            return null;
        }
        return name;
    }

    private String entityKokpdtrKokpdtrCode(Tpdp tpdp) {
        if (tpdp == null) {
            return null;
        }
        Kokpdtr kokpdtr = tpdp.getKokpdtr();
        if (kokpdtr == null) {
            return null;
        }
        String kokpdtrCode = kokpdtr.getKokpdtrCode();
        if (kokpdtrCode == null) {
            return null;
        }
        return kokpdtrCode;
    }

    private String entityKokpdtrKokpdtrName(Tpdp tpdp) {
        if (tpdp == null) {
            return null;
        }
        Kokpdtr kokpdtr = tpdp.getKokpdtr();
        if (kokpdtr == null) {
            return null;
        }
        String kokpdtrName = kokpdtr.getKokpdtrName();
        if (kokpdtrName == null) {
            return null;
        }
        return kokpdtrName;
    }

    /**
     * Presizes the result to the source size and keeps the element order. Each element goes
     * through tpdpCondMapper.toTpdpCondDto. With TpdpCondMapperImpl, a null element becomes a null
     * entry rather than being skipped.
     */
    protected List<TpdpCondDto> tpdpCondListToTpdpCondDtoList(List<TpdpCond> list) {
        if (list == null) {
            return null;
        }

        List<TpdpCondDto> condDtos = new ArrayList<TpdpCondDto>(list.size());
        for (TpdpCond tpdpCond : list) {
            condDtos.add(tpdpCondMapper.toTpdpCondDto(tpdpCond));
        }

        return condDtos;
    }

    /**
     * Mirrors the helper above for the DTO-to-entity direction: null stays null, size and order
     * are kept, and each element goes through toTpdpCond. It is protected, so a subclass can
     * replace the list conversion.
     */
    protected List<TpdpCond> tpdpCondDtoListToTpdpCondList(List<TpdpCondDto> list) {
        if (list == null) {
            return null;
        }

        List<TpdpCond> conds = new ArrayList<TpdpCond>(list.size());
        for (TpdpCondDto tpdpCondDto : list) {
            conds.add(tpdpCondMapper.toTpdpCond(tpdpCondDto));
        }

        return conds;
    }
}
