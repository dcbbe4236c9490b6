/*
 * Gives Kscience rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kscience;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы ученых степеней
 *
 */

@Repository
public interface KscienceRepository extends JpaRepository<Kscience, Integer> {
    /**
     * Pairs scId with scName and keeps rows in scId order, not alphabetical order.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ks.scId, ks.scName) " +
            "from Kscience ks order by ks.scId")
    List<ListItemDto> getKscienceList();
}
