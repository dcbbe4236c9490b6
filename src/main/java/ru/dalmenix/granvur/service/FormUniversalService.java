/*
 * Serves report data to the forms layer and performs three small writes on replacement plans and
 * person-change records. Most methods pass a call straight to one injected repository and return
 * its result unchanged. The grouped-list methods take a flat repository result and split it into
 * one list per group key, which is an OVK id or, for form 9, a department id. For each new group
 * they append a header map to the caller's pagesParams, so that list gives the page order and the
 * returned HashMap gives each page's rows. Only the three write methods declare @Transactional.
 */
package ru.dalmenix.granvur.service;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.model.dto.DeletedPersonFormDto;
import ru.dalmenix.granvur.model.dto.Form14Dto;
import ru.dalmenix.granvur.model.dto.Form6_19Dto;
import ru.dalmenix.granvur.model.dto.Form8Dto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PersDepsDto;
import ru.dalmenix.granvur.model.dto.PersonChangesFormDto;
import ru.dalmenix.granvur.model.dto.PersonForReplaceFormDto;
import ru.dalmenix.granvur.model.dto.PersonForm2Dto;
import ru.dalmenix.granvur.model.dto.PersonFormMobOrder;
import ru.dalmenix.granvur.model.dto.PersonFormNotWuchet;
import ru.dalmenix.granvur.model.dto.PersonFormOVKReview;
import ru.dalmenix.granvur.model.dto.PersonFormVedom9;
import ru.dalmenix.granvur.model.dto.ReplacePlanFormDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.model.mapper.ReplacePlanMapper;
import ru.dalmenix.granvur.repository.EventLogRepository;
import ru.dalmenix.granvur.repository.Form62015Repository;
import ru.dalmenix.granvur.repository.MvkOrderRepository;
import ru.dalmenix.granvur.repository.N26HistoryRepository;
import ru.dalmenix.granvur.repository.PersDepsRepository;
import ru.dalmenix.granvur.repository.PersSetRepository;
import ru.dalmenix.granvur.repository.PersonRepository;
import ru.dalmenix.granvur.repository.PersonchangesRepository;
import ru.dalmenix.granvur.repository.ReplacePlanRepository;
import ru.dalmenix.granvur.repository.TpdpRepository;

@Service
@RequiredArgsConstructor
public class FormUniversalService {

    private static final Logger log = LoggerFactory.getLogger(FormUniversalService.class);

    private final Form62015Repository form62015Repository;
    private final TpdpRepository tpdpRepository;
    private final N26HistoryRepository n26HistoryRepository;
    private final PersDepsRepository persDepsRepository;
    private final MvkOrderRepository mvkOrderRepository;
    private final PersonRepository personRepository;
    private final PersonchangesRepository personchangesRepository;
    private final ReplacePlanRepository replacePlanRepository;
    private final ReplacePlanMapper replacePlanMapper;
    private final PersSetRepository persSetRepository;
    private final EventLogRepository eventLogRepository;

    public Form62015 getForm6Total() {
        return form62015Repository.getForm6Total();
    }

    public List<Form62015> getForm6ListNoSubWork() {
        return form62015Repository.getForm6ListNoSubWork();
    }

    public List<Form6_19Dto> getForm6_19List() {
        return form62015Repository.getForm6_19ListNoSubOtherWork();
    }

    public List<N26History> getN26HistoryOrdered(Integer persId) {
        return n26HistoryRepository.getOrderedList(persId);
    }

    /**
     * There are three outcomes. A null filter returns the unfiltered deleted list. A filter whose
     * event type ids are null or include 5 queries by user login and date range. Any other filter
     * returns a new empty list without touching the repository.
     */
    public List<DeletedPersonFormDto> getDeletedList(EventLogFilter filter) {
        if(Objects.isNull(filter))
            return eventLogRepository.getDeletedList();
        else {
            // A null id list imposes no type restriction and behaves like a list containing 5. An
            // empty list contains nothing, so it leads to the empty result.
            if(Objects.isNull(filter.getEventTypeIds()) || filter.getEventTypeIds().contains(5)) {
                // The login and both dates are passed as they stand, nulls included, so the
                // repository query decides how a missing bound is treated.
                return eventLogRepository.getDeletedList(filter.getUserLogin(), filter.getEventDateFrom(), filter.getEventDateTo());
            }
            else return new ArrayList<>();
        }
    }

    public long getOkvedCount() {
        return tpdpRepository.getKokvedIdCount();
    }

    public long getKokpdtrCount() {
        return tpdpRepository.getKokpdtrIdCount();
    }

    /**
     * Loads all rows through findAll and reports true only when that list has no elements.
     */
    public boolean getPersSetIsEmpty() {
        return persSetRepository.findAll().isEmpty();
    }

    public List<Form8Dto> getShouldBeReservedPersonList(boolean persSetEmpty) {
        return personRepository.getShouldBeReservedPersonList(persSetEmpty);
    }

    public List<Form14Dto> getShouldBeReservedStudentList(boolean persSetEmpty) {
        return personRepository.getShouldBeReservedStudentList(persSetEmpty);
    }

    public List<PersDepsDto> getPersDepsList() {
        return persDepsRepository.getList();
    }

    public List<PersonForm2Dto> getHodatSentList() {
        return mvkOrderRepository.getHodatSentList();
    }

    /**
     * The caller's SettingsService is passed down as an ordinary argument along with the state ids
     * and the flag, and this service keeps no reference to it.
     */
    public List<PersonFormMobOrder> getMobOrderList(SettingsService settingsService, List<Integer> states, boolean persSetEmpty) {
        return personRepository.getMobOrderList(settingsService, states, persSetEmpty);
    }

    public List<ListItemDto> getDepsWuchet2IsWork() {
        return personRepository.getDepsWuchet2IsWork();
    }

    public List<ListItemDto> getOVKnotWuchet(boolean persSetEmpty) {
        return personRepository.getOVKnotWuchet(persSetEmpty);
    }

    public List<ListItemDto> getOVKWithPeople(boolean persSetEmpty) {
        return personRepository.getOVKWithPeople(persSetEmpty);
    }

    public List<ListItemDto> getOVKWithChanges() {
        return personchangesRepository.getOVKList();
    }

    public List<ReplacePlanFormDto> getReplacePlanList() {
        return replacePlanRepository.getAllJoinHasWuchet1();
    }

    public List<PersonForReplaceFormDto> getPersonForReplaceList() {
        return replacePlanRepository.getPersonForReplaceList();
    }

    public List<ListItemDto> getOVKEndSpecialLimit(boolean persSetEmpty) {
        return personRepository.getOVKEndSpecialLimit(persSetEmpty);
    }

    public List<ListItemDto> getOVKEndSpecialFired(boolean persSetEmpty) {
        return personRepository.getOVKEndSpecialFired(persSetEmpty);
    }

    public List<ListItemDto> getOVKEndSpecialStatusChange(boolean persSetEmpty) {
        return personRepository.getOVKEndSpecialStatusChange(persSetEmpty);
    }

    public List<ListItemDto> getOVKBeginSpecial(boolean persSetEmpty) {
        return personRepository.getOVKBeginSpecial(persSetEmpty);
    }

    /**
     * Runs the review query for the given OVK ids, then groups its rows by OVK id. Example: rows
     * with OVK ids 3, 3, 7 and an empty pagesParams leave pagesParams with headers for 3 and then
     * 7, and the method returns {"3": [row1, row2], "7": [row3]}. The map is a HashMap, so read
     * page order from pagesParams, not from its keys.
     */
    public Map<String, List<Object>> getOvkReviewList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormOVKReview> listTotal = personRepository.getOvkReviewList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormOVKReview pers : listTotal) {
            // A group starts only when the row's key differs from the KEY_ID of the last header,
            // so rows of one OVK must arrive consecutively. A key that returns after a different
            // one gets a second header, and its map entry is replaced by a fresh empty list. The
            // caller's pagesParams may already hold entries, but its last KEY_ID must not equal
            // the first row's key, because no list would then be created for that key.
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                // Keys are compared as text, so the id goes through String.valueOf both here and
                // in the test above.
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                // Creates the row list for the new group under the same key that was just stored
                // as KEY_ID in its header.
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            // Every row, including the first of its group, is added here, so a group's list holds
            // all of its consecutive rows.
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    /**
     * Groups rows exactly as getOvkReviewList does; only the repository query and the row type
     * differ.
     */
    public Map<String, List<Object>> getNotWuchetList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormNotWuchet> listTotal = personRepository.getOVKnotWuchetList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormNotWuchet pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    /**
     * Uses the same grouping again. This method and the next three differ only in which
     * PersonFormNotWuchet query supplies the rows.
     */
    public Map<String, List<Object>> getEndSpecialLimitList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormNotWuchet> listTotal = personRepository.getEndSpecialLimitList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormNotWuchet pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    public Map<String, List<Object>> getEndSpecialFiredList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormNotWuchet> listTotal = personRepository.getEndSpecialFiredList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormNotWuchet pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    public Map<String, List<Object>> getEndSpecialStatusChangeList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormNotWuchet> listTotal = personRepository.getEndSpecialStatusChangeList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormNotWuchet pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    public Map<String, List<Object>> getBeginSpecialList(SettingsService settingsService, List<Map<String, String>> pagesParams, List<Integer> ovkIds, boolean persSetEmpty) {
        List<PersonFormNotWuchet> listTotal = personRepository.getBeginSpecialList(settingsService, ovkIds, persSetEmpty);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormNotWuchet pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    /**
     * Groups by department id instead of OVK id, and its headers carry only KEY_ID and DEP_NAME.
     * The argument order also differs from the OVK methods: depIds comes before pagesParams.
     */
    public Map<String, List<Object>> getVedomForm9(List<Integer> depIds, List<Map<String, String>> pagesParams) {
        List<PersonFormVedom9> listTotal = personRepository.getWuchet2IsWorkList(depIds);
        Map<String, List<Object>> result = new HashMap<>();
        for(PersonFormVedom9 pers : listTotal) {
            // The consecutive-rows rule of the OVK methods applies here to department ids.
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getDepId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getDepId()));
                param.put("DEP_NAME", pers.getDepName());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getDepId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getDepId())).add(pers);
        }
        return result;
    }

    /**
     * Adds a date window and the onlyNotSent flag to the query, then groups the rows by OVK id
     * with the same header fields as getOvkReviewList.
     */
    public Map<String, List<Object>> getPersChangesList(SettingsService settingsService,
                                                        List<Map<String, String>> pagesParams,
                                                        List<Integer> ovkIds, boolean onlyNotSent,
                                                        LocalDate startDate, LocalDate endDate)
    {
        List<PersonChangesFormDto> listTotal = personRepository.getPersChangesList(settingsService, ovkIds, onlyNotSent, startDate, endDate);

        Map<String, List<Object>> result = new HashMap<>();
        for(PersonChangesFormDto pers : listTotal) {
            if(pagesParams.isEmpty() || !pagesParams.get(pagesParams.size() - 1).get("KEY_ID").equals(String.valueOf(pers.getOvkId()))) {
                Map<String, String> param = new HashMap<>();
                param.put("KEY_ID", String.valueOf(pers.getOvkId()));
                param.put("OVK", pers.getOvkRef());
                param.put("OVK_NAME", pers.getOvkName());
                param.put("OVK_ADDR", pers.getOvkAddr());
                pagesParams.add(param);
                result.put(String.valueOf(pers.getOvkId()), new ArrayList<>());
            }
            result.get(String.valueOf(pers.getOvkId())).add(pers);
        }
        return result;
    }

    /**
     * Maps the form DTO to an entity through ReplacePlanMapper and saves it inside one
     * transaction. Spring Data's save inserts or merges depending on whether the mapped entity
     * counts as new.
     */
    @Transactional
    public void saveReplacePlan(ReplacePlanFormDto replacePlanFormDto) {
        replacePlanRepository.save(replacePlanMapper.toReplacePlan(replacePlanFormDto));
    }

    /**
     * Sets the begin date on the person-change records of one person inside a transaction, so the
     * update commits or rolls back as a unit.
     */
    @Transactional
    public void updatePersonChangesBeginDate(Integer persId, LocalDate beginDate) {
        personchangesRepository.updateBeginDateForPersId(persId, beginDate);
    }

    /**
     * Stamps sendDate on the person-change records that the repository selects by the start..end
     * window, the onlyNotSent flag and the OVK ids.
     */
    @Transactional
    public void updatePersonChangesSendDate(boolean onlyNotSent, LocalDate start, LocalDate end, LocalDate sendDate, List<Integer> ovkIds) {
        // A null OVK id list makes the method return without any update. An empty list is not
        // caught here and still reaches the repository.
        if(Objects.isNull(ovkIds))
            return;
        personchangesRepository.updateSendDate(onlyNotSent, start, end, sendDate, ovkIds);
    }
}
