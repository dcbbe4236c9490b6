/*
 * Spring Data repository for Kfamtype; getKfamtypeList returns every row as a ListItemDto of ftId
 * and ftName, ordered by ftId ascending.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kfamtype;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KfamtypeRepository extends JpaRepository<Kfamtype, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ft.ftId, ft.ftName) from Kfamtype ft order by ft.ftId")
    List<ListItemDto> getKfamtypeList();
}
