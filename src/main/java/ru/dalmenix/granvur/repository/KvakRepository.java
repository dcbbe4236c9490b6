/*
 * Gives Kvak rows to callers as labelled id items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kvak;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы вакансий
 *
 */

@Repository
public interface KvakRepository extends JpaRepository<Kvak, Integer> {
    /**
     * The label is kvakKod, a space, then kvakName; distinct drops identical id/label pairs, and
     * with no order by the row order is left to the database.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kv.kvakId, concat(kv.kvakKod, ' ', kv.kvakName)) " +
            "from Kvak kv")
    List<ListItemDto> getKvakList();
}
