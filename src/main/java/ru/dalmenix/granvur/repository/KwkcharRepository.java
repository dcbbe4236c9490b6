/*
 * Gives Kwkchar rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kwkchar;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы видов воинских комиссариатов
 *
 */
@Repository
public interface KwkcharRepository extends JpaRepository<Kwkchar, Integer> {
    /**
     * Distinct id/name pairs, kept in wchId order rather than by name.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kwk.wchId, kwk.wchName) " +
            "from Kwkchar kwk order by kwk.wchId")
    List<ListItemDto> getKwkcharList();
}
