/*
 * Gives Kwktype rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kwktype;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы типов воинских комиссариатов
 *
 */
@Repository
public interface KwktypeRepository extends JpaRepository<Kwktype, Integer> {
    /**
     * Distinct id/name pairs, kept in wtpId order rather than by name.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kwk.wtpId, kwk.wtpName) " +
            "from Kwktype kwk order by kwk.wtpId")
    List<ListItemDto> getKwktypeList();
}
