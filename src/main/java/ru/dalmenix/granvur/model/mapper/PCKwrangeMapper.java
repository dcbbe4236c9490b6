/*
 * Maps Kwrange entities to PCKwrangeDto in two layers. A MapStruct-generated method copies the
 * plain fields, and a hand-written overload calls it, then fills the list fields that need custom
 * handling.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;

import ru.dalmenix.granvur.model.Kwrange;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class PCKwrangeMapper {

    @Mappings({
            // zap and godn are comma-separated strings on the entity but lists on the DTO, so
            // generation skips them and the overload fills them.
            @Mapping(target = "zap", ignore = true),
            @Mapping(target = "godn", ignore = true)
    })
    public abstract PCKwrangeDto toPCKwrangeDto(Kwrange entity);

    /**
     * kwsostMap is keyed by the entity's state; a null map or a missing key gives an empty kwsost
     * list.
     */
    public PCKwrangeDto toPCKwrangeDto(Kwrange entity, Map<Integer, List<ListItemDto>> kwsostMap) {
        if (Objects.isNull(entity)) {
            return null;
        }

        PCKwrangeDto dto = toPCKwrangeDto(entity);
        // split keeps spaces, so "a, b" gives "a" and " b"; toList returns an unmodifiable list,
        // and a null source gives an empty list.
        dto.setZap(Objects.nonNull(entity.getZap()) ? Arrays.stream(entity.getZap().split(",")).toList() : Collections.emptyList());
        dto.setGodn(Objects.nonNull(entity.getGodn()) ? Arrays.stream(entity.getGodn().split(",")).toList() : Collections.emptyList());
        // The DTO holds the map's own list object for that state, not a copy.
        dto.setKwsost(Objects.nonNull(kwsostMap) && Objects.nonNull(kwsostMap.get(entity.getState())) ? kwsostMap.get(entity.getState()) : Collections.emptyList());
        return dto;
    }

}
