/*
 * Provides Knapr rows as labelled id items for selection, plus a lookup of a single entity by
 * naprKod.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Knapr;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы направлений подготовки и специальностей
 *
 */
@Repository
public interface KnaprRepository extends JpaRepository<Knapr, Integer> {
    /**
     * The label is naprKod, a space, then naprName, or naprName alone when naprKod is null,
     * trimmed at both ends; e.g. "01" and "N" give "01 N". With no order by, row order is left to
     * the database.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kn.naprId, " +
            "trim(concat(case when kn.naprKod is not null then concat(kn.naprKod, ' ') else '' end, kn.naprName))) " +
            "from Knapr kn")
    List<ListItemDto> getKnaprList();

    /**
     * Derived query on naprKod that gives an empty Optional when nothing matches; more than one
     * match makes Spring Data throw.
     */
    Optional<Knapr> findByNaprKod(String naprKod);
}
