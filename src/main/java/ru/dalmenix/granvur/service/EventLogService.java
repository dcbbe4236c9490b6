/*
 * Reads, writes and deletes event log entries, and builds the event log report through
 * ReportService. Writes go through saveEvent, which takes the login from SecurityContextFacade
 * when the entry has none and only logs save failures; the other methods, shutdown included,
 * record their own actions through it. Listing and the report share one sort rule: eventDate
 * descending by default, otherwise the given field, ascending only when sortAsc is TRUE.
 */
package ru.dalmenix.granvur.service;

import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.EventType;
import ru.dalmenix.granvur.model.dto.EventLogDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.model.mapper.EventLogMapper;
import ru.dalmenix.granvur.repository.EventLogRepository;
import ru.dalmenix.granvur.repository.EventTypeRepository;

@RequiredArgsConstructor
@Service
public class EventLogService {

    private static final Logger log = LoggerFactory.getLogger(EventLogService.class);

    private final ReportService reportService;
    private final SecurityContextFacade securityContext;

    private final EventLogRepository eventLogRepository;
    private final EventTypeRepository eventTypeRepository;
    private final EventLogMapper eventLogMapper;

    /**
     * Runs when the bean is destroyed and, if the security context still knows a user, records
     * event type 3 for that login.
     */
    @PreDestroy
    public void preDestroy() {
        if (Objects.nonNull(securityContext.getUsername())) {
            saveEvent(EventLog.of(3, securityContext.getUsername()));
        }
    }

    /**
     * Returns one page of matching entries mapped to DTOs; page is zero-based and limit must be at
     * least 1, or PageRequest.of throws IllegalArgumentException. Field "eventDate" with a null
     * sortAsc sorts descending.
     */
    public Page<EventLogDto> getEventsList(EventLogFilter filter, String classSortField, Boolean sortAsc, int page, int limit) {

        Sort sort;
        if (StringUtils.isBlank(classSortField)) {
            sort = Sort.by(Sort.Direction.DESC, "eventDate");
        } else {
            sort = Sort.by(Boolean.TRUE.equals(sortAsc) ? Sort.Direction.ASC : Sort.Direction.DESC, classSortField);
        }

        Pageable pageRequest = PageRequest.of(page, limit, sort);

        return eventLogRepository.findAll(EventLogRepository.Specifications.by(filter), pageRequest)
                .map(eventLogMapper::toEventLogDto);
    }

    public List<EventType> getEventTypes() {
        return eventTypeRepository.findAll();
    }

    /**
     * A null event is ignored, and because save errors are only logged, callers such as
     * deletePersonalCards continue even when nothing was stored.
     */
    public void saveEvent(EventLog event) {
        if (Objects.isNull(event)) {
            return;
        }
        if (StringUtils.isBlank(event.getUserLogin())) {
            event.setUserLogin(securityContext.getUsername());
        }

        try {
            eventLogRepository.save(event);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @PreAuthorize("hasAuthority('ADMIN')")
    @Transactional
    public void deleteEvents(List<Integer> eventIdList) {
        // Null or empty input does nothing and records no event.
        if (Objects.isNull(eventIdList) || eventIdList.isEmpty()) {
            return;
        }

        // The text is gathered before the delete because the entries cannot be read afterwards;
        // ids without an entry add nothing.
        StringBuilder eventDetails = new StringBuilder();

        List<EventLog> events = eventLogRepository.findAllById(eventIdList);
        for (EventLog event: events) {
            // Types 4 and 5 also carry the person's registration number and name; each entry ends
            // with a blank line.
            if (event.getEventType().getId().intValue() == 4
                    || event.getEventType().getId().intValue() == 5) {
                eventDetails.append(String.format("%s, рег. номер %s, %s", event.getEventType().getName(), event.getPersNumbT2(), event.getPersFio()))
                        .append("\n\n");
            } else {
                eventDetails.append(String.format("%s", event.getEventType().getName()))
                        .append("\n\n");
            }
        }

        eventLogRepository.deleteAllById(eventIdList);

        // The deletion itself is recorded as event type 8 with the gathered text.
        saveEvent(EventLog.of(8, null, eventDetails.toString()));
    }

    /**
     * Loads every matching entry without paging, sorted as in getEventsList, and returns the path
     * ReportService gives back; event type 7 is recorded only after the report exists.
     */
    @Transactional
    public String createEventLogReport(List<String> columnsNames, List<Integer> columnsWidths,
                                       EventLogFilter filter, String classSortField, Boolean sortAsc) throws IOException {

        if (Objects.isNull(columnsNames) || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths) || columnsWidths.isEmpty()) {
            throw new RuntimeException("Данные для отчета не заданы");
        }

        Sort sort;
        if (StringUtils.isBlank(classSortField)) {
            sort = Sort.by(Sort.Direction.DESC, "eventDate");
        } else {
            sort = Sort.by(Boolean.TRUE.equals(sortAsc) ? Sort.Direction.ASC : Sort.Direction.DESC, classSortField);
        }

        List<EventLog> rowsData = eventLogRepository.findAll(EventLogRepository.Specifications.by(filter), sort);

        String filePath = reportService.createEventLogReport(columnsNames, columnsWidths, rowsData);

        saveEvent(EventLog.of(7, null));

        return filePath;
    }

}
