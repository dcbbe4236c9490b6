/*
 * Gives Kuz rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kuz;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы квалификационных уровней
 *
 */
@Repository
public interface KuzRepository extends JpaRepository<Kuz, Integer> {
    /**
     * Pairs uzId with uzName, sorted alphabetically by uzName rather than by id.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kuz.uzId, kuz.uzName) " +
            "from Kuz kuz order by kuz.uzName")
    List<ListItemDto> getKuzList();

}
