/*
 * Spring Data JPA repository giving standard CRUD and paging access to EventType entities keyed by
 * Integer id.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.EventType;

@Repository
public interface EventTypeRepository extends JpaRepository<EventType, Integer> {
}
