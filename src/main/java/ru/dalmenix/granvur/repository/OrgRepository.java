/*
 * Reads Org entities, adding a lookup that fetches a single row.
 */
package ru.dalmenix.granvur.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Org;

/**
 * Репозиторий для таблицы организаций
 *
 */

@Repository
public interface OrgRepository extends JpaRepository<Org, Integer> {
    /**
     * With no criteria and no ordering, this returns one arbitrary row, or an empty Optional when
     * the table is empty.
     */
    Optional<Org> findFirstBy();
}
