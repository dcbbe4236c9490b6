/*
 * Reads and recomputes the FORM6_2015 table, whose rows are keyed by cprofId. The auto-fill
 * updates compute rows with CALCULATE = 0 from staff-list and person-card data.
 * autoFillVerticalSummaries then adds officer and soldier parts into totals. The summary updates
 * write sums of other rows into rows 1000 and 400. Because each step reads values stored by
 * earlier ones, the fills should run before the summaries. clearValidationCols resets the message
 * columns that FormValidationRepository.validateForm6 appends to.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.dto.Form6_19Dto;

@Repository
public interface Form62015Repository extends JpaRepository<Form62015, Integer> {

    /**
     * Returns the single row for a cprofId; Spring Data returns null when none matches and throws
     * if more than one does.
     */
    Form62015 findByCprofId(Integer cprofId);

    /**
     * Every row sorted by cprofId ascending, including rows 1000 and 400 that the summary updates
     * write.
     */
    List<Form62015> findAllByOrderByCprofIdAsc();

    /**
     * Only rows whose colB is not null, ordered by cprofId ascending.
     */
    @Query("SELECT F6 FROM Form62015 F6 " +
            "WHERE F6.colB IS NOT NULL " +
            "ORDER BY F6.cprofId ASC")
    List<Form62015> getForm6ListNoSubWork();

    /**
     * Builds one Form6_19Dto per row except cprofId 420, in cprofId order, with arguments matched
     * to the DTO constructor by position. After printName, total, totalGPZ, totalBron and mobGPP
     * come total minus mobGPP, wartimePlan, the remainder after subtracting both, and a percentage
     * capped at 100. For total 50, mobGPP 10 and wartimePlan 80, the difference 40 is below 80, so
     * 40 * 100.0 / 80 = 50 is rounded and cast to integer. With wartimePlan 30 the difference is
     * not below it, so 100 is returned.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.Form6_19Dto(F6.printName, F6.total, F6.totalGPZ, F6.totalBron, F6.mobGPP,\n" +
            "F6.total - F6.mobGPP, F6.wartimePlan, F6.total - F6.mobGPP - F6.wartimePlan,\n" +
            "CASE WHEN F6.total - F6.mobGPP < F6.wartimePlan THEN CAST(ROUND((F6.total - F6.mobGPP) * 100.0 / F6.wartimePlan, 0) as INTEGER) ELSE 100 END)\n" +
            "FROM Form62015 F6 WHERE F6.cprofId <> 420 ORDER BY F6.cprofId ASC\n")
    List<Form6_19Dto> getForm6_19ListNoSubOtherWork();

    /**
     * Loads the row with cprofId 1000, whose columns autoFillTotalSummary fills with sums.
     */
    @Query("SELECT F6 FROM Form62015 F6 WHERE F6.cprofId = 1000")
    Form62015 getForm6Total();

    /**
     * Zeroes the counted and planned columns on every row, since there is no WHERE clause; the
     * *_VAL message columns are left untouched. As a native bulk update, it bypasses any
     * FORM6_2015 entities already loaded in the persistence context.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 SET TOTAL = 0, TOTAL_GPZ = 0, OFFICER_GPZ = 0, SOLDIER_GPZ = 0, TOTAL_BRON = 0, OFFICER_BRON = 0, SOLDIER_BRON = 0, MIR_GPP = 0, GPP = 0, OFFICER_MOB_GPZ = 0, MOB_GPP = 0, MOB_GPZ = 0, WARTIME_PLAN = 0, GODN_B = 0", nativeQuery = true)
    void clearAll();

    /**
     * Sets every *_VAL message column to NULL on all rows, so a following validateForm6 run starts
     * from empty messages instead of appending to the previous run's text.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 SET TOTAL_VAL = NULL, TOTAL_GPZ_VAL = NULL, OFFICER_GPZ_VAL = NULL, SOLDIER_GPZ_VAL = NULL, TOTAL_BRON_VAL = NULL, OFFICER_BRON_VAL = NULL, SOLDIER_BRON_VAL = NULL, MIR_GPP_VAL = NULL, MOB_GPP_VAL = NULL, MOB_GPZ_VAL = NULL, WARTIME_PLAN_VAL = NULL, GODN_B_VAL = NULL", nativeQuery = true)
    void clearValidationCols();

    /**
     * For each row with CALCULATE = 0, TOTAL becomes the sum of STAFF_LIST.GENERAL_QTY over posts
     * not flagged IS_IGNORE whose CPROF2015_ID equals the row's CPROF_ID. Row 200 also takes posts
     * whose CPROF2015_ID is 500. COALESCE turns an empty match into 0 rather than NULL, and rows
     * with other CALCULATE values keep their TOTAL.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 F6 " +
            "SET TOTAL = (" +
                "SELECT " +
                "COALESCE(SUM(SL.GENERAL_QTY), 0) " +
                "FROM STAFF_LIST SL " +
                "INNER JOIN KPOST KP ON KP.POST_ID = SL.POST_ID " +
                "WHERE KP.IS_IGNORE <> TRUE " +
                "AND (KP.CPROF2015_ID = F6.CPROF_ID " +
                "OR (F6.CPROF_ID = 200 AND KP.CPROF2015_ID = 500)) " +
            ") " +
            "WHERE CALCULATE = 0", nativeQuery = true)
    void autoFillTotal();

    /**
     * For rows with CALCULATE = 0, sets ten counts in one statement. The inner query keeps each
     * person's latest appointment (IN_DATE, then ID, descending; rn = 1) whose student flag equals
     * the person's. It skips PERSON_TOO_OLD entries, students with a past DISMISSAL_DATE,
     * non-students with a past OUT_DATE, and a past W_DEND unless IS_WAR. Posts are matched as in
     * autoFillTotal, including 200/500. Each COUNT(CASE) counts only rows meeting its condition,
     * and f1..f10 are assigned by position to the column list, so reordering either list misplaces
     * values. WCAT is compared with Cyrillic letters.
     */
    @Transactional
    @Modifying
    @Query(value = """
            UPDATE
              FORM6_2015 F6
            SET
              (
                OFFICER_GPZ,
                SOLDIER_GPZ,
                OFFICER_BRON,
                SOLDIER_BRON,
                MIR_GPP,
                MOB_GPP,
                MOB_GPZ,
                GODN_B,
                GPP,
                OFFICER_MOB_GPZ
              ) = (
                select
                  COUNT(
                    CASE
                      WHEN (
                        KW.STATE = 3
                        AND ap.WRNG_ID <> 1
                      ) THEN 1
                    END
                  ) f1,
                  COUNT(
                    CASE
                      WHEN (
                        KW.STATE IN (1, 2)
                        AND ap.WRNG_ID <> 1
                      ) THEN 1
                    END
                  ) f2,
                  COUNT(
                    CASE
                      WHEN (
                        KW.STATE = 3
                        AND WUCHET2_IS_WORK = TRUE
                        AND ap.WRNG_ID <> 1
                      ) THEN 1
                    END
                  ) f3,
                  COUNT(
                    CASE
                      WHEN (
                        KW.STATE IN (1, 2)
                        AND WUCHET2_IS_WORK = TRUE
                        AND ap.WRNG_ID <> 1
                      ) THEN 1
                    END
                  ) f4,
                  COUNT(
                    CASE
                      WHEN (
                        ap.WCAT IN ('А', 'Б')
                        AND ap.WRNG_ID = 1
                      ) THEN 1
                    END
                  ) f5,
                  COUNT(
                    CASE
                      WHEN (
                        (
                          ap.WRNG_ID = 1
                          AND ap.WCAT IN ('А', 'Б', 'В')
                        )
                        OR (
                          ap.WUCHET1 IS NOT NULL
                          AND ap.WUCHET1 <> ''
                        )
                        OR (
                            ap.IS_STUDENT = FALSE
                            AND (
                                (ap.DRIVER = TRUE)
                                OR
                                (ap.MOB_CONTRACT > CURRENT_TIMESTAMP)
                            )
                        )
                      ) THEN 1
                    END
                  ) f6,
                  COUNT(
                    CASE
                      WHEN (
                        ap.WUCHET1 IS NOT NULL
                        AND ap.WUCHET1 <> ''
                      ) THEN 1
                    END
                  ) f7,
                  COUNT(
                    CASE
                      WHEN (
                        (
                          KW.STATE = 1
                          OR KW.STATE = 2
                        )
                        AND ap.WCAT = 'В'
                      ) THEN 1
                    END
                  ) f8,
                  COUNT(
                    CASE
                      WHEN (
                        ap.WRNG_ID = 1
                        AND ap.WCAT IN ('А', 'Б', 'В', 'Г')
                      ) THEN 1
                    END
                  ) f9,
                  COUNT(
                    CASE
                      WHEN (
                        KW.STATE = 3
                        AND
                        ap.WUCHET1 IS NOT NULL
                        AND ap.WUCHET1 <> ''
                      ) THEN 1
                    END
                  ) f10
                from
                  (
                    SELECT
                      a.PERS_ID,
                      P.WCAT,
                      P.WUCHET1,
                      P.WRNG_ID,
                      p.VOINDOC_ID,
                      p.WUCHET2_IS_WORK,
                      P.W_DEND,
                      P.MOB_CONTRACT,
                      P.DRIVER,
                      P.IS_STUDENT,
                      A.POST_ID,
                      dense_rank() over (
                        partition by a.pers_id
                        order by
                          a.in_date desc,
                          a.id desc
                      ) rn
                    fROM
                      APPOINTMENT A
                      INNER JOIN PERSON P ON P.PERS_ID = A.PERS_ID
                    WHERE
                      A.IS_STUDENT = P.IS_STUDENT
                      and P.IS_STUDENT in (FALSE, TRUE)
                      and not exists (
                        SELECT
                          1
                        FROM
                          PERSON_TOO_OLD pt
                        where
                          pt.PERS_ID = p.PERS_ID
                      )
                      and ((
                        P.IS_STUDENT = TRUE
                        and (
                          P.DISMISSAL_DATE IS NULL
                          OR P.DISMISSAL_DATE > CURRENT_TIMESTAMP
                        )
                      )
                      or (
                        P.IS_STUDENT = FALSE
                        and (
                          P.OUT_DATE IS NULL
                          OR P.OUT_DATE > CURRENT_TIMESTAMP
                        )
                      ))
                      and (P.IS_WAR = TRUE OR (P.W_DEND IS NULL OR P.W_DEND > CURRENT_TIMESTAMP))
                  ) ap
                  INNER JOIN KPOST KP ON KP.POST_ID = AP.POST_ID
                  INNER JOIN KWRANGE KW ON ap.WRNG_ID = KW.WRNG_ID
                WHERE
                  KP.IS_IGNORE <> TRUE
                  and ap.rn = 1
                  and (
                    KP.CPROF2015_ID = F6.CPROF_ID
                    OR (
                      F6.CPROF_ID = 200
                      AND KP.CPROF2015_ID = 500
                    )
                  )
              )
              WHERE CALCULATE = 0
            """, nativeQuery = true)
    void autoFillFromPersCard();

    /**
     * Same post matching as autoFillTotal, but sums STAFF_LIST.WARTIME_PLAN into WARTIME_PLAN for
     * CALCULATE = 0 rows, giving 0 when no post matches.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 F6 " +
            "SET WARTIME_PLAN = (" +
                "SELECT " +
                "COALESCE(SUM(SL.WARTIME_PLAN), 0) " +
                "FROM STAFF_LIST SL " +
                "INNER JOIN KPOST KP ON KP.POST_ID = SL.POST_ID " +
                "WHERE KP.IS_IGNORE <> TRUE " +
                "AND (KP.CPROF2015_ID = F6.CPROF_ID " +
                "OR (F6.CPROF_ID = 200 AND KP.CPROF2015_ID = 500)) " +
            ") " +
            "WHERE CALCULATE = 0", nativeQuery = true)
    void autoFillWartimePlan();

    /**
     * Updates every row regardless of CALCULATE: TOTAL_GPZ = OFFICER_GPZ + SOLDIER_GPZ and
     * TOTAL_BRON = OFFICER_BRON + SOLDIER_BRON. A NULL part counts as 0, so 3 and NULL give 3. Run
     * it after autoFillFromPersCard so the parts are current.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 F6 " +
                   "SET TOTAL_GPZ = COALESCE(OFFICER_GPZ, 0) + COALESCE(SOLDIER_GPZ, 0), " +
                   "TOTAL_BRON = COALESCE(OFFICER_BRON, 0) + COALESCE(SOLDIER_BRON, 0)", nativeQuery = true)
    void autoFillVerticalSummaries();

    /**
     * Overwrites the fourteen listed columns of row 1000 with column sums over all rows with
     * CALCULATE = 0. SUM skips NULLs and yields NULL when no row qualifies. Since it reads stored
     * values, it belongs after the per-row fills and autoFillVerticalSummaries.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 SET (TOTAL, TOTAL_GPZ, OFFICER_GPZ, SOLDIER_GPZ, TOTAL_BRON,\n" +
            "OFFICER_BRON, SOLDIER_BRON, MIR_GPP, MOB_GPP, MOB_GPZ, WARTIME_PLAN, GODN_B, GPP, OFFICER_MOB_GPZ) =\n" +
            "(SELECT SUM(TOTAL), SUM(TOTAL_GPZ), SUM(OFFICER_GPZ), SUM(SOLDIER_GPZ), SUM(TOTAL_BRON),\n" +
            "SUM(OFFICER_BRON), SUM(SOLDIER_BRON), SUM(MIR_GPP), SUM(MOB_GPP), SUM(MOB_GPZ), SUM(WARTIME_PLAN), SUM(GODN_B), SUM(GPP), SUM(OFFICER_MOB_GPZ)\n" +
            "FROM FORM6_2015 WHERE CALCULATE = 0) WHERE CPROF_ID = 1000\n", nativeQuery = true)
    void autoFillTotalSummary();

    /**
     * Sets the same fourteen columns of row 400 to the sums over rows 410 and 420; for example,
     * TOTAL values 12 and 30 give 42. Where one of them holds NULL, the other's value is used
     * alone.
     */
    @Transactional
    @Modifying
    @Query(value = "UPDATE FORM6_2015 SET (TOTAL, TOTAL_GPZ, OFFICER_GPZ, SOLDIER_GPZ, TOTAL_BRON,\n" +
            "OFFICER_BRON, SOLDIER_BRON, MIR_GPP, MOB_GPP, MOB_GPZ, WARTIME_PLAN, GODN_B, GPP, OFFICER_MOB_GPZ) =\n" +
            "(SELECT SUM(TOTAL), SUM(TOTAL_GPZ), SUM(OFFICER_GPZ), SUM(SOLDIER_GPZ), SUM(TOTAL_BRON),\n" +
            "SUM(OFFICER_BRON), SUM(SOLDIER_BRON), SUM(MIR_GPP), SUM(MOB_GPP), SUM(MOB_GPZ), SUM(WARTIME_PLAN), SUM(GODN_B), SUM(GPP), SUM(OFFICER_MOB_GPZ)\n" +
            "FROM FORM6_2015 WHERE CPROF_ID IN (410, 420)) WHERE CPROF_ID = 400\n", nativeQuery = true)
    void autoFillWorkSummary();
}
