/*
 * Spring Data repository for Assign entities, using only inherited CRUD methods with Integer keys.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Assign;

@Repository
public interface AssignRepository extends JpaRepository<Assign, Integer> {
}
