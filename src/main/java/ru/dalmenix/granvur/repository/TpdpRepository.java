/*
 * Queries Tpdp link rows that pair kokvedId with kokpdtrId values, returning distinct counts of
 * each side and the kokpdtr ids or codes linked to one kokvedId.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Tpdp;

@Repository
public interface TpdpRepository extends JpaRepository<Tpdp, Integer> {

    @Query("select count(distinct tpdp.kokvedId) from Tpdp tpdp ")
    long getKokvedIdCount();

    @Query("select count(distinct tpdp.kokpdtrId) from Tpdp tpdp ")
    long getKokpdtrIdCount();

    @Query("select tpdp.kokpdtrId from Tpdp tpdp where tpdp.kokvedId = :kokvedId")
    List<Integer> findAllKokpdtrIdByKokvedId(Integer kokvedId);

    /**
     * The path through kokpdtr is an implicit inner join, so link rows without a related entity
     * are skipped; no DISTINCT is applied.
     */
    @Query("select tpdp.kokpdtr.kokpdtrCode from Tpdp tpdp where tpdp.kokvedId = :kokvedId")
    List<String> findAllKokpdtrCodeByKokvedId(Integer kokvedId);

}
