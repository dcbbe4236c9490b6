/*
 * Spring Data repository for Kfs; each label joins kod and fsName with " - ", so kod 12 and name X
 * give "12 - X", sorted by kod.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kfs;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KfsRepository extends JpaRepository<Kfs, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(k.fsId, concat(k.kod, ' - ', k.fsName)) from Kfs k order by k.kod")
    List<ListItemDto> getKfsList();
}
