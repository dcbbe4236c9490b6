/*
 * Gives Ksbm rows to callers as labelled id items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Ksbm;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы Система счисления по которой ведется военный учёт
 *
 */
@Repository
public interface KsbmRepository extends JpaRepository<Ksbm, Integer> {
    /**
     * The label joins kod and name with " - ", sorted by kod; e.g. kod "1" and name "N" give "1 -
     * N".
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(k.smbId, concat(k.kod, ' - ', k.name)) " +
            "from Ksbm k order by k.kod")
    List<ListItemDto> getKsbmList();
}
