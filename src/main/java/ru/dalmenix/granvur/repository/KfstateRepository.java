/*
 * Spring Data repository for Kfstate; getKfstateList returns every row as a ListItemDto of fstId
 * and okinName, sorted alphabetically by okinName rather than id.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kfstate;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KfstateRepository extends JpaRepository<Kfstate, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kfs.fstId, kfs.okinName) from Kfstate kfs order by kfs.okinName")
    List<ListItemDto> getKfstateList();
}
