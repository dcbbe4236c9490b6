/*
 * Spring Data repository for KObrDoc; getKObrDocList returns every row as a ListItemDto of id and
 * name, ordered by id, with the name as display text.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KObrDoc;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KObrDocRepository extends JpaRepository<KObrDoc, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kod.kObrDocId, kod.kObrDocName) from KObrDoc kod order by kod.kObrDocId")
    List<ListItemDto> getKObrDocList();
}
