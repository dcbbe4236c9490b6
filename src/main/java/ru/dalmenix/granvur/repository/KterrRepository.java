/*
 * Reads Kterr entities as full, sorted lists, either all rows or only those with a given isOkato
 * flag.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kterr;

/**
 * Репозиторий для таблицы территорий
 *
 */
@Repository
public interface KterrRepository extends JpaRepository<Kterr, Integer> {

    /**
     * Filters on isOkato equal to the argument, then sorts ascending by kodTerr.
     */
    List<Kterr> findAllByIsOkatoOrderByKodTerrAsc(Boolean isOkato);

    /**
     * Every row, sorted ascending by kodTerr.
     */
    List<Kterr> findAllByOrderByKodTerrAsc();
}
