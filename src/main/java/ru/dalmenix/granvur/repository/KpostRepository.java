/*
 * Serves Kpost positions as labelled lists, split by whether cprof2015 equals CPROF2015_STUDENT,
 * and lists current positions not yet used in StaffList. Every label query appends ' (упразднено)'
 * to names whose isOld flag is set, and every list is sorted by postName.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы должностей
 *
 */
@Repository
public interface KpostRepository extends JpaRepository<Kpost, Integer> {

    int CPROF2015_STUDENT = 500;

    /**
     * All positions, including isOld ones, each marked by the suffix.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kp.postId, " +
            "concat(kp.postName, case when kp.isOld then ' (упразднено)' else '' end)) from Kpost kp order by kp.postName")
    List<ListItemDto> getKpostList();

    /**
     * Derived query returning positions whose kokpdtr value equals the given id.
     */
    List<Kpost> findAllByKokpdtr(Integer kokpdtr);

    /**
     * Only rows whose cprof2015 equals the constant; under SQL null rules a row with null
     * cprof2015 matches neither this query nor the <> query below.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kp.postId, " +
            "concat(kp.postName, case when kp.isOld then ' (упразднено)' else '' end)) from Kpost kp " +
            "where kp.cprof2015 = " + CPROF2015_STUDENT + " order by kp.postName")
    List<ListItemDto> getStudentKpostList();

    /**
     * Complement of the query above over rows with a non-null cprof2015.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kp.postId, " +
            "concat(kp.postName, case when kp.isOld then ' (упразднено)' else '' end)) from Kpost kp " +
            "where kp.cprof2015 <> " + CPROF2015_STUDENT + " order by kp.postName")
    List<ListItemDto> getNotStudentKpostList();

    /**
     * Only positions with isOld false whose postId appears in no StaffList row, returned as Kpost
     * objects built from just postId, postName and isOld.
     */
    @Query("select new ru.dalmenix.granvur.model.Kpost(kp.postId, kp.postName, kp.isOld) " +
            "from Kpost kp where kp.isOld = FALSE AND kp.postId NOT IN (SELECT postId FROM StaffList) order by kp.postName")
    List<Kpost> getAvailablePosts();

    /**
     * Like getAvailablePosts, but excludes only posts already used by StaffList rows of the given
     * depId, so a post taken in one department stays available to others.
     */
    @Query(
            "select new ru.dalmenix.granvur.model.Kpost(kp.postId, kp.postName, kp.isOld) " +
                    "from Kpost kp where kp.isOld = FALSE AND kp.postId NOT IN " +
                    "(SELECT postId FROM StaffList WHERE depId = :depId) order by kp.postName"
    )
    List<Kpost> getAvailablePostsByDepId(@Param("depId") Integer depId);
}
