/*
 * Spring Data repository for KlData with derived queries: all rows sorted by dispName, and a
 * single lookup by klName that returns null when none matches.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KlData;

@Repository
public interface KlDataRepository extends JpaRepository<KlData, Integer> {
    List<KlData> findAllByOrderByDispName();

    KlData findKlDataByKlName(String klName);
}
