/*
 * Spring Data repository for Kgroupuch; getKgroupuchList returns every row as a ListItemDto of
 * groupId and groupName, ordered by groupId ascending.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kgroupuch;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KgroupuchRepository extends JpaRepository<Kgroupuch, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kg.groupId, kg.groupName) from Kgroupuch kg order by kg.groupId")
    List<ListItemDto> getKgroupuchList();
}
