/*
 * Spring Data repository for Kdelay; getKdelayList returns every row as an id and delayName
 * ListItemDto, ordered by id, suitable for a selection list.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kdelay;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KdelayRepository extends JpaRepository<Kdelay, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kd.id, kd.delayName) from Kdelay kd order by kd.id")
    List<ListItemDto> getKdelayList();
}
