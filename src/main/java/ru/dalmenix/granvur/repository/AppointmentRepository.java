/*
 * Spring Data repository for appointments, with Integer keys.
 */
package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Appointment;

@Repository
public interface AppointmentRepository extends JpaRepository<Appointment, Integer> {

    /**
     * Derived delete of every appointment of one person.
     */
    void deleteByPersId(Integer persId);
}
