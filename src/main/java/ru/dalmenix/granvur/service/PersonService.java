/*
 * Reads and saves person records by mapping Person entities to PersonDto or PersonFormDto through
 * mappers, and fills in the OKVED list from PdpService unless the person is flagged as a student.
 * Saving runs as one path: take the previous version, save, map the result back, record field
 * changes through PersonChangesService, and log an event when a new record was inserted. Other
 * methods read change history, delegate T2 number checks to the repository, and collect a person's
 * appointments for ReportService to build a report.
 */
package ru.dalmenix.granvur.service;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.Personchanges;
import ru.dalmenix.granvur.model.dto.AppointmentHistoryDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.model.dto.PersonFormDto;
import ru.dalmenix.granvur.model.mapper.AppointmentHistoryMapper;
import ru.dalmenix.granvur.model.mapper.PCPersonChangesMapper;
import ru.dalmenix.granvur.model.mapper.PersonFormDtoMapper;
import ru.dalmenix.granvur.model.mapper.PersonMapper;
import ru.dalmenix.granvur.repository.PersonRepository;
import ru.dalmenix.granvur.repository.PersonchangesRepository;

@Service
@RequiredArgsConstructor
public class PersonService {
    private static final Logger log = LoggerFactory.getLogger(PersonService.class);

    private final PersonChangesService personChangesService;
    private final PdpService pdpService;
    private final ReportService reportService;
    private final EventLogService eventLogService;
    private final PersonRepository personRepository;
    private final PersonchangesRepository personchangesRepository;
    private final PersonMapper personMapper;
    private final PersonFormDtoMapper personFormDtoMapper;
    private final PCPersonChangesMapper pcPersonChangesMapper;
    private final AppointmentHistoryMapper appointmentHistoryMapper;

    /**
     * A null id or an id with no matching row both give null, so callers cannot tell the two
     * apart; the OKVED list is attached only when the mapped DTO's isStudent is not TRUE, so a
     * null flag counts as non-student.
     */
    @Transactional
    public PersonDto getPersonById(Integer persId) {
        if (Objects.isNull(persId)) {
            return null;
        }
        PersonDto personDto = null;
        Optional<Person> person = personRepository.findById(persId);
        if (person.isPresent()) {
            personDto = personMapper.toPersonDto(person.get());
            //Если не срочники
            if (!Boolean.TRUE.equals(personDto.getIsStudent())) {
                personDto.setOkvedList(pdpService.getOkvedList(persId));
            }
        }
        return personDto;
    }

    @Transactional
    public PersonDto savePerson(PersonDto personDto) {
        if (Objects.isNull(personDto)) {
            return null;
        }
        try {
            // The value stays empty for new records and for records without isWar, and then the
            // ifPresent call below records no changes.
            Optional<Person> oldVer = Optional.empty();
            //Изменения логируются только для существующих записей с isWar
            if (Objects.nonNull(personDto.getPersId()) &&
                    Boolean.TRUE.equals(personDto.getIsWar())) {
                // This read must come before save so the stored values are captured before the
                // save overwrites them.
                oldVer = personRepository.getDetached(personDto.getPersId());
            }

            // The id used later for the OKVED list and the event log comes from the saved entity,
            // because for an insert the DTO had no id.
            Person savedPerson = personRepository.save(personMapper.toPerson(personDto));
            PersonDto savedPersonDto = personMapper.toPersonDto(savedPerson);

            //Если не срочники
            if (!Boolean.TRUE.equals(savedPersonDto.getIsStudent())) {
                savedPersonDto.setOkvedList(pdpService.getOkvedList(savedPersonDto.getPersId()));
            }

            // Compares the pre-save copy with the saved entity; runs only when the old version was
            // found.
            oldVer.ifPresent(old -> personChangesService.savePersonChanges(old, savedPerson));

            if (Objects.isNull(personDto.getPersId())) { //Id не был задан, считаем, что была вставка
                // Identity fields come from savedPerson because personDto carried no id for an
                // insert.
                eventLogService.saveEvent(EventLog.of(4, savedPerson.getPersId(), savedPerson.getFio(), savedPerson.getNumbT2()));
            }
            return savedPersonDto;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * A null id gives null rather than an empty list; the Spring Data method name sorts rows by
     * change date, newest first.
     */
    public List<PCPersonChangesDto> getPersonChangesForPersonalCard(Integer persId) {
        if (Objects.isNull(persId)) {
            return null;
        }
        List<Personchanges> changes = personchangesRepository.findAllByPersIdOrderByChangeDateDesc(persId);
        return changes.stream().map(pcPersonChangesMapper::toPCPersonChangesDto).toList();
    }

    public Integer getNextNumbT2() {
        return personRepository.getNextNumbT2();
    }

    public boolean numbT2Exists(Integer persId, int numbT2) {
        return personRepository.numbT2Exists(persId, numbT2);
    }

    /**
     * Follows the same rules as getPersonById but maps to the form DTO: null id or missing row
     * gives null, and OKVED is loaded only when isStudent is not TRUE.
     */
    @Transactional
    public PersonFormDto getPersonFormById(Integer persId) {
        if (Objects.isNull(persId)) {
            return null;
        }

        PersonFormDto result = null;
        Optional<Person> person = personRepository.findById(persId);
        if (person.isPresent()) {
            result = personFormDtoMapper.toPersonForm(person.get());

            //Если не срочники
            if (!Boolean.TRUE.equals(result.getIsStudent())) {
                result.setOkvedList(pdpService.getOkvedList(persId));
            }
        }

        return result;
    }

    /**
     * Empty or null column lists, a null id or a missing person all throw RuntimeException before
     * any report work starts.
     */
    @Transactional
    public String createAppointmentsReport(List<String> columnsNames, List<Integer> columnsWidths, Integer persId, boolean isStudent) throws IOException {
        if (Objects.isNull(columnsNames) || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths) || columnsWidths.isEmpty()
                || Objects.isNull(persId)) {
            throw new RuntimeException("Данные для отчета не заданы");
        }

        Optional<Person> person = personRepository.findById(persId);

        if (person.isEmpty()) {
            throw new RuntimeException("Личная карточка не найдена");
        }

        // The patronymic and its leading space are added only when it is non-null, so a person
        // without one gets "Fam Im" with no trailing space.
        String personName = person.get().getFam() + " " + person.get().getIm() + (Objects.nonNull(person.get().getOtch()) ? " " + person.get().getOtch() : "");

        // Keeps only the appointments whose student flag matches the isStudent argument, so one
        // person can give two different reports.
        List<AppointmentHistoryDto> rowsData = person.get().getAppointments().stream().filter(app -> isStudent == app.getIsStudent())
                .map(appointmentHistoryMapper::toAppointmentHistoryDto).toList();

        return reportService.createAppointmentsReport(columnsNames, columnsWidths, personName, rowsData, isStudent);
    }
}
