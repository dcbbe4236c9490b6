/*
 * Saves Tpdp items and clears Person.clarifiedOkved in bulk, all through the injected
 * EntityManager, each public method in its own transaction. savePdpItem returns the managed,
 * reloaded instance, and the two updatePerson overloads run JPQL bulk updates.
 */
package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Tpdp;

@Repository
public class PdpRepository {
    private static final Logger log = LoggerFactory.getLogger(PdpRepository.class);

    @PersistenceContext
    private EntityManager em;

    @Transactional
    public Tpdp savePdpItem(Tpdp pdpItem) {
        // A null item is not an error here and yields null.
        if (Objects.isNull(pdpItem)) {
            return null;
        }

        Tpdp savedPdpItem;
        // A null id means a new row to persist; otherwise merge returns a managed copy, which is
        // why the result is kept rather than the argument.
        if (Objects.isNull(pdpItem.getId())) {
            em.persist(pdpItem);
            savedPdpItem = pdpItem;
        } else {
            savedPdpItem = em.merge(pdpItem); // для обновления объекта
        }

        // Flush writes the pending insert or update first so that refresh reloads the row as the
        // database now holds it, overwriting in-memory values.
        em.flush();
        em.refresh(savedPdpItem);

        return savedPdpItem;
    }

    @Transactional
    public void updatePerson(Integer kokvedId, Integer kokpdtrId) {
        if (Objects.isNull(kokvedId) || Objects.isNull(kokpdtrId)) {
            return;
        }

        // Bulk JPQL update runs straight in the database and skips the persistence context, so
        // Person entities already loaded keep their old clarifiedOkved. Either null id makes the
        // method return without updating anything.
        em.createQuery("update Person p set p.clarifiedOkved = null where\n" +
                        "p.persId in (select p1.persId from Person p1 join p1.appLast.kpost k\n" +
                        "                where p1.clarifiedOkved = :kokvedId and k.kokpdtr = :kokpdtrId)")
                .setParameter("kokvedId", kokvedId)
                .setParameter("kokpdtrId", kokpdtrId)
                .executeUpdate();
    }

    @Transactional
    public void updatePerson() {
        // Clears the value for every person whose ClarifiedOkvedItem is clarified with exactly one
        // OKVED counted.
        em.createQuery("update Person p set p.clarifiedOkved = null where\n" +
                        "exists (select c from ClarifiedOkvedItem c where c.persId = p.persId\n" +
                        "        and c.clarified and c.okvedsCount = 1)")
                .executeUpdate();
    }
}
