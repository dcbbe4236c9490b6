/*
 * Gives Kovk rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы ОВК
 *
 */
@Repository
public interface KovkRepository extends JpaRepository<Kovk, Integer> {
    /**
     * Pairs ovkId with ovkName, sorted alphabetically by ovkName rather than by id.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(k.ovkId, k.ovkName) " +
            "from Kovk k order by k.ovkName")
    List<ListItemDto> getKovkList();
}
