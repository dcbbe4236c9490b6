/*
 * Spring Data JPA repository for EventLog rows. Two JPQL queries pair each log entry that has
 * eventTypeId 5 with the entries that have eventTypeId 4 for the same persId. From each pair they
 * build a DeletedPersonFormDto, sorted by persFio. The second query adds optional login and date
 * conditions. The nested Specifications interface builds optional criteria from an EventLogFilter
 * for the JpaSpecificationExecutor methods.
 */
package ru.dalmenix.granvur.repository;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.dto.DeletedPersonFormDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;

@Repository
public interface EventLogRepository extends JpaRepository<EventLog, Integer>, JpaSpecificationExecutor<EventLog> {

    /**
     * The inner join through a FROM subquery yields one DTO per pair of type 5 and type 4 rows
     * sharing a persId. A persId with two type 4 rows therefore appears twice, and a type 5 row
     * with no type 4 row is dropped.
     */
    @Query("""
            SELECT new ru.dalmenix.granvur.model.dto.DeletedPersonFormDto(deleteEvent.persId, registerEvent.eventDate, deleteEvent.eventDate, deleteEvent.persFio, deleteEvent.persWdend)
            FROM EventLog as deleteEvent
            INNER JOIN
            (SELECT el.eventDate as eventDate, el.persId as persId FROM EventLog as el where el.eventTypeId = 4) as registerEvent
            ON registerEvent.persId = deleteEvent.persId
            where deleteEvent.eventTypeId = 5
            order by deleteEvent.persFio asc
            """)
    List<DeletedPersonFormDto> getDeletedList();

    /**
     * Setting a parameter to null disables its own condition. from and to are inclusive and are
     * compared with the type 5 row's eventDate.
     */
    @Query("""
            SELECT new ru.dalmenix.granvur.model.dto.DeletedPersonFormDto(deleteEvent.persId, registerEvent.eventDate, deleteEvent.eventDate, deleteEvent.persFio, deleteEvent.persWdend)
            FROM EventLog as deleteEvent
            INNER JOIN
            (SELECT el.eventDate as eventDate, el.persId as persId, el.userLogin as userLogin FROM EventLog as el where el.eventTypeId = 4) as registerEvent
            ON registerEvent.persId = deleteEvent.persId
            where deleteEvent.eventTypeId = 5
            AND
            (
            (:userLogin IS NULL OR deleteEvent.userLogin = :userLogin)
            AND
            (:from IS NULL OR deleteEvent.eventDate >= :from)
            AND
            (:to IS NULL OR deleteEvent.eventDate <= :to)
            )
            order by deleteEvent.persFio asc
            """)
    List<DeletedPersonFormDto> getDeletedList(@Param("userLogin") String userLogin,
                                              @Param("from") LocalDateTime from,
                                              @Param("to") LocalDateTime to);

    /**
     * Each factory uses a null predicate or a null specification to mean no restriction. The
     * lambdas are cast to an intersection with Serializable so that the specifications can be
     * serialized.
     */
    interface Specifications {

        static Specification<EventLog> userLoginEqual(String userLogin) {
            return (Specification<EventLog> & Serializable) (root, query, cb) -> StringUtils.isNotBlank(userLogin)
                    ? cb.equal(root.get("userLogin"), userLogin) : null;
        }

        /**
         * Both bounds are inclusive; with neither bound it returns null instead of a
         * specification.
         */
        static Specification<EventLog> eventDateBetween(LocalDateTime dateFrom, LocalDateTime dateTo) {
            Specification<EventLog> spec;

            if (Objects.nonNull(dateFrom) && Objects.nonNull(dateTo)) {
                spec = (Specification<EventLog> & Serializable) (root, query, cb) -> cb.between(root.get("eventDate"), dateFrom, dateTo);
            } else if (Objects.nonNull(dateFrom)) {
                spec = (Specification<EventLog> & Serializable) (root, query, cb) -> cb.greaterThanOrEqualTo(root.get("eventDate"), dateFrom);
            } else if (Objects.nonNull(dateTo)) {
                spec = (Specification<EventLog> & Serializable) (root, query, cb) -> cb.lessThanOrEqualTo(root.get("eventDate"), dateTo);
            } else {
                spec = null;
            }

            return spec;
        }

        /**
         * A null or empty list yields a null predicate, so every event type passes.
         */
        static Specification<EventLog> eventTypeIdIn(List<Integer> eventTypeIds) {
            return (Specification<EventLog> & Serializable) (root, query, cb) -> Objects.nonNull(eventTypeIds) && !eventTypeIds.isEmpty()
                    ? cb.in(root.get("eventTypeId")).value(eventTypeIds) : null;
        }

        /**
         * ANDs the login, date and type conditions. Specification.where and and skip null parts,
         * so an empty filter restricts nothing, while a null filter returns null.
         */
        static Specification<EventLog> by(EventLogFilter filter) {
            if (Objects.isNull(filter)) {
                return null;
            }

            return Specification.where(userLoginEqual(filter.getUserLogin()))
                    .and(eventDateBetween(filter.getEventDateFrom(), filter.getEventDateTo()))
                    .and(eventTypeIdIn(filter.getEventTypeIds()));
        }
    }
}
