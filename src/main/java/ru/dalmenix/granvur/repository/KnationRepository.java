/*
 * Gives Knation rows to callers as id/name items for selection lists, on top of the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Knation;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы национальностей
 *
 */

@Repository
public interface KnationRepository extends JpaRepository<Knation, Integer> {
    /**
     * Pairs natId with okinName and sorts alphabetically by okinName, so the list follows the
     * displayed text, not the key.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kn.natId, kn.okinName) " +
            "from Knation kn order by kn.okinName")
    List<ListItemDto> getKnationList();
}
