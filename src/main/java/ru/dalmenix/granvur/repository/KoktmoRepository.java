/*
 * Reads Koktmo entities, adding one derived, sorted listing.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.dalmenix.granvur.model.Koktmo;

public interface KoktmoRepository extends JpaRepository<Koktmo, Integer> {
    /**
     * Returns full entities sorted ascending by kodOktmo.
     */
    List<Koktmo> findAllByOrderByKodOktmoAsc();
}
