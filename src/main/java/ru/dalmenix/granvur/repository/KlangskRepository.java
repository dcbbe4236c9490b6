/*
 * Gives Spring Data JPA access to Klangsk rows keyed by Integer, adding one id/name projection to
 * the inherited CRUD methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Klangsk;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы классов гражданской службы государственной гражданской службы
 *
 */
@Repository
public interface KlangskRepository extends JpaRepository<Klangsk, Integer> {
    /**
     * Returns one ListItemDto per row, ordered by lskId rather than by name.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(lsk.lskId, lsk.lskName) " +
            "from Klangsk lsk order by lsk.lskId")
    List<ListItemDto> getKlangskList();
}
