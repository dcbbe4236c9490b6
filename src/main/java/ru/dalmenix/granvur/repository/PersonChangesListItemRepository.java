/*
 * Pages through PersonChangesListItem rows, either unfiltered or narrowed by a name prefix.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.PersonChangesListItem;

@Repository
public interface PersonChangesListItemRepository extends JpaRepository<PersonChangesListItem, Integer> {
    /**
     * No criteria after findBy, so this returns the requested page of all rows.
     */
    List<PersonChangesListItem> findBy(Pageable pageable);

    /**
     * Prefix match on fio, so "Ив" matches any fio beginning with those letters.
     */
    List<PersonChangesListItem> findByFioStartingWith(String fio, Pageable pageable);
}
