/*
 * Reads and writes Person cards through one injected JPA EntityManager, and builds the report
 * lists that go with them. A few methods work on single cards: find, detached copy, save and
 * delete, plus department and post usage counts and numbT2 numbering checks. The other methods run
 * JPQL queries that build DTOs directly through constructor expressions. Most report queries come
 * in pairs: a distinct id-and-name list of OVKs or departments, and a detail method that takes the
 * chosen ids in an IN list and uses the same WHERE filters. Most queries also share a CURRENT_DATE
 * activity test and the persSetEmpty switch, which either ignores PersSet or keeps only persons
 * listed there.
 */
package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.dto.Form14Dto;
import ru.dalmenix.granvur.model.dto.Form8Dto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PersonChangesFormDto;
import ru.dalmenix.granvur.model.dto.PersonFormMobOrder;
import ru.dalmenix.granvur.model.dto.PersonFormNotWuchet;
import ru.dalmenix.granvur.model.dto.PersonFormOVKReview;
import ru.dalmenix.granvur.model.dto.PersonFormVedom9;
import ru.dalmenix.granvur.service.SettingsService;

@Repository
public class PersonRepository {
  /**
   * Only save writes to this logger, before it rethrows a failed write.
   */
  private static final Logger log = LoggerFactory.getLogger(PersonRepository.class);

  /**
   * Spring injects a shared proxy that binds to the current transaction, so each transaction gets
   * its own persistence context. Because of this, the REQUIRES_NEW methods below work in a context
   * separate from their caller's.
   */
  @PersistenceContext
  private EntityManager em;

  /**
   * Returns a managed entity, so changes made to it inside the caller's transaction are flushed
   * when that transaction commits. em.find returns null for an unknown id, and Optional.ofNullable
   * turns that into empty.
   */
  @Transactional
  public Optional<Person> findById(Integer persId) {
    // em.find throws IllegalArgumentException for a null primary key, so a null id is answered
    // with empty before it reaches the EntityManager.
    if (Objects.isNull(persId)) return Optional.empty();
    return Optional.ofNullable(em.find(Person.class, persId));
  }

  /**
   * Runs in its own new transaction, and the caller's transaction is suspended meanwhile. findById
   * is called on this, not through the Spring proxy, so its own annotation is bypassed and the
   * lookup happens inside this new context.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public Optional<Person> getDetached(Integer persId) {
    if (Objects.isNull(persId)) return Optional.empty();
    final Optional<Person> person = findById(persId);
    // After detach, edits to the returned object are no longer tracked or written. To store them,
    // pass the object to save, whose merge branch copies its state onto a managed instance.
    person.ifPresent(value -> em.detach(value));
    return person;
  }

  /**
   * Chooses between insert and update by whether persId is null, then flushes and reloads, so the
   * returned card reflects the stored row.
   */
  @Transactional
  public Person save(Person person) {
    // A null card is answered with null and nothing is written.
    if (Objects.isNull(person)) return null;
    try {
      Person savedPerson;
      // a card without an id is new and gets persisted, otherwise merged
      if (Objects.isNull(person.getPersId())) {
        em.persist(person);
        savedPerson = person;
      } else {
        // merge returns a separate managed copy and leaves the argument detached. Callers must
        // keep using the returned object, not the one they passed in.
        savedPerson = em.merge(person);
      }
      // Flushing here sends the INSERT or UPDATE at once, so constraint errors are thrown inside
      // this try and logged. It also means a generated id is assigned before the refresh.
      em.flush();
      // refresh reloads the managed instance from the database, so columns the database fills or
      // changes are current. It needs a managed entity, which is why savedPerson is refreshed
      // rather than the argument after a merge.
      em.refresh(savedPerson);
      return savedPerson;
    } catch (Exception e) {
      log.error("Не удалось сохранить карточку", e);
      // The exception is rethrown after logging, so it still leaves the @Transactional method and
      // the caller sees the failure. Spring rolls back on unchecked exceptions by default.
      throw e;
    }
  }

  /**
   * Deletes by id without reading the card's fields first. getReference gives a proxy, and remove
   * schedules the DELETE for the next flush or commit. A null id does nothing.
   */
  @Transactional
  public void deleteById(Integer persId) {
    if (Objects.isNull(persId)) return;
    em.remove(em.getReference(Person.class, persId));
  }

  /**
   * Counts persons whose latest appointment (appLast) is in the given department and who are still
   * active. Active means outDate and dismissalDate are each either null or strictly after today. A
   * date equal to today already counts as gone. The result is 0 when nobody matches and null only
   * for a null depId. REQUIRES_NEW runs the count in its own transaction, with the caller's
   * suspended.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public Long checkDepValid(Integer depId) {
    if (Objects.isNull(depId)) return null;
    final TypedQuery<Long> query = em
            .createQuery("select count(p) from Person p where p.appLast is not null and (p.outDate is null or p.outDate > CURRENT_DATE) and\n"
                    + "(p.dismissalDate is null or p.dismissalDate > CURRENT_DATE) and p.appLast.depId = :depId", Long.class);
    query.setParameter("depId", depId);
    return query.getSingleResult();
  }

  /**
   * Same count as checkDepValid, but matched on the post of the latest appointment. The same null
   * and zero results apply.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public Long checkPostValid(Integer postId) {
    if (Objects.isNull(postId)) return null;
    final TypedQuery<Long> query = em
            .createQuery("select count(p) from Person p where p.appLast is not null and (p.outDate is null or p.outDate > CURRENT_DATE) and\n"
                    + "(p.dismissalDate is null or p.dismissalDate > CURRENT_DATE) and p.appLast.postId = :postId", Long.class);
    query.setParameter("postId", postId);
    return query.getSingleResult();
  }

  // returns null once the maximum int number is already taken
  @Transactional
  public Integer getNextNumbT2() {
    // Traced: with no persons, max is null, so coalesce gives 0 and the result is 1. With a max of
    // 41 the result is 42. The < 2147483647 (Integer.MAX_VALUE) test keeps the +1 from going past
    // the int range.
    final TypedQuery<Integer> query = em.createQuery("select case when max(p.numbT2) is null or max(p.numbT2) < 2147483647 then coalesce(max(p.numbT2), 0) + 1\n"
            + "else null end from Person p", Integer.class);
    return query.getSingleResult();
  }

  /**
   * Tells whether numbT2 is already used by another card. With persId null every person counts.
   * Otherwise the card itself is excluded, so re-saving a card with its own number is not a clash.
   * Example: if person 7 holds 15, numbT2Exists(7, 15) is false and numbT2Exists(null, 15) is
   * true.
   */
  @Transactional
  public boolean numbT2Exists(Integer persId, int numbT2) {
    final TypedQuery<Integer> query;
    if (Objects.isNull(persId)) {
      query = em.createQuery("select p.persId from Person p where p.numbT2 = :numbT2", Integer.class);
      query.setParameter("numbT2", numbT2);
    } else {
      query = em.createQuery("select p.persId from Person p where p.numbT2 = :numbT2 and p.persId <> :persId", Integer.class);
      query.setParameter("numbT2", numbT2);
      query.setParameter("persId", persId);
    }
    // A result list is used instead of a single result because several persons can share a number.
    // Any row at all means the number is taken.
    return !query.getResultList().isEmpty();
  }

  /**
   * Builds Form8Dto rows for non-students listed in PersonShouldBeReserved whose outDate is null
   * or after today, sorted by fam, im, otch. The Kwrange inner join and the p.appLastAll.kpost
   * path, which JPQL resolves as inner joins, drop persons without a rank row or a last
   * appointment. The okved column takes okvedsCode when okvedsCount is 1 and clarifiedCode
   * otherwise. For example, a count of 3 gives clarifiedCode, and no ClarifiedOkvedItem row gives
   * ''.
   */
  public List<Form8Dto> getShouldBeReservedPersonList(boolean persSetEmpty) {
    final TypedQuery<Form8Dto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.Form8Dto(p.persId, p.fam, p.im, p.otch, year(p.birthday), ks.wsostName, p.vus,\n"
            + "kw.wrngName, p.wcat, p.appLastAll.kpost.postName,\n"
            + "COALESCE(CASE WHEN clar.okvedsCount = 1 THEN clar.okvedsCode ELSE clar.clarifiedCode END, ''),\n"
            + "COALESCE(clar.kokpdtrCode, ''))\n"
            + "FROM Person p\n"
            + "INNER JOIN PersonShouldBeReserved pr on pr.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "LEFT JOIN Kwsost ks on ks.wsostId = p.wsostId\n"
            + "LEFT JOIN ClarifiedOkvedItem clar on clar.persId = p.persId\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "\n"
            + "where p.isStudent = false\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "and (p.outDate IS NULL or p.outDate > CURRENT_DATE)\n"
            + "order by p.fam, p.im, p.otch\n", Form8Dto.class);
    // With persSetEmpty true the PersSet test is skipped and everyone matching passes. With false,
    // only persons with a PersSet row pass, because the LEFT JOIN leaves ps.persId null for
    // everyone else and the equality then fails. The same switch works this way in every query
    // below that binds it.
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds Form14Dto rows for students in PersonShouldBeReserved. Students are tested on
   * dismissalDate, not outDate. The two address columns come from Addr rows of type 0 and type 1
   * and are null when such a row is missing.
   */
  public List<Form14Dto> getShouldBeReservedStudentList(boolean persSetEmpty) {
    final TypedQuery<Form14Dto> query = em.createQuery("SELECT new ru.dalmenix.granvur.model.dto.Form14Dto(p.persId, p.fam, p.im, p.otch, year(p.birthday), ks.wsostName, p.vus,\n"
            + "kw.wrngName, p.wcat, p.appLastAll.kpost.postName, ad0.addrStr, ad1.addrStr)\n"
            + "FROM Person p\n"
            + "INNER JOIN PersonShouldBeReserved pr on pr.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "LEFT JOIN Kwsost ks on ks.wsostId = p.wsostId\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n"
            + "LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n"
            + "where p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE)\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by p.fam, p.im, p.otch\n", Form14Dto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct departments of the last appointment among all appointments (appLastAll) for
   * persons with isWar and wuchet2IsWork true. These persons must have both outDate and
   * dismissalDate null or after today, a wDend not yet passed, and no PersonTooOld row. The LEFT
   * JOIN with IS NULL keeps only persons absent from PersonTooOld.
   */
  public List<ListItemDto> getDepsWuchet2IsWork() {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(kd.depId, kd.depName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kdepart kd on kd.depId = ap.depId\n"
            + "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "where (p.outDate is null or p.outDate > CURRENT_DATE) and\n"
            + "(p.dismissalDate is null or p.dismissalDate > CURRENT_DATE)\n"
            + "and p.isWar = true and p.wuchet2IsWork = true\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "AND tooOld.persId IS NULL\n"
            + "order by kd.depName\n", ListItemDto.class);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs with persons for the OVK-not-wuchet report, using the same WHERE filters
   * as getOVKnotWuchetList. Activity is split by type: non-students are tested on outDate,
   * students on dismissalDate. A person with a voindocId passes only when born sixteen years
   * before the current year. For example, if the current year is Y, birth year Y−16 passes and
   * Y−17 does not. A person without a voindocId passes whatever their age.
   */
  public List<ListItemDto> getOVKnotWuchet(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "and (p.voindocId IS NULL or YEAR(p.birthday) = (YEAR(CURRENT_DATE) - 16))\n"
            + "AND tooOld.persId IS NULL\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs for non-students with wuchet2IsWork true who do have a PersonTooOld row,
   * an inner join here rather than the exclusion used elsewhere. wDend and outDate must be null or
   * after today. It shares its WHERE filters with getEndSpecialLimitList.
   */
  public List<ListItemDto> getOVKEndSpecialLimit(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "INNER JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "where p.isStudent = false and p.wuchet2IsWork = true\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "and (p.outDate is null or p.outDate > CURRENT_DATE)\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs for non-students with wuchet2IsWork true whose outDate is set and strictly
   * before today, while wDend is null or after today. It shares its WHERE filters with
   * getEndSpecialFiredList.
   */
  public List<ListItemDto> getOVKEndSpecialFired(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "where p.isStudent = false and p.wuchet2IsWork = true\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE) and p.outDate IS NOT NULL and p.outDate < CURRENT_DATE\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs for active non-students who have a PersonIncorrectlyReserved row. There is
   * no wuchet2IsWork or wDend test. It shares its WHERE filters with
   * getEndSpecialStatusChangeList.
   */
  public List<ListItemDto> getOVKEndSpecialStatusChange(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n"
            + "INNER JOIN PersonIncorrectlyReserved pir on pir.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "LEFT JOIN StaffList sl on (ap.postId = sl.postId and ap.depId = sl.depId)\n"
            + "WHERE p.isStudent = false\n"
            + "and (p.outDate is null or p.outDate > CURRENT_DATE)\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs for active non-students with isWar true, a wDend not yet passed, and a
   * PersonShouldBeReserved row. It shares its WHERE filters with getBeginSpecialList.
   */
  public List<ListItemDto> getOVKBeginSpecial(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n"
            + "INNER JOIN PersonShouldBeReserved psb on psb.persId = p.persId\n"
            + "LEFT JOIN StaffList sl on (ap.postId = sl.postId and ap.depId = sl.depId)\n"
            + "LEFT JOIN MvkOrderPerson mvkPers on ap.persId = mvkPers.persId AND ap.postId = mvkPers.postId\n"
            + "LEFT JOIN MvkOrder mvk on mvkPers.mvkOrderId = mvk.id\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "\n"
            + "WHERE p.isStudent = false\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "and p.isWar = true and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "and (p.outDate IS NULL or p.outDate > CURRENT_DATE)\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Lists distinct OVKs with any active person, students included, whose wDend is null or after
   * today. It shares its WHERE filters with getOvkReviewList.
   */
  public List<ListItemDto> getOVKWithPeople(boolean persSetEmpty) {
    final TypedQuery<ListItemDto> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.ListItemDto(ko.ovkId, ko.ovkName)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "where (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "and ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by ko.ovkName\n", ListItemDto.class);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds the mob-order list for persons with a non-empty wuchet1, wuchet2IsWork false and a rank
   * whose Kwrange.state is in states. Unlike most reports, it joins the appointment through
   * appLast, not appLastAll. A null states list returns null, not an empty list.
   */
  public List<PersonFormMobOrder> getMobOrderList(SettingsService settingsService, List<Integer> states, boolean persSetEmpty) {
    if (Objects.isNull(states)) return null;
    // Both reference texts are read from app settings on every call and bound as query parameters.
    // Each row then carries the komissar_reference value when its OVK has isovk TRUE, and the
    // admin_reference value otherwise.
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    // The time column joins up to three parts, each added only when its field is non-null. Traced:
    // mobDays 2, mobHours 5 and mobMins null give '2 суток, 5 часов'.
    final TypedQuery<PersonFormMobOrder> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormMobOrder(p.persId, p.fam, p.im, p.otch, year(p.birthday), kw.wrngName, "
            + "case when p.wuchet1 IS NULL THEN '-' when p.wuchet1 = '' then '-' else p.wuchet1 end, kp.postName, kd.depName, p.mobPlace,\n"
            + "CONCAT(\n"
            + "(case when p.mobDays is null then '' else CONCAT(p.mobDays,' суток') end),\n"
            + "(case when p.mobHours is null then '' else CONCAT(', ', p.mobHours, ' часов') end),\n"
            + "(case when p.mobMins is null then '' else CONCAT(', ', p.mobMins, ' минут') end)\n"
            + "),\n"
            + "(case when ko.isovk = TRUE then :ovkRef else :notOvkRef end), ko.ovkName)\n"
            + "from Person p\n"
            + "inner join Kwrange kw on kw.wrngId = p.wrngId\n"
            + "inner join Appointment ap on ap.id = p.appLast.id\n"
            + "inner join Kpost kp on kp.postId = ap.postId\n"
            + "inner join Kdepart kd on kd.depId = ap.depId\n"
            + "inner join Kovk ko on ko.ovkId = p.ovkId\n"
            + "left join PersSet ps on p.persId = ps.persId\n"
            + "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "and p.wuchet1 IS NOT NULL AND p.wuchet1 <> ''\n"
            + "and p.wuchet2IsWork = false and kw.state IN :states\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "order by p.fam, p.im, p.otch\n", PersonFormMobOrder.class);
    query.setParameter("states", states);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds PersonFormVedom9 rows for the given departments, with the same person filters as
   * getDepsWuchet2IsWork, except that students are tested on dismissalDate. Ordering by depId
   * first keeps each department's persons together, sorted by fam, im, otch. A null list returns
   * null, and there is no persSetEmpty switch.
   */
  public List<PersonFormVedom9> getWuchet2IsWorkList(List<Integer> depIds) {
    if (Objects.isNull(depIds)) return null;
    final TypedQuery<PersonFormVedom9> query = em.createQuery("SELECT new ru.dalmenix.granvur.model.dto.PersonFormVedom9(p.persId, ap.depId, kd.depName, p.fam, p.im, p.otch, p.wuchet2Ser, p.wuchet2)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kdepart kd on kd.depId = ap.depId\n"
            + "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "and p.isWar = true and p.wuchet2IsWork = true\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "AND tooOld.persId IS NULL\n"
            + "and ap.depId IN :deps\n"
            + "order by ap.depId, p.fam, p.im, p.otch\n", PersonFormVedom9.class);
    query.setParameter("deps", depIds);
    return query.getResultList();
  }

  /**
   * Builds the not-wuchet detail rows for the given OVKs. Each row carries passport, post,
   * addresses, one phone, the OVK address and a reference text picked by isovk, as in
   * getMobOrderList. The phone is the type 2 number when present, otherwise type 3. Sorting is by
   * OVK name, then hasVoinDoc descending so persons with a voindocId come first, then newer birth
   * years first, then fam, im, otch.
   */
  public List<PersonFormNotWuchet> getOVKnotWuchetList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    // The type 0 address fills exactly one of two columns, depending on addrDateEnd. If
    // addrDateEnd is after today, the text goes to the first column and the second is ''. If
    // addrDateEnd is null or before today, the first column is '' and the text goes to the second.
    final TypedQuery<PersonFormNotWuchet> query = em.createQuery("SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormNotWuchet(\n"
            + "p.persId, p.fam, p.im, p.otch, p.birthday, p.pspSer, p.pspNum, kp.postName,\n"
            + "case when (ad0.addrDateEnd > CURRENT_DATE) THEN ad0.addrStr ELSE '' end,\n"
            + "case when (ad0.addrDateEnd IS NULL or ad0.addrDateEnd < CURRENT_DATE) THEN ad0.addrStr ELSE '' end,\n"
            + "ad1.addrStr, COALESCE(ph2.phNumber, ph3.phNumber), ko.ovkId,\n"
            + "case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr,\n"
            + "CASE WHEN p.voindocId IS NULL THEN 0 ELSE 1 END as hasVoinDoc)\n"
            + "FROM Person p\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "INNER JOIN Kpost kp on ap.postId = kp.postId\n"
            + "LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n"
            + "LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n"
            + "LEFT JOIN Phones ph2 on (ph2.persId = p.persId and ph2.phType = 2)\n"
            + "LEFT JOIN Phones ph3 on (ph3.persId = p.persId and ph3.phType = 3)\n"
            + "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "LEFT JOIN PersSet ps on ps.persId = p.persId\n"
            + "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n"
            + "and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "and (p.voindocId IS NULL or YEAR(p.birthday) = (YEAR(CURRENT_DATE) - 16))\n"
            + "AND tooOld.persId IS NULL\n"
            + "AND ko.ovkId IN :ovks\n"
            + "order by ko.ovkName, hasVoinDoc DESC, year(p.birthday) DESC, p.fam asc, p.im asc, p.otch asc\n", PersonFormNotWuchet.class);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("ovks", ovkIds);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds one row per Personchanges entry of active, not too old persons in the given OVKs. There
   * is no DISTINCT and no persSetEmpty switch. The account column gives 'Общий' or 'общий (№
   * команды, партии ' plus wuchet1 when wuchet2IsWork is false. When it is true, it gives a
   * 'Специальный' text built from wuchet2Ser, wuchet2 and wuchet2Date formatted as dd.MM.yyyy.
   */
  public List<PersonChangesFormDto> getPersChangesList(SettingsService settingsService, List<Integer> ovkIds, boolean onlyNotSent, LocalDate startDate, LocalDate endDate) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    String queryWithoutOrderBy = "SELECT new ru.dalmenix.granvur.model.dto.PersonChangesFormDto(pch.persId, p.fam, p.im, p.otch, year(p.birthday),\n"
            + "case when p.wuchet2IsWork = false THEN CASE WHEN p.wuchet1 IS NOT NULL AND p.wuchet1 <> '' THEN CONCAT('общий (№ команды, партии ', p.wuchet1) ELSE 'Общий' END\n"
            + "ELSE CONCAT('Специальный (Удостоверение ', p.wuchet2Ser, ' № ', p.wuchet2, ', ', FORMATDATETIME(p.wuchet2Date, 'dd.MM.yyyy'))\n"
            + "END,\n"
            + "kw.wrngName, klf.groupName, pch.oldvalue, pch.newvalue, pch.beginDate, pch.notbeginreason,\n"
            + " ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n"
            + ")\n"
            + "FROM Personchanges pch\n"
            + "INNER JOIN KlFldgroups klf on klf.groupId = pch.group.id\n"
            + "INNER JOIN Person p on p.persId = pch.persId\n"
            + "INNER JOIN Kwrange kw on p.wrngId = kw.wrngId\n"
            + "INNER JOIN Appointment ap on ap.id = p.appLastAll.id\n"
            + "INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n"
            + "LEFT JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n"
            + "where ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n"
            + "((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n"
            + "AND (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n"
            + "AND tooOld.persId IS NULL AND ko.ovkId IN :ovks\n";
    // The optional filters are appended only when asked for. The ORDER BY clause is added after
    // them, which is why the base string stops at the WHERE clause.
    if(onlyNotSent) {
      queryWithoutOrderBy += " AND pch.sendDate IS NULL";
    }
    // Both date bounds are inclusive and each one is independent. For example, a startDate alone
    // keeps changes on or after it, with no upper limit.
    if (Objects.nonNull(startDate)) {
      queryWithoutOrderBy += " AND pch.changeDate >= :startDateParam";
    }
    if (Objects.nonNull(endDate)) {
      queryWithoutOrderBy += " AND pch.changeDate <= :endDateParam";
    }
    String queryStr = queryWithoutOrderBy + "\norder by ko.ovkName, p.fam asc, p.im asc, p.otch asc";
    final TypedQuery<PersonChangesFormDto> query = em.createQuery(queryStr, PersonChangesFormDto.class);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("ovks", ovkIds);
    // A parameter is bound only when its clause was appended above. JPA throws
    // IllegalArgumentException for a parameter name the query does not contain, so these checks
    // must stay the same as the ones that built the string.
    if (Objects.nonNull(startDate)) {
      query.setParameter("startDateParam", startDate);
    }
    if (Objects.nonNull(endDate)) {
      query.setParameter("endDateParam", endDate);
    }
    return query.getResultList();
  }

  /**
   * Builds the full OVK review rows, including education rows of types 1, 2 and 3 with their
   * lookups, so each education level fills its own set of columns. The first derived column is
   * 'общий' when wuchet2IsWork is false or wuchet1 is non-empty, and 'специальный' only when
   * wuchet2IsWork is true and wuchet1 is empty. The next column checks wuchet1 first. Traced:
   * wuchet2IsWork true with wuchet1 '12' gives 'общий' and 'Команда № 12'.
   */
  public List<PersonFormOVKReview> getOvkReviewList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    final TypedQuery<PersonFormOVKReview> query = em.createQuery("    SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormOVKReview(p.persId, p.fam, p.im, p.otch, p.birthday, p.birthplace,\n" +
            "    post.postName, dep.depName, ad0.addrStr, ad1.addrStr, p.vus, kw.wrngName, p.wcat, COALESCE(CASE WHEN clar.okvedsCount = 1 THEN clar.okvedsCode ELSE clar.clarifiedCode END, ''), CONCAT(COALESCE(clar.kokpdtrCode, ''), ' ', COALESCE(clar.kokpdtrName, '')),\n" +
            "    ku1.uzName, ed1.endDate, napr1.naprKod, napr1.naprName, kva1.kvalName,\n" +
            "    ku2.uzName, ed2.endDate, napr2.naprKod, napr2.naprName, kva2.kvalName,\n" +
            "    fPrep.kFormPrepName, ku3.uzName, ed3.endDate, napr3.naprKod, napr3.naprName, ksci.scName,\n" +
            "    ap.inDate, ap.inOrdDate, ap.inOrdNumb, ks.wsostName, p.catZap, kfs.okinName, case when (p.wuchet2IsWork = false OR (p.wuchet1 IS NOT NULL AND p.wuchet1 <> '')) then 'общий' when p.wuchet2IsWork = true then 'специальный' else '' end,\n" +
            "    case when (p.wuchet1 IS NOT NULL AND p.wuchet1 <> '') then CONCAT('Команда № ', p.wuchet1) when p.wuchet2IsWork = true then CONCAT('Удостоверение ', COALESCE(p.wuchet2Ser, ''), ' № ', COALESCE(p.wuchet2, ''), ' ', COALESCE(FORMATDATETIME(p.wuchet2Date, 'dd.MM.yyyy'), '')) else '' end,\n" +
            "     ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n" +
            "    )\n" +
            "    FROM Person p\n" +
            "    INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n" +
            "    INNER JOIN Kpost post on post.postId = ap.postId\n" +
            "    INNER JOIN Kdepart dep on dep.depId = ap.depId\n" +
            "    INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "    INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n" +
            "    LEFT JOIN ClarifiedOkvedItem clar on clar.persId = p.persId\n" +
            "    LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n" +
            "    LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n" +
            "    LEFT JOIN Kwsost ks on ks.wsostId = p.wsostId\n" +
            "    LEFT JOIN Kfstate kfs on kfs.fstId = p.fstId\n" +
            "    LEFT JOIN Educ ed1 on (ed1.persId = p.persId and ed1.type = 1)\n" +
            "    LEFT JOIN Kuz ku1 on ku1.uzId = ed1.uzId\n" +
            "    LEFT JOIN Knapr napr1 on napr1.naprId = ed1.naprId\n" +
            "    LEFT JOIN Kkval kva1 on kva1.kvalId = ed1.kvalId\n" +
            "    LEFT JOIN Educ ed2 on (ed2.persId = p.persId and ed2.type = 2)\n" +
            "    LEFT JOIN Kuz ku2 on ku2.uzId = ed2.uzId\n" +
            "    LEFT JOIN Knapr napr2 on napr2.naprId = ed2.naprId\n" +
            "    LEFT JOIN Kkval kva2 on kva2.kvalId = ed2.kvalId\n" +
            "    LEFT JOIN Educ ed3 on (ed3.persId = p.persId and ed3.type = 3)\n" +
            "    LEFT JOIN KFormPrep fPrep on fPrep.kFormPrepId = ed3.formPrepId\n" +
            "    LEFT JOIN Kuz ku3 on ku3.uzId = ed3.uzId\n" +
            "    LEFT JOIN Knapr napr3 on napr3.naprId = ed3.naprId\n" +
            "    LEFT JOIN Kscience ksci on ksci.scId = ed3.scId\n" +
            "    LEFT JOIN PersSet ps on ps.persId = p.persId\n" +
            "    WHERE ko.ovkId in :ovks\n" +
            "    and ((p.isStudent = false and (p.outDate is null or p.outDate > CURRENT_DATE)) or\n" +
            "    ((p.isStudent = true and (p.dismissalDate is null or p.dismissalDate > CURRENT_DATE))))\n" +
            "    and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n" +
            "    and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n" +
            "    order by ko.ovkName, p.fam, p.im, p.otch\n", PersonFormOVKReview.class);
    query.setParameter("ovks", ovkIds);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds detail rows for the persons counted by getOVKBeginSpecial, limited to the given OVKs.
   * JPQL picks the PersonFormNotWuchet constructor whose parameters match this argument list,
   * which differs from the one used in getOVKnotWuchetList. A null list returns null.
   */
  public List<PersonFormNotWuchet> getBeginSpecialList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    final TypedQuery<PersonFormNotWuchet> query = em.createQuery("    SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormNotWuchet(p.persId, p.fam, p.im, p.otch, p.birthday, p.birthplace,\n" +
            "    post.postName, dep.depName, ad0.addrStr, ad1.addrStr, p.vus, kw.wrngName, p.wcat,\n" +
            "    ap.inDate, ap.inOrdDate, ap.inOrdNumb, p.outDate, p.outOrdDate, p.outOrdNumb,\n" +
            "    ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n" +
            "    )\n" +
            "    FROM Person p\n" +
            "    INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n" +
            "    INNER JOIN Kpost post on post.postId = ap.postId\n" +
            "    INNER JOIN Kdepart dep on dep.depId = ap.depId\n" +
            "    INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "    INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n" +
            "    INNER JOIN PersonShouldBeReserved psb on psb.persId = p.persId\n" +
            "    LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n" +
            "    LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n" +
            "    LEFT JOIN StaffList sl on (ap.postId = sl.postId and ap.depId = sl.depId)\n" +
            "    LEFT JOIN MvkOrderPerson mvkPers on ap.persId = mvkPers.persId AND ap.postId = mvkPers.postId\n" +
            "    LEFT JOIN MvkOrder mvk on mvkPers.mvkOrderId = mvk.id\n" +
            "    LEFT JOIN PersSet ps on ps.persId = p.persId\n" +
            "    WHERE ko.ovkId in :ovks and p.isStudent = false\n" +
            "    and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n" +
            "    and p.isWar = true and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n" +
            "    and (p.outDate IS NULL or p.outDate > CURRENT_DATE)\n" +
            "    order by ko.ovkName, p.fam, p.im, p.otch\n", PersonFormNotWuchet.class);
    query.setParameter("ovks", ovkIds);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds detail rows for the persons counted by getOVKEndSpecialLimit, limited to the given
   * OVKs. The MvkOrder number and date come from an order person row matching both persId and the
   * appointment's postId, and are null without one.
   */
  public List<PersonFormNotWuchet> getEndSpecialLimitList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    // The document columns depend on wuchet2DocId. It is 0 for 'Справка', 1 for 'Удостоверение',
    // and '' otherwise. The number is shown for any non-null id, and the series only for 1.
    // Traced: id 0, wuchet2 '345', wuchet2Ser 'AB' give 'Справка', '№ 345', ''.
    final TypedQuery<PersonFormNotWuchet> query = em.createQuery("    SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormNotWuchet(p.persId, p.fam, p.im, p.otch, p.birthday, p.birthplace,\n" +
            "    post.postName, dep.depName, ad0.addrStr, ad1.addrStr, p.vus, kw.wrngName, p.wcat, COALESCE(CASE WHEN clar.okvedsCount = 1 THEN clar.okvedsCode ELSE clar.clarifiedCode END, ''), CONCAT(COALESCE(clar.kokpdtrCode, ''), ' ', COALESCE(clar.kokpdtrName, '')),\n" +
            "    ap.inDate, ap.inOrdDate, ap.inOrdNumb, p.outDate, p.outOrdDate, p.outOrdNumb, mvk.docNumber, mvk.docDate,\n" +
            "    case when p.wuchet2DocId = 0 then 'Справка' when p.wuchet2DocId = 1 then 'Удостоверение' else '' END,\n" +
            "     CASE WHEN p.wuchet2DocId IS NOT NULL THEN coalesce(concat('№ ', p.wuchet2), '') ELSE '' END,\n" +
            "     CASE WHEN p.wuchet2DocId = 1 THEN coalesce(p.wuchet2Ser, '') ELSE '' END,\n" +
            "     ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n" +
            "    )\n" +
            "    FROM Person p\n" +
            "    INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n" +
            "    INNER JOIN Kpost post on post.postId = ap.postId\n" +
            "    LEFT JOIN ClarifiedOkvedItem clar on clar.persId = p.persId\n" +
            "    INNER JOIN Kdepart dep on dep.depId = ap.depId\n" +
            "    INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "    INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n" +
            "    LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n" +
            "    LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n" +
            "    LEFT JOIN MvkOrderPerson mvkPers on ap.persId = mvkPers.persId AND ap.postId = mvkPers.postId\n" +
            "    LEFT JOIN MvkOrder mvk on mvkPers.mvkOrderId = mvk.id\n" +
            "    INNER JOIN PersonTooOld tooOld on tooOld.persId = p.persId\n" +
            "    LEFT JOIN PersSet ps on ps.persId = p.persId\n" +
            "    WHERE ko.ovkId in :ovks and p.wuchet2IsWork = true and p.isStudent = false\n" +
            "    and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n" +
            "    and (p.outDate IS NULL or p.outDate > CURRENT_DATE)\n" +
            "    and (p.wDend IS NULL or p.wDend > CURRENT_DATE)\n" +
            "    order by ko.ovkName, p.fam, p.im, p.otch\n", PersonFormNotWuchet.class);
    query.setParameter("ovks", ovkIds);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds detail rows for the persons counted by getOVKEndSpecialFired: outDate set and strictly
   * before today, limited to the given OVKs. The columns are built as in getEndSpecialLimitList.
   */
  public List<PersonFormNotWuchet> getEndSpecialFiredList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    final TypedQuery<PersonFormNotWuchet> query = em.createQuery("    SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormNotWuchet(p.persId, p.fam, p.im, p.otch, p.birthday, p.birthplace,\n" +
            "    post.postName, dep.depName, ad0.addrStr, ad1.addrStr, p.vus, kw.wrngName, p.wcat, COALESCE(CASE WHEN clar.okvedsCount = 1 THEN clar.okvedsCode ELSE clar.clarifiedCode END, ''), CONCAT(COALESCE(clar.kokpdtrCode, ''), ' ', COALESCE(clar.kokpdtrName, '')),\n" +
            "    ap.inDate, ap.inOrdDate, ap.inOrdNumb, p.outDate, p.outOrdDate, p.outOrdNumb, mvk.docNumber, mvk.docDate,\n" +
            "    case when p.wuchet2DocId = 0 then 'Справка' when p.wuchet2DocId = 1 then 'Удостоверение' else '' END,\n" +
            "     CASE WHEN p.wuchet2DocId IS NOT NULL THEN coalesce(concat('№ ', p.wuchet2), '') ELSE '' END,\n" +
            "     CASE WHEN p.wuchet2DocId = 1 THEN coalesce(p.wuchet2Ser, '') ELSE '' END,\n" +
            "     ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n" +
            "    )\n" +
            "    FROM Person p\n" +
            "    INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n" +
            "    INNER JOIN Kpost post on post.postId = ap.postId\n" +
            "    LEFT JOIN ClarifiedOkvedItem clar on clar.persId = p.persId\n" +
            "    LEFT JOIN PersSet ps on ps.persId = p.persId\n" +
            "    INNER JOIN Kdepart dep on dep.depId = ap.depId\n" +
            "    INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "    INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n" +
            "    LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n" +
            "    LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n" +
            "    LEFT JOIN MvkOrderPerson mvkPers on ap.persId = mvkPers.persId AND ap.postId = mvkPers.postId\n" +
            "    LEFT JOIN MvkOrder mvk on mvkPers.mvkOrderId = mvk.id\n" +
            "    WHERE ko.ovkId in :ovks and p.wuchet2IsWork = true and p.isStudent = false\n" +
            "    and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n" +
            "    and (p.wDend IS NULL or p.wDend > CURRENT_DATE) and p.outDate IS NOT NULL and p.outDate < CURRENT_DATE\n" +
            "    order by ko.ovkName, p.fam, p.im, p.otch\n", PersonFormNotWuchet.class);
    query.setParameter("ovks", ovkIds);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }

  /**
   * Builds detail rows for the persons counted by getOVKEndSpecialStatusChange, those with a
   * PersonIncorrectlyReserved row, limited to the given OVKs. The columns are built as in
   * getEndSpecialLimitList, with no wuchet2IsWork or wDend test.
   */
  public List<PersonFormNotWuchet> getEndSpecialStatusChangeList(SettingsService settingsService, List<Integer> ovkIds, boolean persSetEmpty) {
    if (Objects.isNull(ovkIds)) return null;
    final String ovkReferenceParams = settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
    final String notOvkReferenceParams = settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
    final TypedQuery<PersonFormNotWuchet> query = em.createQuery("    SELECT distinct new ru.dalmenix.granvur.model.dto.PersonFormNotWuchet(p.persId, p.fam, p.im, p.otch, p.birthday, p.birthplace,\n" +
            "     post.postName, dep.depName, ad0.addrStr, ad1.addrStr, p.vus, kw.wrngName, p.wcat, COALESCE(CASE WHEN clar.okvedsCount = 1 THEN clar.okvedsCode ELSE clar.clarifiedCode END, ''), CONCAT(COALESCE(clar.kokpdtrCode, ''), ' ', COALESCE(clar.kokpdtrName, '')),\n" +
            "     ap.inDate, ap.inOrdDate, ap.inOrdNumb, p.outDate, p.outOrdDate, p.outOrdNumb, mvk.docNumber, mvk.docDate,\n" +
            "     case when p.wuchet2DocId = 0 then 'Справка' when p.wuchet2DocId = 1 then 'Удостоверение' else '' END,\n" +
            "     CASE WHEN p.wuchet2DocId IS NOT NULL THEN coalesce(concat('№ ', p.wuchet2), '') ELSE '' END,\n" +
            "     CASE WHEN p.wuchet2DocId = 1 THEN coalesce(p.wuchet2Ser, '') ELSE '' END,\n" +
            "     ko.ovkId, case when ko.isovk = TRUE then :ovkRef else :notOvkRef end, ko.ovkName, ko.ovkAddr\n" +
            "     )\n" +
            "     FROM Person p\n" +
            "     INNER JOIN Appointment ap on p.appLastAll.id = ap.id\n" +
            "     INNER JOIN Kpost post on post.postId = ap.postId\n" +
            "     LEFT JOIN ClarifiedOkvedItem clar on clar.persId = p.persId\n" +
            "     INNER JOIN Kdepart dep on dep.depId = ap.depId\n" +
            "     INNER JOIN Kovk ko on ko.ovkId = p.ovkId\n" +
            "     INNER JOIN Kwrange kw on kw.wrngId = p.wrngId\n" +
            "     INNER JOIN PersonIncorrectlyReserved pir on pir.persId = p.persId\n" +
            "     LEFT JOIN StaffList sl on (ap.postId = sl.postId and ap.depId = sl.depId)\n" +
            "     LEFT JOIN Addr ad0 on (ad0.persId = p.persId and ad0.addrType = 0)\n" +
            "     LEFT JOIN Addr ad1 on (ad1.persId = p.persId and ad1.addrType = 1)\n" +
            "     LEFT JOIN MvkOrderPerson mvkPers on ap.persId = mvkPers.persId AND ap.postId = mvkPers.postId\n" +
            "     LEFT JOIN MvkOrder mvk on mvkPers.mvkOrderId = mvk.id\n" +
            "     LEFT JOIN PersSet ps on ps.persId = p.persId\n" +
            "     WHERE ko.ovkId in :ovks and p.isStudent = false\n" +
            "     and (p.outDate IS NULL or p.outDate > CURRENT_DATE)\n" +
            "     and (:persSetEmpty = TRUE OR ps.persId = p.persId)\n" +
            "    order by ko.ovkName, p.fam, p.im, p.otch\n", PersonFormNotWuchet.class);
    query.setParameter("ovks", ovkIds);
    query.setParameter("ovkRef", ovkReferenceParams);
    query.setParameter("notOvkRef", notOvkReferenceParams);
    query.setParameter("persSetEmpty", persSetEmpty);
    return query.getResultList();
  }
}
