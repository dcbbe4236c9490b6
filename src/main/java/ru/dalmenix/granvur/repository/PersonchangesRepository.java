/*
 * Maintains Personchanges records: per-person lookups and deletes, date-range deletes, stamping
 * begin and send dates, and listing the OVKs that have active people with changes.
 */
package ru.dalmenix.granvur.repository;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Personchanges;
import ru.dalmenix.granvur.model.dto.ListItemDto;

@Repository
public interface PersonchangesRepository extends JpaRepository<Personchanges, Integer> {
    /**
     * Derived deletes load the matching entities and remove each one.
     */
    void deleteByPersId(Integer persId);
    List<Personchanges> findAllByPersIdOrderByChangeDateDesc(Integer persId);
    /**
     * Between includes both bounds.
     */
    void deleteByChangeDateIsBetween(LocalDate start, LocalDate end);
    void deleteByChangeDateIsLessThanEqual(LocalDate changeDate);
    void deleteByChangeDateIsGreaterThanEqual(LocalDate changeDate);

    /**
     * Only fills rows whose beginDate is still null; dates already set are kept.
     */
    @Transactional
    @Modifying
    @Query("update Personchanges pch set pch.beginDate = :beginDate where pch.persId = :persId and pch.beginDate is null")
    void updateBeginDateForPersId(Integer persId, LocalDate beginDate);

    /**
     * With onlyNotSent false every matching row is restamped; with true, only rows without a
     * sendDate. A null start or end leaves that side of the changeDate range open, so start null
     * and end set stamps everything up to and including end, limited to people of the given OVKs.
     */
    @Transactional
    @Modifying
    @Query("update Personchanges pch set pch.sendDate = :sendDate\n" +
            "where (:onlyNotSent = FALSE OR pch.sendDate IS NULL) AND (:start IS NULL OR pch.changeDate >= :start)\n" +
            "AND (:end IS NULL OR pch.changeDate <= :end) and pch.persId in (select p.persId from Person p where p.ovkId in :ovkIds)")
    void updateSendDate(boolean onlyNotSent, LocalDate sendDate, LocalDate start, LocalDate end, List<Integer> ovkIds);

    /**
     * The inner joins drop people lacking a rank, last appointment or OVK, the left join with the
     * IS NULL test drops anyone listed in PersonTooOld, and distinct leaves one entry per OVK,
     * sorted by name.
     */
    @Query("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n" +
            "FROM Personchanges pch\n" +
            "INNER JOIN Person p on p.persId = pch.persId\n" +
            "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n" +
            "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n" +
            "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n" +
            "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n" +
            "(p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE)))\n" +
            "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n" +
            "AND tooOld.persId IS NULL\n" +
            "order by ko.ovkName\n")
    List<ListItemDto> getOVKList();
}
