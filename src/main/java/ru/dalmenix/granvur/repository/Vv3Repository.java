/*
 * Exposes the standard Spring Data JPA operations for Vv3 entities keyed by Integer, with no extra
 * queries.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Vv3;

@Repository
public interface Vv3Repository extends JpaRepository<Vv3, Integer> {

}
