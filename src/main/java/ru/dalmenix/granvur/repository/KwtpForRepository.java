/*
 * Gives KwtpFor rows to callers as id/value items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KwtpFor;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы шифров условия военной службы для Формы 6
 *
 */
@Repository
public interface KwtpForRepository extends JpaRepository<KwtpFor, Integer> {
    /**
     * Pairs forId with forValue, sorted by the forValue text rather than by id.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kw.forId, kw.forValue) " +
            "from KwtpFor kw order by kw.forValue")
    List<ListItemDto> getKwtpForList();
}
