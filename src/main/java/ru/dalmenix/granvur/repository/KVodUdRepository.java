/*
 * Spring Data repository for KVodUd; getKvodudList returns every row as a ListItemDto whose label
 * is the code field rather than a name, ordered by vodudId.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.KVodUd;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KVodUdRepository extends JpaRepository<KVodUd, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kv.vodudId, kv.code) from KVodUd kv order by kv.vodudId")
    List<ListItemDto> getKvodudList();
}
