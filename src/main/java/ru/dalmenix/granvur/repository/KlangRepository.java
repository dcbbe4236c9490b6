/*
 * Spring Data repository for Klang; getKlangList returns every row as a ListItemDto of langId and
 * okinName, sorted alphabetically by okinName.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Klang;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KlangRepository extends JpaRepository<Klang, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kl.langId, kl.okinName) from Klang kl order by kl.okinName")
    List<ListItemDto> getKlangList();
}
