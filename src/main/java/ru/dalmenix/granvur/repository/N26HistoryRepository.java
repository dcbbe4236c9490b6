/*
 * Reads N26History entries, adding an ordered per-person listing.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.N26History;

/**
 * Репозиторий для таблицы журнала изменений N26
 *
 */
@Repository
public interface N26HistoryRepository extends JpaRepository<N26History, Integer> {

    /**
     * Newest createDate comes first, and n26Id descending breaks ties, so entries with equal
     * timestamps keep a stable order.
     */
    @Query ("SELECT N26H FROM N26History N26H WHERE N26H.persId = :persId ORDER BY N26H.createDate DESC, N26H.n26Id DESC")
    List<N26History> getOrderedList(@Param("persId") Integer persId);
}
