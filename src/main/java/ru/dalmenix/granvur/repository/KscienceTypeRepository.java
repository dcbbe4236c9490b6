/*
 * Gives KscienceType rows to callers as id/value items for selection lists, beside the inherited
 * CRUD methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KscienceType;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы типов ученых степеней
 *
 */

@Repository
public interface KscienceTypeRepository extends JpaRepository<KscienceType, Integer> {
    /**
     * Pairs sctId with sctValue, sorted alphabetically by sctValue so the list follows the shown
     * text.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kst.sctId, kst.sctValue) " +
            "from KscienceType kst order by kst.sctValue")
    List<ListItemDto> getKscienceTypeList();
}
