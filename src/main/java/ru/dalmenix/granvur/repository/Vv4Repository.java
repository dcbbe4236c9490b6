/*
 * Spring Data JPA repository giving standard CRUD, paging and sorting for Vv4 entities keyed by
 * Integer.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Vv4;

@Repository
public interface Vv4Repository extends JpaRepository<Vv4, Integer> {
}
