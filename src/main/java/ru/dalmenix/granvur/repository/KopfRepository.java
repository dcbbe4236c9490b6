/*
 * Gives Kopf rows to callers as labelled id items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kopf;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы ОКОПФ
 *
 */
@Repository
public interface KopfRepository extends JpaRepository<Kopf, Integer> {
    /**
     * The label joins kod and kopfName with " - " and rows are sorted by kod; e.g. kod "12" and
     * name "N" give "12 - N".
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kp.kopfId, " +
            "concat(kp.kod, ' - ', kp.kopfName)) " +
            "from Kopf kp order by kp.kod")
    List<ListItemDto> getKopfList();
}
