package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.EntityType;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.KlFld;

/**
 * Generic access to any classifier entity by its class through the EntityManager, without a
 * repository per type.
 */
@Repository
public class ClassifierRepository {

    private static final Logger log = LoggerFactory.getLogger(ClassifierRepository.class);

    @PersistenceContext
    private EntityManager em;

    /**
     * Возвращает набор сущностей, определенных в системе
     *
     * @return сущности, определенные в системе
     */
    public Set<EntityType<?>> getAllEntities() {
        // Includes every entity type managed by this persistence unit, not only classifiers.
        return em.getMetamodel().getEntities();
    }

    /**
     * Возвращает нетипизированный список записей справочника, указанного в параметрах
     *
     * @param cl        класс справочника
     * @param sortField поле сортировки
     * @param sortAsc   направление сортировки
     * @return список записей справочника класса cl
     */
    public List<?> findAll(Class<?> cl, String sortField, Boolean sortAsc) {
        if (Objects.isNull(cl)) {
            throw new RuntimeException("Класс справочника не задан");
        }
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<?> query = cb.createQuery(cl);
        Root<?> root = query.from(cl);

        // sortField must name an attribute of cl, otherwise root.get throws. A null sortAsc sorts
        // ascending. A blank sortField leaves the row order unspecified.
        if (StringUtils.isNotBlank(sortField)) {
            if (Boolean.FALSE.equals(sortAsc)) {
                query.orderBy(new Order[]{cb.desc(root.get(sortField))});
            } else {
                query.orderBy(new Order[]{cb.asc(root.get(sortField))});
            }
        }
        return em.createQuery(query).getResultList();
    }

    /**
     * Возвращает описание полей справочника
     *
     * @param classifierId идентификатор справочника
     * @return метаинформация полей справочника
     */
    public List<KlFld> getClassifierFields(Integer classifierId) {
        if (Objects.isNull(classifierId)) {
            throw new RuntimeException("Идентификатор справочника не задан");
        }
        // Fields are ordered by fldId, so callers always get the same order for a classifier.
        TypedQuery<KlFld> query = em.createQuery("select cf from KlFld cf where klId = :klId order by fldId", KlFld.class);
        query.setParameter("klId", classifierId);
        return query.getResultList();
    }

    /**
     * Сохранение в базе данных записи справочника
     *
     * @param idField поле идентификатора записи (первичный ключ)
     * @param item    запись справочника для сохранения в базе данных
     * @return идентификатор записи в базе данных
     */
    @Transactional
    public Integer saveClassifierItem(Field idField, Object item) {
        if (Objects.isNull(idField)) {
            throw new RuntimeException("Поле идентификатора записи справочника не задано");
        }
        if (Objects.isNull(item)) {
            throw new RuntimeException("Запись справочника не задана");
        }
        Integer savedId;
        try {
            // The id field may be private. Access is switched back off in finally, even on
            // failure.
            idField.setAccessible(true);
            // A null id marks a new record, which is persisted. Otherwise the record is merged;
            // merge attaches a copy, not item itself.
            if (Objects.isNull(idField.get(item))) {
                em.persist(item);
            } else {
                em.merge(item);
            }
            // The id field must hold an Integer, otherwise this cast throws. After persist, the
            // value is whatever the provider has set on item by then.
            savedId = (Integer) idField.get(item);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Не удалось получить идентификатор записи справочника");
        } catch (Exception e) {
            // Logged and rethrown, so the transaction still rolls back.
            log.error("Не удалось сохранить запись справочника", e);
            throw e;
        } finally {
            idField.setAccessible(false);
        }
        return savedId;
    }

    /**
     * Удаление из базы данных записи справочника
     *
     * @param cl     класс справочника
     * @param itemId идентификатор записи
     */
    @Transactional
    public void deleteClassifierItem(Class<?> cl, Integer itemId) {
        if (Objects.isNull(cl)) {
            throw new RuntimeException("Класс справочника не задан");
        }
        if (Objects.isNull(itemId)) {
            throw new RuntimeException("Идентификатор записи справочника не задан");
        }
        // getReference avoids loading the row first. An id with no row fails with
        // EntityNotFoundException instead of being ignored.
        em.remove(em.getReference(cl, itemId));
    }
}
