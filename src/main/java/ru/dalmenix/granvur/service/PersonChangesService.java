package ru.dalmenix.granvur.service;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Addr;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.PersonChangesListItem;
import ru.dalmenix.granvur.model.Personchanges;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;
import ru.dalmenix.granvur.model.mapper.PersonChangesListItemMapper;
import ru.dalmenix.granvur.repository.PersonChangesListItemRepository;
import ru.dalmenix.granvur.repository.PersonchangesRepository;

/**
 * Reads, edits, deletes and reports the history of changes in personnel cards. It also records new
 * change entries by comparing a card before and after it is saved.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class PersonChangesService {

    private final ClassifierService classifierService;
    private final ReportService reportService;
    private final PersonchangesRepository personchangesRepository;
    private final PersonChangesListItemRepository personChangesListItemRepository;
    private final PersonChangesListItemMapper personChangesListItemMapper;

    /**
     * Formats every date shown in change texts as dd.MM.yyyy. DateTimeFormatter is immutable, so
     * sharing one static instance across threads is fine.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * Filled once at startup. Maps the table's sortable column names to fields of
     * PersonChangesListItem and is shared by all instances.
     */
    private static Map<String, Field> classFieldsMap;

    @PostConstruct
    public void postConstruct() {
        classFieldsMap = ReflectionUtil.getClassFieldsMap(PersonChangesListItem.class);
    }

    /**
     * Сервис запроса списка изменений в карточках сотрудников
     *
     * @param filter    строка поиска по ФИО
     * @return список данных для отображения в таблице с изменениями в карточках сотрудников
     */
    @Async
    @Transactional
    public CompletableFuture<List<PersonChangesListItemDto>> getPersonChangesList(
            String filter, String tableSortField, Boolean sortAsc, Integer offset, Integer limit) {
        // Paging is page based, so offset must be a whole multiple of limit. For example, offset
        // 40 with limit 20 gives page 2, while offset 30 with limit 20 returns an empty list. A
        // limit of 0 with a non-null offset throws ArithmeticException here.
        if (Objects.nonNull(offset) && Objects.nonNull(limit) && (offset % limit) != 0)
            return CompletableFuture.completedFuture(Collections.emptyList());
        // Only names present in classFieldsMap are accepted as sort fields. Any other name falls
        // back to sorting by fio.
        Field classSortField = classFieldsMap.get(tableSortField);
        Sort sort;
        if (Objects.isNull(classSortField)) {
            sort = Sort.by("fio").and(Sort.by("changeId"));
        } else {
            sort = Sort.by(classSortField.getName());
            // Only an explicit FALSE sorts descending. A null sortAsc sorts ascending.
            if(Boolean.FALSE.equals(sortAsc))
                sort = sort.descending();
            // changeId is always appended ascending as a tie-breaker, so rows with equal sort keys
            // keep a fixed order across pages.
            sort = sort.and(Sort.by("changeId"));
        }
        // Without both offset and limit, the whole result is read as page 0 with a size of
        // Integer.MAX_VALUE - 1.
        Pageable pageRequest = (Objects.isNull(offset) || Objects.isNull(limit))
                ? PageRequest.of(0, Integer.MAX_VALUE - 1, sort)
                : PageRequest.of(offset / limit, limit, sort);
        List<PersonChangesListItemDto> listItemsDTO;
        if (StringUtils.isNotBlank(filter)) {
            List<PersonChangesListItem> listItems = personChangesListItemRepository
                    .findByFioStartingWith(filter, pageRequest);
            listItemsDTO = listItems.stream()
                    .map(personChangesListItemMapper::toPersonChangesListItemDto)
                    .toList();
        } else {
            List<PersonChangesListItem> listItems = personChangesListItemRepository.findBy(pageRequest);
            listItemsDTO = listItems.stream()
                    .map(personChangesListItemMapper::toPersonChangesListItemDto)
                    .toList();
        }
        return CompletableFuture.completedFuture(listItemsDTO);
    }

    /**
     * Сервис сохранения изменений в карточках сотрудников в таблице Personchanges
     *
     * @param listItemsDTO измененные данные из таблицы
     */
    public void savePersonChanges(List<PersonChangesListItemDto> listItemsDTO) {
        if(Objects.isNull(listItemsDTO))
            return;
        List<Personchanges> changesList = new ArrayList<>();
        listItemsDTO.forEach(item -> {
            // Ids that are not found are skipped without error. Only the reason, end date,
            // outgoing number and outgoing date are copied onto the stored entity. All other
            // columns keep their stored values.
            Optional<Personchanges> changes = personchangesRepository.findById(item.getChangeId());
            changes.ifPresent(ch -> {
                // Text longer than 255 characters is cut to its first 255, so a 300-character
                // reason is saved as its first 255 characters.
                String text = Objects.nonNull(item.getNotbeginreason()) && item.getNotbeginreason().length() > 255
                        ? item.getNotbeginreason().substring(0, 255) : item.getNotbeginreason();
                ch.setNotbeginreason(text);
                ch.setEndDate(item.getEndDate());
                text = Objects.nonNull(item.getOutNumber()) && item.getOutNumber().length() > 255
                        ? item.getOutNumber().substring(0, 255) : item.getOutNumber();
                ch.setOutNumber(text);
                ch.setOutDate(item.getOutDate());
                changesList.add(ch);
            });
        });
        personchangesRepository.saveAll(changesList);
    }

    /**
     * Сервис удаления записей об изменениях в карточках сотрудников из таблицы Personchanges
     *
     * @param from начальная дата периода, за который требуется удалить записи
     * @param to   конечная дата периода, за который требуется удалить записи
     */
    @Transactional
    public void deletePersonChangesByDate(LocalDate from, LocalDate to) {
        // Each bound is inclusive. With only one bound given, the range is open on the other side.
        // With both null, every row is deleted.
        if (Objects.nonNull(from) && Objects.nonNull(to)) {
            personchangesRepository.deleteByChangeDateIsBetween(from, to);
        } else if (Objects.isNull(from) && Objects.nonNull(to)) {
            personchangesRepository.deleteByChangeDateIsLessThanEqual(to);
        } else if (Objects.nonNull(from)) {
            personchangesRepository.deleteByChangeDateIsGreaterThanEqual(from);
        } else {
            personchangesRepository.deleteAll();
        }
    }

    /**
     * Сервис удаления выбранных записей об изменениях в карточках сотрудников из таблицы Personchanges
     *
     * @param changeIdList идентификаторы записей об изменениях в карточках сотрудников, подлежащие удалению
     */
    @Transactional
    public void deletePersonChangesById(List<Integer> changeIdList) {
        // An empty or null list is rejected, so it can never turn into a delete with no ids.
        if (Objects.isNull(changeIdList) || changeIdList.isEmpty())
            throw new RuntimeException(
                    "Идентификаторы записей об изменениях в личных карточках работников/учащихся не заданы");
        // Removes all rows in a single batch query. Ids with no matching row are ignored.
        personchangesRepository.deleteAllByIdInBatch(changeIdList);
    }

    /**
     * Сервис формирования документа со списком изменений в карточках сотрудников
     *
     * @param columnsNames набор наименований колонок таблицы, которые должны попасть в отчет
     */
    @Transactional
    public String createPersonChangesListReport(List<String> columnsNames, String filter,
                                                String tableSortField, Boolean sortAsc) throws IOException {
        if (Objects.isNull(columnsNames) || columnsNames.isEmpty())
            throw new RuntimeException("Данные для отчета не заданы");
        // This call goes through this instance, not the Spring proxy, so @Async does not apply:
        // the query runs synchronously inside this method's transaction and join() returns
        // immediately. Passing null offset and limit makes it fetch every matching row in one
        // page.
        List<PersonChangesListItemDto> rowsData = getPersonChangesList(
                filter, tableSortField, sortAsc,null, null).join();
        return reportService.createPersonChangesListReport(columnsNames, rowsData);
    }

    /**
     * Сервис заполнения таблицы Personchanges изменениями в карточке сотрудника при сохранении карточки
     *
     * @param oldVer данные карточки, загруженные из БД до сохранения изменений на экране
     * @param newVer данные карточки, заданные на экране для сохранения
     */
    @Transactional
    public void savePersonChanges(Person oldVer, Person newVer) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)) {
            return;
        }
        // Every check below returns null when its field is unchanged, so changesList holds at most
        // one record per group (9 in all), and saveAll writes nothing when it is empty.
        Map<String, List<ListItemDto>> classifiers = classifierService.getPersonChangesClassifiers();
        List<Personchanges> changesList = new ArrayList<>();
        //Изменение статуса сотрудника
        Personchanges changes = checkFst(newVer.getPersId(), oldVer.getFstId(), newVer.getFstId(),
                classifiers.get("KFSTATE"));
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Изменения в образовании
        changes = checkEduc(oldVer, newVer, 1, classifiers);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        changes = checkEduc(oldVer, newVer, 2, classifiers);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        changes = checkEduc(oldVer, newVer, 3, classifiers);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Изменение подразделения
        changes = checkDepart(oldVer, newVer, classifiers);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Изменение должности
        changes = checkPost(oldVer, newVer, classifiers);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Изменения адресов
        changes = checkAddr(oldVer, newVer, 0);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        changes = checkAddr(oldVer, newVer, 1);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Изменения по здоровью
        changes = checkHealth(oldVer, newVer);
        if (Objects.nonNull(changes)) {
            changesList.add(changes);
        }
        //Запись изменений в БД
        personchangesRepository.saveAll(changesList);
    }

    /**
     * Проверка изменения статуса сотрудника
     *
     * @param persId    идентификатор карточки сотрудника в т.Person
     * @param oldFstId  старое значение статуса сотрудника в карточке
     * @param newFstId  новое значение статуса сотрудника в карточке
     * @param classifier классификатор статусов сотрудника для поиска по кодам
     * @return запись об изменении
     */
    private Personchanges checkFst(Integer persId, Integer oldFstId, Integer newFstId,
                                   List<ListItemDto> classifier) {
        // If persId or the KFSTATE classifier is missing, no status change is recorded at all.
        if (Objects.isNull(persId) || Objects.isNull(classifier)) {
            return null;
        }
        Personchanges changes = null;
        // Comparing string forms makes null safe on both sides: null vs null gives "null" equals
        // "null", so nothing is recorded, while null vs 5 gives "null" vs "5", which counts as a
        // change.
        if (!String.valueOf(newFstId).equals(String.valueOf(oldFstId))) {
            changes = new Personchanges();
            changes.setPersId(persId);
            changes.setGroupId(1);
            changes.setOldvalue(getClassifierText(classifier, oldFstId));
            changes.setNewvalue(getClassifierText(classifier, newFstId));
            changes.setChangeDate(LocalDate.now());
        }
        return changes;
    }

    /**
     * Проверка изменения образования сотрудника
     *
     * @param oldVer    старое значение образования сотрудника в карточке
     * @param newVer    новое значение образования сотрудника в карточке
     * @param educType  тип образования
     * @param classifiers классификаторы для поиска по кодам
     * @return запись об изменении
     */
    private Personchanges checkEduc(Person oldVer, Person newVer, int educType,
                                    Map<String, List<ListItemDto>> classifiers) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)
                || Objects.isNull(classifiers)) {
            return null;
        }
        Personchanges changes = null;
        Educ oldEduc = oldVer.getEducs().stream()
                .filter(e -> e.getType() == educType)
                .findFirst().orElse(null);
        Educ newEduc = newVer.getEducs().stream()
                .filter(e -> e.getType() == educType)
                .findFirst().orElse(null);
        Integer oldUzId = Objects.nonNull(oldEduc) ? oldEduc.getUzId() : null;
        Integer newUzId = Objects.nonNull(newEduc) ? newEduc.getUzId() : null;
        // Only the institution id is compared. If only the end date, qualification or direction
        // changes and the institution stays the same, no record is made. Only the first education
        // of this type on each side is considered, and getEducs() must not be null.
        if (!String.valueOf(newUzId).equals(String.valueOf(oldUzId))) {
            changes = new Personchanges();
            changes.setPersId(newVer.getPersId());
            // Education types 1, 2 and 3 map to change groups 2, 3 and 4. Any other type leaves
            // groupId unset.
            if (educType == 1) {
                changes.setGroupId(2);
            } else if (educType == 2) {
                changes.setGroupId(3);
            } else if (educType == 3) {
                changes.setGroupId(4);
            }
            List<ListItemDto> kuz = classifiers.get("KUZ");
            List<ListItemDto> kkval = classifiers.get("KKVAL");
            List<ListItemDto> knapr = classifiers.get("KNAPR");
            // The text is the institution name, followed by each present part after ", " in this
            // order: end date, qualification, direction. The end date is added by its own string
            // form, not through formatter.
            if (Objects.nonNull(oldUzId)) {
                String oldValue = getClassifierText(kuz, oldUzId)
                        + (Objects.nonNull(oldEduc.getEndDate()) ? (", " + oldEduc.getEndDate()) : "")
                        + (Objects.nonNull(oldEduc.getKvalId())
                        ? (", " + getClassifierText(kkval, oldEduc.getKvalId())) : "")
                        + (Objects.nonNull(oldEduc.getNaprId())
                        ? (", " + getClassifierText(knapr, oldEduc.getNaprId())) : "");
                changes.setOldvalue(oldValue);
            }
            if (Objects.nonNull(newUzId)) {
                String newValue = getClassifierText(kuz, newUzId)
                        + (Objects.nonNull(newEduc.getEndDate()) ? (", " + newEduc.getEndDate()) : "")
                        + (Objects.nonNull(newEduc.getKvalId())
                        ? (", " + getClassifierText(kkval, newEduc.getKvalId())) : "")
                        + (Objects.nonNull(newEduc.getNaprId())
                        ? (", " + getClassifierText(knapr, newEduc.getNaprId())) : "");
                changes.setNewvalue(newValue);
            }
            changes.setChangeDate(LocalDate.now());
        }
        return changes;
    }

    /**
     * Проверка изменения подразделения, в котором трудится сотрудник
     *
     * @param oldVer    старое значение подразделения сотрудника в карточке
     * @param newVer    новое значение подразделения сотрудника в карточке
     * @param classifiers классификаторы для поиска по кодам
     * @return запись об изменении
     */
    private Personchanges checkDepart(Person oldVer, Person newVer, Map<String, List<ListItemDto>> classifiers) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)
                || Objects.isNull(classifiers)) {
            return null;
        }
        Personchanges changes = null;
        Integer newAppId = Objects.nonNull(newVer.getAppLastAll()) ? newVer.getAppLastAll().getId() : null;
        Integer oldDepId = Objects.nonNull(oldVer.getAppLastAll()) ? oldVer.getAppLastAll().getDepId() : null;
        Integer newDepId = Objects.nonNull(newVer.getAppLastAll()) ? newVer.getAppLastAll().getDepId() : null;
        // Only the department of the last appointment on each card is compared. appointmentId
        // records the new appointment, which is null when the new card has none.
        if (!String.valueOf(newDepId).equals(String.valueOf(oldDepId))) {
            changes = new Personchanges();
            changes.setPersId(newVer.getPersId());
            changes.setGroupId(5);
            List<ListItemDto> kdepart = classifiers.get("KDEPART");
            if (Objects.nonNull(oldDepId)) {
                String oldValue = getAppointmentStr(oldVer.getAppLastAll(), kdepart, oldDepId);
                changes.setOldvalue(oldValue);
            }
            if (Objects.nonNull(newDepId)) {
                String newValue = getAppointmentStr(newVer.getAppLastAll(), kdepart, newDepId);
                changes.setNewvalue(newValue);
            }
            changes.setChangeDate(LocalDate.now());
            changes.setAppointmentId(newAppId);
        }
        return changes;
    }

    /**
     * Проверка изменения должности, которую занимает сотрудник в карточке
     *
     * @param oldVer    старое значение должности сотрудника в карточке
     * @param newVer    новое значение должности сотрудника в карточке
     * @param classifiers классификаторы для поиска по кодам
     * @return запись об изменении
     */
    private Personchanges checkPost(Person oldVer, Person newVer, Map<String, List<ListItemDto>> classifiers) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)
                || Objects.isNull(classifiers)) {
            return null;
        }
        Personchanges changes = null;
        Integer newAppId = Objects.nonNull(newVer.getAppLastAll()) ? newVer.getAppLastAll().getId() : null;
        Integer oldPostId = Objects.nonNull(oldVer.getAppLastAll()) ? oldVer.getAppLastAll().getPostId() : null;
        Integer newPostId = Objects.nonNull(newVer.getAppLastAll()) ? newVer.getAppLastAll().getPostId() : null;
        if (!String.valueOf(newPostId).equals(String.valueOf(oldPostId))) {
            changes = new Personchanges();
            changes.setPersId(newVer.getPersId());
            changes.setGroupId(6);
            List<ListItemDto> kpost = classifiers.get("KPOST");
            if (Objects.nonNull(oldPostId)) {
                String oldValue = getAppointmentStr(oldVer.getAppLastAll(), kpost, oldPostId);
                changes.setOldvalue(oldValue);
            }
            if (Objects.nonNull(newPostId)) {
                String newValue = getAppointmentStr(newVer.getAppLastAll(), kpost, newPostId);
                changes.setNewvalue(newValue);
            }
            changes.setChangeDate(LocalDate.now());
            changes.setAppointmentId(newAppId);
        }
        return changes;
    }

    /**
     * Получение значения изменения подразделения либо должности, взятых из назначения
     *
     * @param appLastAll данные назначения сотрудника
     * @param classifier классификатор для поиска по коду
     * @param itemId     идентификатор элемента, по которому находим значение в классификаторе
     * @return текст, содержащий значение классификатора, дату начала и организационно-распорядительный документ
     */
    private String getAppointmentStr(Appointment appLastAll, List<ListItemDto> classifier, Integer itemId) {
        if (Objects.isNull(appLastAll) || Objects.isNull(classifier) || Objects.isNull(itemId)) {
            return null;
        }
        // Example result: "<name>, с dd.MM.yyyy, <order number> от dd.MM.yyyy". Each part after
        // the name is left out when its value is null.
        return getClassifierText(classifier, itemId)
                + (Objects.nonNull(appLastAll.getInDate())
                ? (", с " + formatter.format(appLastAll.getInDate())) : "")
                + (Objects.nonNull(appLastAll.getInOrdNumb())
                ? (", " + appLastAll.getInOrdNumb()) : "")
                + (Objects.nonNull(appLastAll.getInOrdDate())
                ? (" от " + formatter.format(appLastAll.getInOrdDate())) : "");
    }

    /**
     * Проверка изменения адреса сотрудника заданного типа
     *
     * @param oldVer   старое значение адреса сотрудника
     * @param newVer   новое значение адреса сотрудника
     * @param addrType тип адреса
     * @return запись об изменении
     */
    private Personchanges checkAddr(Person oldVer, Person newVer, int addrType) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)) {
            return null;
        }
        Personchanges changes = null;
        Addr oldAddr = oldVer.getAddresses().stream()
                .filter(a -> a.getAddrType() == addrType)
                .findFirst().orElse(null);
        Addr newAddr = newVer.getAddresses().stream()
                .filter(a -> a.getAddrType() == addrType)
                .findFirst().orElse(null);
        String oldAddrStr = Objects.nonNull(oldAddr) ? oldAddr.getAddrStr() : null;
        String newAddrStr = Objects.nonNull(newAddr) ? newAddr.getAddrStr() : null;
        // Blank and missing addresses count as equal, so changes such as "" to null or " " to ""
        // are not recorded. Only the address text is compared, so a change in the date alone is
        // ignored.
        if ((StringUtils.isNotBlank(oldAddrStr) && !oldAddrStr.equals(newAddrStr))
                || (StringUtils.isNotBlank(newAddrStr) && !newAddrStr.equals(oldAddrStr))) {
            changes = new Personchanges();
            changes.setPersId(newVer.getPersId());
            // Address type 0 maps to group 7 and type 1 to group 8. Any other type leaves groupId
            // unset.
            if (addrType == 0) {
                changes.setGroupId(7);
            } else if (addrType == 1) {
                changes.setGroupId(8);
            }
            if (StringUtils.isNotBlank(oldAddrStr)) {
                String oldValue = oldAddrStr
                        + ((Objects.nonNull(oldAddr.getAddrDate())) ? (" с " + formatter.format(oldAddr.getAddrDate())) : "");
                changes.setOldvalue(oldValue);
            }
            if (StringUtils.isNotBlank(newAddrStr)) {
                String newValue = newAddrStr
                        + ((Objects.nonNull(newAddr.getAddrDate())) ? (" с " + formatter.format(newAddr.getAddrDate())) : "");
                changes.setNewvalue(newValue);
            }
            changes.setChangeDate(LocalDate.now());
        }
        return changes;
    }

    /**
     * Проверка изменения данных о состоянии здоровья сотрудника
     *
     * @param oldVer   старые данные карточки сотрудника
     * @param newVer   новые данные карточки сотрудника
     * @return запись об изменении
     */
    private Personchanges checkHealth(Person oldVer, Person newVer) {
        if (Objects.isNull(oldVer) || Objects.isNull(newVer)) {
            return null;
        }
        Personchanges changes = null;
        String oldHealth = oldVer.getHealth();
        String newHealth = newVer.getHealth();
        if ((StringUtils.isNotBlank(oldHealth) && !oldHealth.equals(newHealth))
                || (StringUtils.isNotBlank(newHealth) && !newHealth.equals(oldHealth))) {
            changes = new Personchanges();
            changes.setPersId(newVer.getPersId());
            changes.setGroupId(9);
            // A side's value is filled only when the health text, document number and document
            // date are all present. Otherwise the record is still saved, with that side null.
            // Changing only the document number or date, with the same health text, is not
            // recorded.
            if (StringUtils.isNotBlank(oldHealth)
                    && StringUtils.isNotBlank(oldVer.getHealthDocNo())
                    && Objects.nonNull(oldVer.getHealthDocDate())) {
                String oldValue = oldHealth + ", "
                        + oldVer.getHealthDocNo() + " от "
                        + formatter.format(oldVer.getHealthDocDate());
                changes.setOldvalue(oldValue);
            }
            if (StringUtils.isNotBlank(newHealth)
                    && StringUtils.isNotBlank(newVer.getHealthDocNo())
                    && Objects.nonNull(newVer.getHealthDocDate())) {
                String newValue = newHealth + ", "
                        + newVer.getHealthDocNo() + " от "
                        + formatter.format(newVer.getHealthDocDate());
                changes.setNewvalue(newValue);
            }
            changes.setChangeDate(LocalDate.now());
        }
        return changes;
    }

    /**
     * Получение значения классификатора по коду
     *
     * @param classifier набор данных классификатора
     * @param itemId     идентификатор элемента, значение которого находим
     * @return значение классификатора для отображения пользователю
     */
    private String getClassifierText(List<ListItemDto> classifier, Integer itemId) {
        if (Objects.isNull(classifier) || Objects.isNull(itemId)) {
            return null;
        }
        // Returns null when no item has this id. If several items share the id, any one of their
        // names may be returned.
        return classifier.stream()
                .filter(item -> item.id().equals(itemId))
                .map(ListItemDto::name)
                .findAny().orElse(null);
    }
}
