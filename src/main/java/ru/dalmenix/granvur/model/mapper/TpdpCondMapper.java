/*
 * Converts TpdpCond entities to TpdpCondDto and back, with MapStruct generating both abstract
 * methods. After each entity-to-DTO mapping, updateDto fills display fields that the generated
 * code leaves out: an age text, ids and names parsed from the wsost string, a rank name and a sex
 * label. The wsost names come from ClassifierService.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;
import org.mapstruct.ReportingPolicy;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.model.TpdpCond;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.service.ClassifierService;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE)
public abstract class TpdpCondMapper {
    /**
     * Field-injected by Spring; setWsosts checks it for null and skips both wsost fields when it
     * is absent.
     */
    @Autowired
    private ClassifierService service;

    public abstract TpdpCondDto toTpdpCondDto(TpdpCond tpdpCond);

    public abstract TpdpCond toTpdpCond(TpdpCondDto tpdpCondDto);

    /**
     * Its parameters are a TpdpCond source and a TpdpCondDto target, so MapStruct runs it only at
     * the end of toTpdpCondDto, not toTpdpCond.
     */
    @AfterMapping
    protected void updateDto(TpdpCond entity, @MappingTarget TpdpCondDto dto) {
        setAgeText(entity, dto);
        setWsosts(entity, dto);
        setWrangeName(entity, dto);
        setSexName(entity, dto);
    }

    /**
     * A null or zero age shows the no-limit text; an age of 18 shows "18".
     */
    private void setAgeText(final TpdpCond entity, TpdpCondDto dto) {
        if (Objects.isNull(entity.getAge()) || entity.getAge() == 0) {
            dto.setAgeText("Без ограничения");
        } else {
            dto.setAgeText(entity.getAge().toString());
        }
    }

    /**
     * Wsost holds dot-separated numeric ids. For example, "3..7" splits to 3, an empty piece and
     * 7; the empty piece is dropped, giving ids [3, 7] and names joined with ", ". An id whose
     * name is blank is left out of the names but kept in the ids, and a non-numeric piece throws
     * NumberFormatException.
     */
    private void setWsosts(final TpdpCond entity, TpdpCondDto dto) {
        if (StringUtils.isBlank(entity.getWsost()) || Objects.isNull(service)) {
            return;
        }
        dto.setWsostIds(Arrays.stream(entity.getWsost().split("\\.")).filter(StringUtils::isNotBlank).map(Integer::valueOf).toList());
        dto.setWsostNames(Arrays.stream(entity.getWsost().split("\\.")).filter(StringUtils::isNotBlank)
                .map(s -> service.getWsostName(Integer.valueOf(s))).filter(StringUtils::isNotBlank)
                .collect(Collectors.joining(", ")));
    }

    private void setWrangeName(final TpdpCond entity, TpdpCondDto dto) {
        if (Objects.isNull(entity.getKwrange()) || entity.getKwrangeId() == 0) {
            dto.setWrangeName("Независимо от звания");
        } else {
            dto.setWrangeName(entity.getKwrange().getWrngName());
        }
    }

    /**
     * Maps 0, 1 and 2 to the both, male and female labels; any other value, like null, leaves
     * sexName unset.
     */
    private void setSexName(final TpdpCond entity, TpdpCondDto dto) {
        if (Objects.isNull(entity.getSex())) {
            return;
        }

        switch (entity.getSex()) {
            case 0 -> dto.setSexName("М и Ж");
            case 1 -> dto.setSexName("М");
            case 2 -> dto.setSexName("Ж");
        }
    }
}
