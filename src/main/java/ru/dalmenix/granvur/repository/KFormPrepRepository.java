/*
 * Spring Data repository for KFormPrep; getKFormPrepList maps each row to a ListItemDto of its id
 * and name, sorted by the okin field rather than by id or name.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KFormPrep;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KFormPrepRepository extends JpaRepository<KFormPrep, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kf.kFormPrepId, kf.kFormPrepName) from KFormPrep kf order by kf.okin")
    List<ListItemDto> getKFormPrepList();
}
