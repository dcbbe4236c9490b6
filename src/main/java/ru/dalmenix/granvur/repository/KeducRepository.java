/*
 * Spring Data repository for Keduc; getKeducList returns every row as a ListItemDto of edId and
 * okinName, ordered by edId ascending.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Keduc;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KeducRepository extends JpaRepository<Keduc, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ked.edId, ked.okinName) from Keduc ked order by ked.edId")
    List<ListItemDto> getKeducList();
}
