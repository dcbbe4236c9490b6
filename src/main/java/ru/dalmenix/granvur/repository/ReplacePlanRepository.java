/*
 * Reads and clears ReplacePlan rows and builds two lists for the replacement form. One holds
 * people who need a replacement, with any planned replacement. The other holds people still free
 * to be chosen as a replacement.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.ReplacePlan;
import ru.dalmenix.granvur.model.dto.PersonForReplaceFormDto;
import ru.dalmenix.granvur.model.dto.ReplacePlanFormDto;

@Repository
public interface ReplacePlanRepository extends JpaRepository<ReplacePlan, Integer> {

    /**
     * Removes the plans where the person is the one being replaced, not where they are the
     * replacement.
     */
    void deleteByPersId(Integer persId);

    /**
     * Selects active non-student people liable for service who have wrngId 1 with category А, Б or
     * В, or a non-empty wuchet1. The plan is joined only when its department and post match the
     * person's current last appointment, so a plan for an earlier post leaves the replacement
     * columns null. Path navigation through appLastAll makes Hibernate use inner joins, so people
     * without a last appointment are left out. Rows with wuchet1 come first, then by full name.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.ReplacePlanFormDto(\n" +
            "rp.id, p.persId, concat(p.fam, ' ', p.im, ' ', p.otch) as pFio, p.appLastAll.kpost.postId, p.appLastAll.kdepart.depId,\n" +
            "p.appLastAll.kpost.postName, p.appLastAll.kdepart.depName,\n" +
            "rePerson.persId, concat(rePerson.fam, ' ', rePerson.im, ' ', rePerson.otch),\n" +
            "kp.postId, kd.depId,\n" +
            "kp.postName, kd.depName,\n" +
            "rp.war, (p.wuchet1 is not null and p.wuchet1 <> '') as hasWuchet1)\n" +

            "from Person p\n" +
            "left join ReplacePlan rp on (p.persId = rp.persId and p.appLastAll.depId = rp.departId and p.appLastAll.postId = rp.postId)\n" +
            "left join Person rePerson on rp.replPersId = rePerson.persId\n" +
            "left join Appointment reApp on reApp.id = rePerson.appLastAll.id\n" +
            "left join Kpost kp on reApp.postId = kp.postId\n" +
            "left join Kdepart kd on reApp.depId = kd.depId\n" +
            "where p.isWar = true and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n" +
            "and p.isStudent= false and (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)\n" +
            "and (\n" +
                "    (p.wrngId = 1 AND p.wcat IN ('А', 'Б', 'В'))\n" +
                "or\n" +
                "    (p.wuchet1 is not null and p.wuchet1 <> '')\n" +
            ")\n" +
            "order by hasWuchet1 DESC, pFio ASC\n")
    List<ReplacePlanFormDto> getAllJoinHasWuchet1();

    /**
     * Uses the negation of the previous query's selection, so no person appears in both lists.
     * Anyone already named as a replacement in any plan is excluded. The status text is 'не в/о'
     * when isWar is false, 'в/о, забронирован' when wuchet2IsWork is true, and otherwise the
     * category label.
     */
    @Query("select distinct new ru.dalmenix.granvur.model.dto.PersonForReplaceFormDto(\n" +
            "   p.persId, concat(p.fam, ' ', p.im, ' ', p.otch) as pFio,\n" +
            "   p.appLastAll.kpost.postId, p.appLastAll.kdepart.depId,\n" +
            "   p.appLastAll.kpost.postName, p.appLastAll.kdepart.depName,\n" +
            "   case\n" +
            "   WHEN p.isWar = false then 'не в/о'\n" +
            "   WHEN p.isWar = true AND p.wuchet2IsWork = true THEN 'в/о, забронирован'\n" +
            "   ELSE CONCAT('в/о, категория годности к службе \"', p.wcat, '\"')\n" +
            "   END\n" +
            "   )\n" +
            "   from Person p\n" +
            "   left join ReplacePlan rp on rp.replPersId = p.persId\n" +
            "   where rp.replPersId IS NULL AND p.isStudent= false\n" +
            "   AND (p.outDate IS NULL OR p.outDate > CURRENT_TIMESTAMP)\n" +
            "   and not (\n" +
            "        (p.wrngId = 1 AND p.wcat IN ('А', 'Б', 'В'))\n" +
            "            or\n" +
            "        (p.wuchet1 is not null and p.wuchet1 <> '')\n" +
            "    )\n" +
            "    order by pFio ASC\n")
    List<PersonForReplaceFormDto> getPersonForReplaceList();
}
