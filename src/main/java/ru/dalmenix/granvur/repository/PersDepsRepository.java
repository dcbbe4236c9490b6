/*
 * Reads department membership for active people as PersDepsDto rows, each with the person's id,
 * full name, department name and a per-department staff total.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.dto.PersDepsDto;

@Repository
public interface PersDepsRepository extends JpaRepository<PersDeps, Integer> {
    /**
     * The derived table sums wuchet2IsWork per depId over StaffList, so every person in a
     * department gets the same total. A person counts as active by outDate when not a student and
     * by dismissalDate when a student, with null or a future date passing.
     */
    @Query("SELECT new ru.dalmenix.granvur.model.dto.PersDepsDto(p.persId, CONCAT(p.fam, ' ', p.im, ' ', p.otch), d.depName, sl.sumWuchet2) FROM PersDeps pd\n" +
            "INNER JOIN Person p on p.persId = pd.persId\n" +
            "INNER JOIN Kdepart d on d.depId = pd.depId\n" +
            "INNER JOIN (SELECT SUM(wuchet2IsWork) as sumWuchet2, depId as depId FROM StaffList GROUP BY depId) as sl\n" +
            "ON pd.depId = sl.depId\n" +
            "WHERE ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n" +
            "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n")
    List<PersDepsDto> getList();
}
