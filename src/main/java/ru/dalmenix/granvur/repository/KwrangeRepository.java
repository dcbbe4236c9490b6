/*
 * Reads Kwrange rows two ways: as distinct id/name items for selection lists, and as full entities
 * loaded in a separate transaction.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Kwrange;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы воинских званий
 *
 */

@Repository
public interface KwrangeRepository extends JpaRepository<Kwrange, Integer> {
    /**
     * Distinct id/name pairs, kept in wrngId order rather than by name.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kw.wrngId, kw.wrngName) " +
            "from Kwrange kw order by kw.wrngId")
    List<ListItemDto> getKwrangeList();

    /**
     * REQUIRES_NEW suspends any caller transaction and loads every Kwrange in a transaction of its
     * own, so this read does not use or flush the caller's persistence context.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @Query("select kw from Kwrange kw")
    List<Kwrange> findAllForValidator();
}
