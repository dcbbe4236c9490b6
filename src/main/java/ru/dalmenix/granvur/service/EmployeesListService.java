/*
 * Serves the employee list grid by turning client column, filter and sort names into
 * EmployeesListItem field names through a reflection map built once at startup. It then queries
 * EmployeesListRepository and fills EmployeesListItem objects by reflection before mapping them to
 * DTOs. The same name resolution feeds the column statistics, the id list and the report built by
 * ReportService. Filters are resolved in place by setSearchClass before the queries that use it.
 * Card deletion clears dependent rows first and records an event through EventLogService, and the
 * print set is rebuilt as a whole from a filtered id list.
 */
package ru.dalmenix.granvur.service;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.EmployeesListItem;
import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.PersSet;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.mapper.EmployeesListItemMapper;
import ru.dalmenix.granvur.repository.AppointmentRepository;
import ru.dalmenix.granvur.repository.EmployeesListRepository;
import ru.dalmenix.granvur.repository.MvkOrderPersonRepository;
import ru.dalmenix.granvur.repository.PersSetRepository;
import ru.dalmenix.granvur.repository.PersonRepository;
import ru.dalmenix.granvur.repository.PersonchangesRepository;
import ru.dalmenix.granvur.repository.ReplacePlanRepository;

@RequiredArgsConstructor
@Service
public class EmployeesListService {

    private static final Logger log = LoggerFactory.getLogger(EmployeesListService.class);

    private final ReportService reportService;
    private final EventLogService eventLogService;
    private final EmployeesListRepository employeesListRepository;
    private final PersonRepository personRepository;
    private final AppointmentRepository appointmentRepository;
    private final PersSetRepository persSetRepository;
    private final MvkOrderPersonRepository mvkOrderPersonRepository;
    private final ReplacePlanRepository replacePlanRepository;
    private final PersonchangesRepository personchangesRepository;
    private final EmployeesListItemMapper employeesListItemMapper;

    /**
     * Shared by every instance and every async call; keys are the names clients send as table
     * fields, values the matching EmployeesListItem fields. It stays null until postConstruct
     * runs, so any lookup before then throws NullPointerException.
     */
    private static Map<String, Field> classFieldsMap;

    @PostConstruct
    public void postConstruct() {
        // Assigned only here, so the lookups below read a map that is never replaced after
        // startup.
        classFieldsMap = ReflectionUtil.getClassFieldsMap(EmployeesListItem.class);
    }

    /**
     * When called through the Spring proxy this runs on the async executor, and it returns an
     * already completed future holding one DTO per row; offset and limit pass straight to the
     * repository.
     */
    @Async
    public CompletableFuture<List<EmployeesListItemDto>> getEmployeesList(
            List<String> tableFields,
            List<SearchFilter> filters,
            String tableSortField,
            Boolean sortAsc,
            Integer offset,
            Integer limit) {

        List<Field> clsFields;
        List<String> clsFieldsNames;

        // With no columns requested every mapped field is used; both lists are read from the same
        // map values, so their orders match.
        if (Objects.isNull(tableFields) || tableFields.isEmpty()) {
            clsFields = new ArrayList<>(classFieldsMap.values());
            clsFieldsNames = classFieldsMap.values().stream().map(Field::getName).toList();
        } else {
            // Unknown column names are dropped rather than rejected, so for input ["FIO", "bogus"]
            // only FIO's field remains if FIO is a key; the names list is derived from this
            // filtered list, so positions stay aligned.
            clsFields = tableFields.stream()
                    .map(classFieldsMap::get)
                    .filter(Objects::nonNull)
                    .toList();
            clsFieldsNames = clsFields.stream().map(Field::getName).toList();
        }

        if (Objects.nonNull(filters)) {
            filters.forEach(this::setSearchClass);
        }

        // An unknown or null sort name resolves to null, and then no sort field is passed to the
        // repository.
        Field classSortField = classFieldsMap.get(tableSortField);

        // Each returned row must hold its values in the order of clsFieldsNames, because
        // getItemDTO assigns row element i to clsFields element i.
        List<Object[]> result = employeesListRepository.getEmployeesList(clsFieldsNames, filters,
                Objects.nonNull(classSortField) ? classSortField.getName() : null,
                sortAsc, offset, limit);

        List<EmployeesListItemDto> listItemsDTO = new ArrayList<>();
        if (Objects.nonNull(result) && !result.isEmpty()) {
            for (Object[] rec : result) {
                listItemsDTO.add(getItemDTO(rec, clsFields));
            }
        }

        return CompletableFuture.completedFuture(listItemsDTO);
    }

    /**
     * Builds one EmployeesListItem by assigning row element i to field i, then maps it to a DTO. A
     * null row or empty field list returns null, a row shorter than the field list raises
     * ArrayIndexOutOfBoundsException, and a value of the wrong type is rethrown as
     * RuntimeException carrying only the message.
     */
    private EmployeesListItemDto getItemDTO(Object[] item, List<Field> clsFields) {
        if (Objects.isNull(item) || Objects.isNull(clsFields) || clsFields.isEmpty()) {
            return null;
        }

        EmployeesListItem listItem = new EmployeesListItem();

        IntStream.range(0, clsFields.size()).forEach(i -> {
            Field field = clsFields.get(i);
            // The Field objects come from the static map and are shared by concurrent async calls;
            // locking each one stops another thread's finally block from clearing accessibility
            // between this thread's setAccessible and set.
            synchronized (field) {
                try {
                    field.setAccessible(true);
                    field.set(listItem, item[i]);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    throw new RuntimeException(e.getMessage());
                } finally {
                    field.setAccessible(false);
                }
            }
        });

        return employeesListItemMapper.toEmployeesListItemDto(listItem);
    }

    /**
     * Resolves a filter in place before it reaches the repository. A table name found in
     * ClassifierService.tableToClass sets the search class, and the field name is then looked up
     * on that class, or in this service's map when no class is set. When no field matches,
     * searchClassField keeps its earlier value.
     */
    private void setSearchClass(SearchFilter filter) {
        if (Objects.isNull(filter)) {
            return;
        }
        if (StringUtils.isNotBlank(filter.getSearchTableName())) {
            Class<?> cls = ClassifierService.tableToClass.get(filter.getSearchTableName());
            if (Objects.nonNull(cls)) {
                filter.setSearchClass(cls);
            }
        }
        Field clsField;
        if (Objects.isNull(filter.getSearchClass())) {
            clsField = classFieldsMap.get(filter.getSearchTableField());
        } else {
            clsField = ReflectionUtil.getClassField(filter.getSearchClass(), filter.getSearchTableField());
        }
        if (Objects.nonNull(clsField)) {
            filter.setSearchClassField(clsField.getName());
        }
    }

    /**
     * Counts rows for one fixed statistic key after resolving the filters. A blank key returns
     * null instead of a future, and an unknown key gives a completed future holding null. For
     * example "NOT_WUCHET2_IS_WORK" calls countByWuchet2IsWork with FALSE, and "WUCHET2_IS_WORK"
     * calls it with TRUE.
     */
    @Async
    public CompletableFuture<Integer> getEmployeesListStatistics(String tableField, List<SearchFilter> filters) {
        if (StringUtils.isBlank(tableField)) {
            return null;
        }

        if (Objects.nonNull(filters)) {
            filters.forEach(this::setSearchClass);
        }

        Integer result;
        result = switch (tableField) {
            case "FIO" ->
                    employeesListRepository.countByFioIsNotNull(filters);
            case "W_DEND" ->
                    employeesListRepository.countBywDendIsNotNull(filters);
            case "NOT_WUCHET2_IS_WORK" ->
                    employeesListRepository.countByWuchet2IsWork(Boolean.FALSE, filters);
            case "WUCHET2_IS_WORK" ->
                    employeesListRepository.countByWuchet2IsWork(Boolean.TRUE, filters);
            case "HAS_WUCHET1" ->
                    employeesListRepository.countByWuchet1IsNotNull(filters);
            case "OUT_DATE" ->
                    employeesListRepository.countByOutDateIsNotNull(filters);
            case "DISMISSAL_DATE" ->
                    employeesListRepository.countByDismissalDateIsNotNull(filters);
            default -> null;
        };

        return CompletableFuture.completedFuture(result);
    }

    /**
     * Overload returning only the ids of matching rows in grid order; unlike the other queries, it
     * passes the filters on without running them through setSearchClass.
     */
    @Async
    public CompletableFuture<List<Integer>> getEmployeesList(
            List<SearchFilter> filters, String tableSortField, Boolean sortAsc) {

        Field classSortField = classFieldsMap.get(tableSortField);

        List<Integer> result = employeesListRepository.getPersIdList(filters,
                Objects.nonNull(classSortField) ? classSortField.getName() : null,
                sortAsc);

        return CompletableFuture.completedFuture(result);
    }

    /**
     * Deletes each listed card in one transaction; a null or empty list is rejected with
     * RuntimeException, and ids with no matching person are skipped.
     */
    @PreAuthorize("hasAuthority('EDIT')")
    @Transactional
    public void deletePersonalCards(List<Integer> cardIdList) {
        if (Objects.isNull(cardIdList) || cardIdList.isEmpty()) {
            throw new RuntimeException("Идентификаторы личных карточек работников не заданы");
        }

        for (Integer cardId: cardIdList) {
            try {
                // Read before any deletion so the id, name, number and date are still at hand for
                // the event record.
                Optional<Person> person = personRepository.getDetached(cardId);
                if (person.isEmpty()) {
                    continue;
                }

                // Удаление назначений
                appointmentRepository.deleteByPersId(cardId);

                // Like the appointments above, person changes, order links and replace plans are
                // removed before the person row so their references do not block
                // personRepository.deleteById.
                personchangesRepository.deleteByPersId(cardId);

                mvkOrderPersonRepository.deleteByPersId(cardId);

                replacePlanRepository.deleteByPersId(cardId);

                // Удаление личной карточки
                personRepository.deleteById(cardId);

                // Records event type 5 with the values read earlier; saveEvent logs its own
                // failures instead of throwing, so the loop goes on.
                eventLogService.saveEvent(EventLog.of(5,
                        person.get().getPersId(), person.get().getFio(), person.get().getNumbT2(), person.get().getWDend()
                ));
            } catch (DataIntegrityViolationException e) {
                // A constraint violation means other tables still reference this card; it is
                // logged with the id and rethrown, so the transaction rolls back every deletion
                // made in this call, earlier cards included.
                log.error(String.format("На личную карточку работника с id = %d присутствуют ссылки", cardId));
                throw e;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw e;
            }
        }
    }

    /**
     * Replaces the whole print set table with the ids matching the filters; clearing and refilling
     * share one transaction, so a failure keeps the previous set. These filters are not passed
     * through setSearchClass.
     */
    @PreAuthorize("hasAuthority('PRINT')")
    @Transactional
    public void savePersonalCardsSet(List<SearchFilter> filters) {
        persSetRepository.deleteAllInBatch();

        List<Integer> gridEntitiesPkValues = employeesListRepository.getPersIdList(filters);
        persSetRepository.saveAll(gridEntitiesPkValues.stream().map(PersSet::new).toList());
    }

    @PreAuthorize("hasAuthority('PRINT')")
    public void resetPersonalCardsSet() {
        persSetRepository.deleteAllInBatch();
    }

    public int countPersonalCards() {
        // Passes null as the filter list to the repository's count.
        return employeesListRepository.count(null);
    }

    /**
     * Uses the grid's column, filter and sort resolution but with null offset and limit, then
     * hands the rows to ReportService and returns the string it produces. Missing column names or
     * widths raise RuntimeException before any query.
     */
    public String createEmployeesListReport(List<String> columnsNames, List<Integer> columnsWidths,
                                            List<String> tableFields, List<SearchFilter> filters,
                                            String tableSortField, Boolean sortAsc) throws IOException {

        if (Objects.isNull(columnsNames) || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths) || columnsWidths.isEmpty()) {
            throw new RuntimeException("Данные для отчета не заданы");
        }

        List<String> clsFieldsNames;

        if (Objects.isNull(tableFields) || tableFields.isEmpty()) {
            clsFieldsNames = classFieldsMap.values().stream().map(Field::getName).toList();
        } else {
            // Unknown column names are dropped here as in the grid, so rows may hold fewer values
            // than columnsNames has entries.
            clsFieldsNames = tableFields.stream()
                    .map(classFieldsMap::get)
                    .filter(Objects::nonNull)
                    .map(Field::getName)
                    .toList();
        }

        if (Objects.nonNull(filters)) {
            filters.forEach(this::setSearchClass);
        }

        Field classSortField = classFieldsMap.get(tableSortField);

        List<Object[]> rowsData = employeesListRepository.getEmployeesList(clsFieldsNames, filters,
                Objects.nonNull(classSortField) ? classSortField.getName() : null,
                sortAsc, null, null);

        return reportService.createEmployeesListReport(columnsNames, columnsWidths, rowsData);
    }

}
