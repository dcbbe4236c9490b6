/*
 * Looks up OrgCont rows by organization, either all of them or only those with a given isKont enum
 * value.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.enums.isKontEnum;

/**
 * Репозиторий для таблиц контактов
 *
 */
@Repository
public interface OrgContRepository extends JpaRepository<OrgCont, Integer> {

    /**
     * All contacts whose orgId equals the argument, in no set order.
     */
    List<OrgCont> findByOrgId(int orgId);

    /**
     * Narrows the same lookup to contacts whose isKont matches the given value.
     */
    List<OrgCont> findByOrgIdAndIsKont(int orgId, isKontEnum isKont);
}
