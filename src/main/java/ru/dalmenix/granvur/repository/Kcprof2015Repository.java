/*
 * Spring Data repository for Kcprof2015; getKcprof2015List lists only rows whose state is 0, as
 * cprofId and cprofName ListItemDto pairs in cprofId order, leaving out any other state.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kcprof2015;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface Kcprof2015Repository extends JpaRepository<Kcprof2015, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kc.cprofId, kc.cprofName) from Kcprof2015 kc where kc.state = 0 order by kc.cprofId")
    List<ListItemDto> getKcprof2015List();
}
