/*
 * Gives KshifrForm6 rows to callers as id/text items for selection lists, beside the inherited
 * CRUD methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KshifrForm6;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы шифров для Формы 6
 *
 */
@Repository
public interface KshifrForm6Repository extends JpaRepository<KshifrForm6, Integer> {
    /**
     * Pairs shifrId with f6Shifr, sorted by the f6Shifr text itself.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(k.shifrId, k.f6Shifr) " +
            "from KshifrForm6 k order by k.f6Shifr")
    List<ListItemDto> getKshifrList();
}
