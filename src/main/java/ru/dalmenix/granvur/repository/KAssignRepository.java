/*
 * Spring Data repository for KAssign that also lists every row as an id and name ListItemDto pair,
 * with no ORDER BY, so the order is left to the database.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KAssign;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KAssignRepository extends JpaRepository<KAssign, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ka.id, ka.name) from KAssign ka")
    List<ListItemDto> getKAssignList();
}
