/*
 * Spring Data repository for PersSet keyed by Integer, using only the inherited JpaRepository
 * methods.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.PersSet;

@Repository
public interface PersSetRepository extends JpaRepository<PersSet, Integer> {

}
