/*
 * Reads MvkOrder rows, adding one report query that flattens each person attached to an order
 * flagged zapros into a PersonForm2Dto row.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.MvkOrder;
import ru.dalmenix.granvur.model.dto.PersonForm2Dto;

/**
 * Репозиторий для таблицы приказов для предоставления списков ВК
 *
 */

@Repository
public interface MvkOrderRepository extends JpaRepository<MvkOrder, Integer> {
    /**
     * Inner joins from MvkOrder through MvkOrderPerson to Person keep only orders that have
     * persons. Left joins to the reference tables leave nulls instead of dropping a person when
     * status, rank, post, department or code is missing. Birth year comes from year(birthday), a
     * null or empty wuchet1 shows as '-', and a post with null kokpdtr shows 'В перечне нет'.
     * Distinct merges a person listed in several such orders into one row.
     */
    @Query("SELECT distinct new ru.dalmenix.granvur.model.dto.PersonForm2Dto(p.persId, p.fam, p.im, p.otch, year(p.birthday), " +
            "p.vus, kw.wrngName, p.wcat, case when p.wuchet1 IS NULL THEN '-' when p.wuchet1 = '' then '-' else p.wuchet1 end, " +
            "p.wuchet2Motiv, ks.wsostName, CASE WHEN kp.kokpdtr IS NULL THEN 'В перечне нет' ELSE CONCAT(ko.kokpdtrCode, ' ', ko.kokpdtrName) end, " +
            "kp.postName, kd.depName)\n" +
            "FROM MvkOrder mo\n" +
            "inner join MvkOrderPerson mop on mop.mvkOrderId = mo.id\n" +
            "inner join Person p on p.persId = mop.persId\n" +
            "left join Kwsost ks on ks.wsostId = p.wsostId\n" +
            "left join Kwrange kw on kw.wrngId = p.wrngId\n" +
            "left join Appointment ap on ap.id = p.appLast.id\n" +
            "left join Kpost kp on kp.postId = ap.postId\n" +
            "left join Kdepart kd on kd.depId = ap.depId\n" +
            "left join Kokpdtr ko on kp.kokpdtr = ko.kokpdtrId\n" +
            "where mo.zapros = true\n")
    List<PersonForm2Dto> getHodatSentList();
}
