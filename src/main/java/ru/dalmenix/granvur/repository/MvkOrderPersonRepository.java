/*
 * Links persons to an MvkOrder. It lists an order's members, pages through eligible persons not
 * yet in any order, with an optional name-prefix filter, and removes a person's links. Every list
 * is sorted by fam, im, otch.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.MvkOrderPerson;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

/**
 * Репозиторий для таблицы людей добавленных в приказ, готовый для печати ВК
 *
 */
@Repository
public interface MvkOrderPersonRepository extends JpaRepository<MvkOrderPerson, Integer> {
    @Query("select new ru.dalmenix.granvur.model.dto.MvkOrderPersonDto(\n" +
            "mop.persId, concat(p.fam, ' ', p.im, ' ', p.otch), mop.postId, mop.kpost.postName)\n" +
            "from MvkOrderPerson mop inner join Person p on mop.persId = p.persId\n" +
            "where mop.mvkOrderId = :mvkOrderId order by p.fam, p.im, p.otch")
    List<MvkOrderPersonDto> getByMvkOrderId(Integer mvkOrderId);

    /**
     * Eligible persons have a non-null appLast, isStudent false and wrngId other than 1, and
     * appear in no MvkOrderPerson row of any order. Post data comes through the path
     * appLast.kpost, which JPA resolves as an inner join.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.MvkOrderPersonDto(\n" +
            "p.persId, concat(p.fam, ' ', p.im, ' ', p.otch), p.appLast.kpost.postId, p.appLast.kpost.postName)\n" +
            "from Person p where p.appLast is not null and p.isStudent = false and p.wrngId <> 1\n" +
            "and p.persId not in (select mop.persId from MvkOrderPerson mop) order by p.fam, p.im, p.otch")
    Page<MvkOrderPersonDto> getPersonsList(Pageable pageable);

    /**
     * Same filter plus a prefix match on the spaced full name; e.g. fio "Ab C" matches "Ab Cd E".
     * Characters % and _ inside fio act as LIKE wildcards.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.MvkOrderPersonDto(\n" +
            "p.persId, concat(p.fam, ' ', p.im, ' ', p.otch), p.appLast.kpost.postId, p.appLast.kpost.postName)\n" +
            "from Person p where p.appLast is not null and p.isStudent = false and p.wrngId <> 1\n" +
            "and p.persId not in (select mop.persId from MvkOrderPerson mop)\n" +
            "and concat(p.fam, ' ', p.im, ' ', p.otch) like concat(:fio, '%')\n" +
            "order by p.fam, p.im, p.otch")
    Page<MvkOrderPersonDto> getPersonsListByFioStartingWith(String fio, Pageable pageable);

    /**
     * Derived delete of every row with this persId across all orders. Spring Data loads the
     * matching entities and removes each one, so the call needs an active transaction.
     */
    void deleteByPersId(Integer persId);

}
