/*
 * Gives Kwsost rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kwsost;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы состав в отношении воинской обязанности
 *
 */
@Repository
public interface KwsostRepository extends JpaRepository<Kwsost, Integer> {
    /**
     * Distinct id/name pairs, kept in wsostId order rather than by name.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kws.wsostId, kws.wsostName) " +
            "from Kwsost kws order by kws.wsostId")
    List<ListItemDto> getKwsostList();
}
