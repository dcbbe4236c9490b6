/*
 * Spring Data repository for Kkval; getKkvalList returns every row as a kvalId and kvalName
 * ListItemDto, with no ORDER BY, so the order is left to the database.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kkval;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KkvalRepository extends JpaRepository<Kkval, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kk.kvalId, kk.kvalName) from Kkval kk")
    List<ListItemDto> getKkvalList();
}
