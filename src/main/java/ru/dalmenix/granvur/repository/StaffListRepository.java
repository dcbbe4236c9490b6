/*
 * Reads and maintains the staffing table of department/post pairs. The report queries join each
 * row to Kdepart and Kpost and skip pairs whose department or post is marked old, while the bulk
 * updates recompute headcounts from people's latest active appointments. Recalculation relies on
 * the UPDATED flag: resetUpdateColumn clears it on every row, each merge sets it on the rows it
 * matches or inserts, and the matching clear then zeroes the rows left unflagged. Because both
 * merges set the same flag, a clear only zeroes rows that neither merge touched since the last
 * reset. Vacancy columns are derived separately by updateVacancies or autoCompWarPlan, never by
 * the merges.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.StaffList;
import ru.dalmenix.granvur.model.dto.PersonStaffListDto;
import ru.dalmenix.granvur.model.dto.StaffListDto;

/**
 * Row-level list for the report, sorted by department and then by post so each department's posts
 * appear together. The inner joins also drop rows whose department or post id has no Kdepart or
 * Kpost match.
 */
@Repository
public interface StaffListRepository extends JpaRepository<StaffList, Integer> {

    @Query("select new ru.dalmenix.granvur.model.dto.StaffListDto(kd.depName, kp.postName, sl.depId, sl.postId, " +
            "generalPlan, wartimePlan, generalQty, generalVacancy, wartimeVacancy, wuchet1, prizCatABV, wuchet2IsWork, isWar) " +
            "from StaffList as sl " +
            "inner join Kdepart as kd on kd.depId = sl.depId " +
            "inner join Kpost as kp on kp.postId = sl.postId " +
            "where kd.isOld = FALSE AND kp.isOld = FALSE " +
            "order by sl.depId ASC, sl.postId ASC")
    List<StaffListDto> findAllByOrderByDepIdAscPostIdAsc();

    /**
     * Same rows and filters as the department-first list, but sorted by post first so each post's
     * departments appear together.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.StaffListDto(kd.depName, kp.postName, sl.depId, sl.postId, " +
            "generalPlan, wartimePlan, generalQty, generalVacancy, wartimeVacancy, wuchet1, prizCatABV, wuchet2IsWork, isWar) " +
            "from StaffList as sl " +
            "inner join Kdepart as kd on kd.depId = sl.depId " +
            "inner join Kpost as kp on kp.postId = sl.postId " +
            "where kd.isOld = FALSE AND kp.isOld = FALSE " +
            "order by sl.postId ASC, sl.depId ASC")
    List<StaffListDto> findAllByOrderByPostIdAscDepIdAsc();

    /**
     * Returns one subtotal per department, in department order, through the DTO constructor that
     * takes no ids: the department name slot is empty and the post name slot holds a fixed label.
     * COALESCE only turns an all-null sum into 0. For example, two rows of department 3 with
     * generalPlan 5 and 2 give one entry with 7. A department whose every row is filtered out
     * yields no entry at all.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.StaffListDto('', 'Всего', " +
            "COALESCE(SUM(generalPlan), 0), COALESCE(SUM(wartimePlan), 0), COALESCE(SUM(generalQty), 0), " +
            "COALESCE(SUM(generalVacancy), 0), COALESCE(SUM(wartimeVacancy), 0), COALESCE(SUM(wuchet1), 0), " +
            "COALESCE(SUM(prizCatABV), 0), COALESCE(SUM(wuchet2IsWork), 0), COALESCE(SUM(isWar), 0)) " +
            "from StaffList as sl " +
            "inner join Kdepart as kd on kd.depId = sl.depId " +
            "inner join Kpost as kp on kp.postId = sl.postId " +
            "where kd.isOld = FALSE AND kp.isOld = FALSE " +
            "group by sl.depId " +
            "order by sl.depId ASC")
    List<StaffListDto> findSummariesForDeps();

    /**
     * Per-post counterpart of findSummariesForDeps: the fixed label sits in the department name
     * slot, the post name slot is empty, and there is one entry per post in post order.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.StaffListDto('Всего', '', " +
            "COALESCE(SUM(generalPlan), 0), COALESCE(SUM(wartimePlan), 0), COALESCE(SUM(generalQty), 0), " +
            "COALESCE(SUM(generalVacancy), 0), COALESCE(SUM(wartimeVacancy), 0), COALESCE(SUM(wuchet1), 0), " +
            "COALESCE(SUM(prizCatABV), 0), COALESCE(SUM(wuchet2IsWork), 0), COALESCE(SUM(isWar), 0)) " +
            "from StaffList as sl " +
            "inner join Kdepart as kd on kd.depId = sl.depId " +
            "inner join Kpost as kp on kp.postId = sl.postId " +
            "where kd.isOld = FALSE AND kp.isOld = FALSE " +
            "group by sl.postId " +
            "order by sl.postId ASC")
    List<StaffListDto> findSummariesForPosts();

    /**
     * Grand total over all rows that pass the old-flag filter, with both name slots empty. With no
     * GROUP BY the aggregate always yields exactly one row, so when there is nothing to sum every
     * counter comes back as 0 and the result is never absent.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.StaffListDto('', '', " +
            "COALESCE(SUM(generalPlan), 0), COALESCE(SUM(wartimePlan), 0), COALESCE(SUM(generalQty), 0), " +
            "COALESCE(SUM(generalVacancy), 0), COALESCE(SUM(wartimeVacancy), 0), COALESCE(SUM(wuchet1), 0), " +
            "COALESCE(SUM(prizCatABV), 0), COALESCE(SUM(wuchet2IsWork), 0), COALESCE(SUM(isWar), 0)) " +
            "from StaffList as sl " +
            "inner join Kdepart as kd on kd.depId = sl.depId " +
            "inner join Kpost as kp on kp.postId = sl.postId " +
            "where kd.isOld = FALSE AND kp.isOld = FALSE")
    StaffListDto getTotal();

    /**
     * Removes the row for one department/post pair as a bulk JPQL statement. It goes straight to
     * the database, so a StaffList already loaded in the current persistence context is neither
     * removed from that context nor evicted.
     */
    @Transactional
    @Modifying
    @Query("DELETE FROM StaffList WHERE depId = :depId AND postId = :postId")
    void deleteByDepIdAndPostId(@Param("depId") Integer depId, @Param("postId") Integer postId);

    /**
     * Copies the peacetime plan into the wartime plan on every row and measures the wartime
     * vacancy against it. Plan 10 with quantity 7 gives wartimePlan 10 and wartimeVacancy 3;
     * quantity 12 gives -3, since nothing clamps the value at zero.
     */
    @Transactional
    @Modifying
    @Query("UPDATE StaffList SET wartimePlan = generalPlan, wartimeVacancy = generalPlan - generalQty")
    void autoCompWarPlan();

    /**
     * Sets GENERAL_QTY to the number of people currently placed at each pair. dense_rank numbers
     * each person's appointments newest first by in_date, then by id, separately for student and
     * non-student appointments, and only rank 1 counts. A student may therefore be counted once
     * per flag, while a non-student keeps only appointments whose flag matches. A person counts
     * while the dismissal date (students) or out date (others) is null or in the future. If the
     * newest appointment lacks a department or post, the person is dropped, with no fallback to an
     * older appointment. Unknown pairs are inserted with every other counter at 0.
     */
    @Transactional
    @Modifying
    @Query(
            value = " MERGE INTO STAFF_LIST AS T USING\n" +
                    "(\n" +
                    " select ap.dep_ID,ap.POST_ID,count(*) cnt\n" +
                    " from (\n" +
                    "SELECT a.dep_ID,A.POST_ID,\n" +
                    "dense_rank() over (partition by a.pers_id, a.is_student order by a.in_date desc,a.id desc) rn\n" +
                    "FROM APPOINTMENT A\n" +
                    "INNER JOIN PERSON P ON P.PERS_ID = A.PERS_ID\n" +
                    "WHERE (P.IS_STUDENT = TRUE or A.IS_STUDENT = P.IS_STUDENT)\n" +
                    "and ((P.IS_STUDENT= TRUE and  (P.DISMISSAL_DATE IS NULL OR P.DISMISSAL_DATE > CURRENT_TIMESTAMP)) or  (P.IS_STUDENT= FALSE and  (P.OUT_DATE IS NULL OR P.OUT_DATE > CURRENT_TIMESTAMP)))\n" +
                    ") ap where ap.rn = 1 and ap.dep_ID is not null and ap.POST_ID is not null\n" +
                    "group by ap.dep_ID,ap.POST_ID\n" +
                    ") c\n" +
                    "on  t.dep_ID = c.dep_id and t.POST_ID=c.post_id\n" +
                    "WHEN MATCHED THEN UPDATE SET t.GENERAL_QTY = c.cnt, t.UPDATED = TRUE\n" +
                    "WHEN NOT MATCHED THEN INSERT (DEP_ID, POST_ID, GENERAL_PLAN, WARTIME_PLAN, GENERAL_QTY, GENERAL_VACANCY, WARTIME_VACANCY, WUCHET1, PRIZ_CAT_ABV, WUCHET2_IS_WORK, IS_WAR, UPDATED)\n" +
                    "VALUES (c.DEP_ID, c.POST_ID, 0, 0, c.cnt, 0, 0, 0, 0, 0, 0, TRUE)\n",
            nativeQuery = true)
    void autoCompGenQty();

    /**
     * Zeroes GENERAL_QTY on rows still unflagged after the merge, meaning pairs with no currently
     * placed person. It must run after resetUpdateColumn and autoCompGenQty; otherwise flags left
     * TRUE from an earlier run keep stale counts.
     */
    @Transactional
    @Modifying
    @Query(
            value = "UPDATE STAFF_LIST SET GENERAL_QTY = 0\n" +
                    "WHERE UPDATED = FALSE\n",
            nativeQuery = true)
    void autoClearGenQty();

    /**
     * Recomputes both vacancies from the current quantity: plan 8, wartime plan 10 and quantity 6
     * give 2 and 4. Negative results are kept when staffing exceeds the plan. Because it reads
     * generalQty, it belongs after the quantity merge and clear.
     */
    @Transactional
    @Modifying
    @Query("UPDATE StaffList SET generalVacancy = generalPlan - generalQty, wartimeVacancy = wartimePlan - generalQty")
    void updateVacancies();

    /**
     * Fills four counters from the same latest-appointment selection as autoCompGenQty, limited to
     * people with IS_WAR set. IS_WAR gets the head count, WUCHET2_IS_WORK the count with that flag
     * true, WUCHET1 the count with a non-empty value, and PRIZ_CAT_ABV the count with WRNG_ID 1
     * and WCAT among the three listed letters. For example, three such people at one pair, one of
     * whom has WUCHET1 filled, give IS_WAR 3 and WUCHET1 1. Inserted rows keep quantity, plans and
     * vacancies at 0.
     */
    @Transactional
    @Modifying
    @Query(
            value = " MERGE INTO STAFF_LIST AS T USING\n" +
                    "(\n" +
                    " select ap.dep_ID,ap.POST_ID,count(*) cnt,\n" +
                    "sum(case when aP.WUCHET2_IS_WORK = TRUE then 1 else 0 end) cnt_WUCHET2,\n" +
                    "sum(case when aP.WUCHET1 IS NOT NULL AND aP.WUCHET1 <> '' " +
                    " then 1 else 0 end) cnt_WUCHET1,\n" +
                    "sum(case when aP.WRNG_ID = 1 AND aP.WCAT IN ('А', 'Б', 'В') " +
                    " then 1 else 0 end) cnt_PRIZ_CAT_ABV\n" +
                    "from (\n" +
                    "SELECT a.dep_ID,A.POST_ID,P.WUCHET2_IS_WORK ,p.WUCHET1,P.WRNG_ID,P.WCAT,\n" +
                    "dense_rank() over (partition by a.pers_id, a.is_student order by a.in_date desc,a.id desc) rn\n" +
                    "FROM APPOINTMENT A\n" +
                    "INNER JOIN PERSON P ON P.PERS_ID = A.PERS_ID\n" +
                    "WHERE (P.IS_STUDENT = TRUE or A.IS_STUDENT = P.IS_STUDENT)\n" +
                    "and ((P.IS_STUDENT= TRUE and  (P.DISMISSAL_DATE IS NULL OR P.DISMISSAL_DATE > CURRENT_TIMESTAMP)) or  (P.IS_STUDENT= FALSE and  (P.OUT_DATE IS NULL OR P.OUT_DATE > CURRENT_TIMESTAMP)))\n" +
                    "and  P.IS_WAR = TRUE\n" +
                    ") ap where ap.rn = 1 and ap.dep_ID is not null and ap.POST_ID is not null\n" +
                    "group by ap.dep_ID,ap.POST_ID\n" +
                    ") c\n" +
                    "on  t.dep_ID = c.dep_id and t.POST_ID=c.post_id\n" +
                    "WHEN MATCHED THEN UPDATE SET t.IS_WAR= c.cnt," +
                    "t.WUCHET2_IS_WORK= c.cnt_WUCHET2,\n" +
                    "t.WUCHET1= c.cnt_WUCHET1," +
                    "t.PRIZ_CAT_ABV =c.cnt_PRIZ_CAT_ABV, t.UPDATED = TRUE\n" +
                    "WHEN NOT MATCHED THEN INSERT (DEP_ID, POST_ID, GENERAL_PLAN, WARTIME_PLAN, GENERAL_QTY, GENERAL_VACANCY, WARTIME_VACANCY, WUCHET1, PRIZ_CAT_ABV, WUCHET2_IS_WORK, IS_WAR, UPDATED)\n" +
                    "VALUES (c.DEP_ID, c.POST_ID, 0, 0, 0, 0, 0, c.cnt_WUCHET1, c.cnt_PRIZ_CAT_ABV, c.cnt_WUCHET2, c.cnt, TRUE)\n",
            nativeQuery = true)
    void autoCompVoinData();

    /**
     * Zeroes the four counters on rows left unflagged, meaning pairs with no such person. The
     * ordering rule of autoClearGenQty applies, and a row flagged by autoCompGenQty since the last
     * reset is skipped here too.
     */
    @Transactional
    @Modifying
    @Query(
            value = "UPDATE STAFF_LIST SET (WUCHET1, PRIZ_CAT_ABV, WUCHET2_IS_WORK, IS_WAR) = (0,0,0,0)\n" +
                    "WHERE UPDATED = FALSE\n",
            nativeQuery = true)
    void autoClearVoinData();

    /**
     * Clears the flag on every row. It has to come first in each recalculation, because the clears
     * treat any TRUE flag as freshly updated.
     */
    @Transactional
    @Modifying
    @Query(
            value = "UPDATE STAFF_LIST SET UPDATED = FALSE\n",
            nativeQuery = true)
    void resetUpdateColumn();

    /**
     * People behind GENERAL_QTY, with the same latest-appointment rule. A null depId or postId
     * means any value, so both null lists everyone. Unlike the merge, the old flag is not checked;
     * as in the merge, a latest appointment without a department or post is dropped.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersonStaffListDto(ap.persId, concat(ap.fam, ' ', ap.im, ' ', ap.otch), kd.depName, kp.postName)\n" +
            "from (\n" +
            "    SELECT A.depId depId,A.postId postId, p.persId persId, p.fam fam, p.im im, p.otch otch,\n" +
            "    dense_rank() over (partition by A.persId, A.isStudent order by A.inDate desc,A.id desc) rn\n" +
            "    FROM Appointment A\n" +
            "    INNER JOIN Person p ON p.persId = A.persId\n" +
            "    WHERE (p.isStudent = true or A.isStudent = p.isStudent)\n" +
            "    and ((p.isStudent= true and  (p.dismissalDate IS NULL OR p.dismissalDate > CURRENT_TIMESTAMP)) or  (p.isStudent= false and  (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)))\n" +
            ") ap\n" +
            "INNER JOIN Kpost kp on ap.postId = kp.postId\n" +
            "INNER JOIN Kdepart kd on ap.depId = kd.depId\n" +
            "where ap.rn = 1 and\n" +
            "((:depId IS NOT NULL and :postId IS NOT NULL and ap.depId = :depId and ap.postId = :postId)\n" +
            "OR (:postId IS NULL AND :depId IS NULL)\n" +
            "OR (:depId IS NOT NULL and :postId IS NULL and ap.depId = :depId)\n" +
            "OR (:postId IS NOT NULL and :depId IS NULL and ap.postId = :postId))\n")
    List<PersonStaffListDto> findGenQtyPeople(@Param("depId") Integer depId, @Param("postId") Integer postId);

    /**
     * People behind PRIZ_CAT_ABV. The person filters sit inside the ranked subquery but test only
     * person columns, so they keep or drop all of a person's appointments at once, and the
     * latest-appointment choice matches the merge. Unlike the merge, the inner joins to Kpost and
     * Kdepart also drop appointments whose ids have no catalog row.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersonStaffListDto(ap.persId, concat(ap.fam, ' ', ap.im, ' ', ap.otch), kd.depName, kp.postName)\n" +
            "from (\n" +
            "SELECT A.depId depId,A.postId postId, p.persId persId, p.fam fam, p.im im, p.otch otch,\n" +
            "dense_rank() over (partition by A.persId, A.isStudent order by A.inDate desc,A.id desc) rn\n" +
            "FROM Appointment A\n" +
            "INNER JOIN Person p ON p.persId = A.persId\n" +
            "WHERE (p.isStudent = true or A.isStudent = p.isStudent)\n" +
            "and ((p.isStudent= true and  (p.dismissalDate IS NULL OR p.dismissalDate > CURRENT_TIMESTAMP)) or  (p.isStudent= false and  (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)))\n" +
            "and p.isWar = true and p.wrngId = 1 and p.wcat IN ('А', 'Б', 'В')\n" +
            ") ap\n" +
            "INNER JOIN Kpost kp on ap.postId = kp.postId\n" +
            "INNER JOIN Kdepart kd on ap.depId = kd.depId\n" +
            "where ap.rn = 1 and\n" +
            "((:depId IS NOT NULL and :postId IS NOT NULL and ap.depId = :depId and ap.postId = :postId)\n" +
            "OR (:postId IS NULL AND :depId IS NULL)\n" +
            "OR (:depId IS NOT NULL and :postId IS NULL and ap.depId = :depId)\n" +
            "OR (:postId IS NOT NULL and :depId IS NULL and ap.postId = :postId))\n")
    List<PersonStaffListDto> findPrizCatABVPeople(@Param("depId") Integer depId, @Param("postId") Integer postId);

    /**
     * People behind WUCHET2_IS_WORK, selected and filtered the same way. For example, depId 5 with
     * postId null lists such people at every post of department 5.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersonStaffListDto(ap.persId, concat(ap.fam, ' ', ap.im, ' ', ap.otch), kd.depName, kp.postName)\n" +
            "from (\n" +
            "SELECT A.depId depId,A.postId postId, p.persId persId, p.fam fam, p.im im, p.otch otch,\n" +
            "dense_rank() over (partition by A.persId, A.isStudent order by A.inDate desc,A.id desc) rn\n" +
            "FROM Appointment A\n" +
            "INNER JOIN Person p ON p.persId = A.persId\n" +
            "WHERE (p.isStudent = true or A.isStudent = p.isStudent)\n" +
            "and ((p.isStudent= true and  (p.dismissalDate IS NULL OR p.dismissalDate > CURRENT_TIMESTAMP)) or  (p.isStudent= false and  (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)))\n" +
            "and p.isWar = true and p.wuchet2IsWork = true\n" +
            ") ap\n" +
            "INNER JOIN Kpost kp on ap.postId = kp.postId\n" +
            "INNER JOIN Kdepart kd on ap.depId = kd.depId\n" +
            "where ap.rn = 1 and\n" +
            "((:depId IS NOT NULL and :postId IS NOT NULL and ap.depId = :depId and ap.postId = :postId)\n" +
            "OR (:postId IS NULL AND :depId IS NULL)\n" +
            "OR (:depId IS NOT NULL and :postId IS NULL and ap.depId = :depId)\n" +
            "OR (:postId IS NOT NULL and :depId IS NULL and ap.postId = :postId))\n")
    List<PersonStaffListDto> findWuchet2IsWork(@Param("depId") Integer depId, @Param("postId") Integer postId);

    /**
     * People behind WUCHET1, limited to people whose value is neither null nor an empty string,
     * which matches the merge's count.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersonStaffListDto(ap.persId, concat(ap.fam, ' ', ap.im, ' ', ap.otch), kd.depName, kp.postName)\n" +
            "from (\n" +
            "SELECT A.depId depId,A.postId postId, p.persId persId, p.fam fam, p.im im, p.otch otch,\n" +
            "dense_rank() over (partition by A.persId, A.isStudent order by A.inDate desc,A.id desc) rn\n" +
            "FROM Appointment A\n" +
            "INNER JOIN Person p ON p.persId = A.persId\n" +
            "WHERE (p.isStudent = true or A.isStudent = p.isStudent)\n" +
            "and ((p.isStudent= true and  (p.dismissalDate IS NULL OR p.dismissalDate > CURRENT_TIMESTAMP)) or  (p.isStudent= false and  (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)))\n" +
            "and p.isWar = true and p.wuchet1 IS NOT NULL AND p.wuchet1 <> ''\n" +
            ") ap\n" +
            "INNER JOIN Kpost kp on ap.postId = kp.postId\n" +
            "INNER JOIN Kdepart kd on ap.depId = kd.depId\n" +
            "where ap.rn = 1 and\n" +
            "((:depId IS NOT NULL and :postId IS NOT NULL and ap.depId = :depId and ap.postId = :postId)\n" +
            "OR (:postId IS NULL AND :depId IS NULL)\n" +
            "OR (:depId IS NOT NULL and :postId IS NULL and ap.depId = :depId)\n" +
            "OR (:postId IS NOT NULL and :depId IS NULL and ap.postId = :postId))\n")
    List<PersonStaffListDto> findWuchet1(@Param("depId") Integer depId, @Param("postId") Integer postId);

    /**
     * People behind the IS_WAR head count. For the same arguments, the other three lists return
     * subsets of this one.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersonStaffListDto(ap.persId, concat(ap.fam, ' ', ap.im, ' ', ap.otch), kd.depName, kp.postName)\n" +
            "from (\n" +
            "SELECT A.depId depId,A.postId postId, p.persId persId, p.fam fam, p.im im, p.otch otch,\n" +
            "dense_rank() over (partition by A.persId, A.isStudent order by A.inDate desc,A.id desc) rn\n" +
            "FROM Appointment A\n" +
            "INNER JOIN Person p ON p.persId = A.persId\n" +
            "WHERE (p.isStudent = true or A.isStudent = p.isStudent)\n" +
            "and ((p.isStudent= true and  (p.dismissalDate IS NULL OR p.dismissalDate > CURRENT_TIMESTAMP)) or  (p.isStudent= false and  (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)))\n" +
            "and p.isWar = true\n" +
            ") ap\n" +
            "INNER JOIN Kpost kp on ap.postId = kp.postId\n" +
            "INNER JOIN Kdepart kd on ap.depId = kd.depId\n" +
            "where ap.rn = 1 and\n" +
            "((:depId IS NOT NULL and :postId IS NOT NULL and ap.depId = :depId and ap.postId = :postId)\n" +
            "OR (:postId IS NULL AND :depId IS NULL)\n" +
            "OR (:depId IS NOT NULL and :postId IS NULL and ap.depId = :depId)\n" +
            "OR (:postId IS NOT NULL and :depId IS NULL and ap.postId = :postId))\n")
    List<PersonStaffListDto> findIsWar(@Param("depId") Integer depId, @Param("postId") Integer postId);
}
