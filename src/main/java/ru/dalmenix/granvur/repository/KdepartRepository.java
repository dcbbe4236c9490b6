/*
 * Spring Data repository for Kdepart with list queries: all departments as labelled pairs, and
 * active departments not yet referenced by StaffList.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface KdepartRepository extends JpaRepository<Kdepart, Integer> {

    /**
     * Every department is listed in name order; those flagged isOld get a fixed suffix appended to
     * the label, and the rest get an empty string.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kd.depId, concat(kd.depName, case when kd.isOld then ' (упразднено)' else '' end)) from Kdepart kd order by kd.depName")
    List<ListItemDto> getKdepartList();

    /**
     * Active departments whose depId appears in no StaffList row, built through the Kdepart
     * constructor rather than loaded as managed entities.
     */
    @Query("select new ru.dalmenix.granvur.model.Kdepart(kd.depId, kd.depName, kd.isOld) from Kdepart kd where kd.isOld = FALSE AND kd.depId NOT IN (SELECT depId FROM StaffList) order by kd.depName")
    List<Kdepart> getAvailableDeps();

    /**
     * Like getAvailableDeps, but only StaffList rows for the given postId exclude a department, so
     * a department used under other posts is still returned.
     */
    @Query("select new ru.dalmenix.granvur.model.Kdepart(kd.depId, kd.depName, kd.isOld) from Kdepart kd where kd.isOld = FALSE AND kd.depId NOT IN (SELECT depId FROM StaffList WHERE postId = :postId) order by kd.depName")
    List<Kdepart> getAvailableDepsByPostId(@Param("postId") Integer postId);
}
