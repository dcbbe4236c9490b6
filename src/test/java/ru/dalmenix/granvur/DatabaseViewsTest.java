/*
 * Seeds one fixed set of rows once for the whole class, then checks what the repositories and
 * PdpService read back for those persons. The insert runs in a non-static @BeforeAll, which the
 * per-class lifecycle allows, so the injected JdbcTemplate is already set and every test sees the
 * same rows. Other classes share the database, so results are narrowed to the ids used here before
 * any exact match. Test order is not fixed, so every check must also hold after the leaver test
 * has added person 9105 and commissariat 9105.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.dalmenix.granvur.model.EmployeesListItem;
import ru.dalmenix.granvur.model.dto.Form8Dto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.repository.EmployeesListRepository;
import ru.dalmenix.granvur.repository.PersonChangesListItemRepository;
import ru.dalmenix.granvur.repository.PersonRepository;
import ru.dalmenix.granvur.service.PdpService;
import ru.dalmenix.granvur.service.ReflectionUtil;

/**
 * The views of 003-views.sql through the queries that read them. Persons 9101-9104 all work on a PDP post,
 * are liable, on the register and of rank 9101 (limit 50): 9101 is 51 and reserved (too old), 9102 is not
 * reserved and matches PDP item 9101 (should be reserved), 9103 is reserved on a post with two OKVEDs and
 * none clarified (post not covered), 9104 is reserved and matches, but is on probation (a reason against).
 * Each has its own commissariat, so the commissariat lists tell them apart.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DatabaseViewsTest extends DbTestBase {

    /**
     * Statements end with a semicolon at a line end, which is where insertRows splits them, so a
     * semicolon followed by a newline inside a statement would cut it in two; the last statement
     * carries none. Birthdays are counted back from CURRENT_DATE, so the persons are always 51,
     * 40, 40 and 30 against rank 9101's limits of 35, 45 and 50, whatever day the test runs. For
     * the same reason 9104's probation date stays ten days ahead. WUCHET2_IS_WORK is false for
     * 9102 alone, the one person the class comment calls not reserved.
     */
    private static final String DATA = """
            INSERT INTO KCPROF2015 (CPROF_ID, CPROF_NAME, STATE) VALUES (9101, 'Тест', 0);
            INSERT INTO KWRANGE (WRNG_ID, WRNG_NAME, M_LIMIT, FEM_LIMIT, STATE, GODN, LIMIT1, LIMIT2, LIMIT3)
                VALUES (9101, 'Тест рядовой', 50, 45, 1, 'А', 35, 45, 50);
            INSERT INTO KWSOST (WSOST_ID, WSOST_NAME, STATE) VALUES (9101, 'Тест профиль', 1);
            INSERT INTO KOVK (OVK_ID, OVK_NAME, ISOVK) VALUES (9101, 'Тест ВК 1', TRUE), (9102, 'Тест ВК 2', TRUE),
                (9103, 'Тест ВК 3', TRUE), (9104, 'Тест ВК 4', TRUE);
            INSERT INTO KOKPDTR (KOKPDTR_ID, KOKPDTR_CODE, KOKPDTR_NAME) VALUES (9101, '91011', 'Тест инженер'), (9102, '91012', 'Тест токарь');
            INSERT INTO KOKVED (ID, CODE, NAME) VALUES (9101, '91.01', 'Тест 1'), (9102, '91.02', 'Тест 2');
            INSERT INTO KDEPART (DEP_ID, DEP_NAME) VALUES (9101, 'Тест отдел');
            INSERT INTO KPOST (POST_ID, POST_NAME, KOKPDTR, CPROF2015_ID) VALUES (9101, 'Тест инженер', 9101, 9101), (9102, 'Тест токарь', 9102, 9101);
            INSERT INTO STAFF_LIST (DEP_ID, POST_ID, WARTIME_PLAN) VALUES (9101, 9101, 3), (9101, 9102, 3);
            INSERT INTO TPDP (ID, KOKVED_ID, KOKPDTR_ID) VALUES (9101, 9101, 9101), (9102, 9101, 9102), (9103, 9102, 9102);
            INSERT INTO TPDP_COND (ID, TPDP_ID, AGE, KWRANGE_ID, WSOST, SEX) VALUES (9101, 9101, 0, 9101, '7.9101.', 1),
                (9102, 9102, 0, 0, '9101.', 0), (9103, 9103, 0, 0, '9101.', 0);
            INSERT INTO APPOINTMENT (ID, PERS_ID, POST_ID, DEP_ID, IN_DATE, PROBATION_DATE, IS_STUDENT) VALUES
                (9101, 9101, 9101, 9101, DATE '2020-01-01', NULL, FALSE), (9102, 9102, 9101, 9101, DATE '2020-01-01', NULL, FALSE),
                (9103, 9103, 9102, 9101, DATE '2020-01-01', NULL, FALSE),
                (9104, 9104, 9101, 9101, DATE '2020-01-01', DATEADD('DAY', 10, CURRENT_DATE), FALSE);
            INSERT INTO PERSON (PERS_ID, FAM, IM, OTCH, MALE, BIRTHDAY, WRNG_ID, WSOST_ID, OVK_ID, IS_WAR, IS_STUDENT,
                WUCHET2_IS_WORK, WUCHET2_NOTE1, APP_LAST, APP_LAST_ALL) VALUES
                (9101, 'Тестстаров', 'Иван', 'Ильич', 1, DATEADD('YEAR', -51, CURRENT_DATE), 9101, 9101, 9101, TRUE, FALSE, TRUE, FALSE, 9101, 9101),
                (9102, 'Тестгоднов', 'Пётр', 'Ильич', 1, DATEADD('YEAR', -40, CURRENT_DATE), 9101, 9101, 9102, TRUE, FALSE, FALSE, FALSE, 9102, 9102),
                (9103, 'Тестневеров', 'Лев', 'Ильич', 1, DATEADD('YEAR', -40, CURRENT_DATE), 9101, 9101, 9103, TRUE, FALSE, TRUE, FALSE, 9103, 9103),
                (9104, 'Тестиспытуемов', 'Ян', 'Ильич', 1, DATEADD('YEAR', -30, CURRENT_DATE), 9101, 9101, 9104, TRUE, FALSE, TRUE, FALSE, 9104, 9104);
            INSERT INTO KL_FLDGROUPS (GROUP_ID, GROUP_NAME) VALUES (9101, 'Тест группа');
            INSERT INTO PERSONCHANGES (CHANGE_ID, PERS_ID, GROUP_ID, OLDVALUE, NEWVALUE, CHANGE_DATE) VALUES (9101, 9102, 9101, 'а', 'б', CURRENT_DATE)""";

    /**
     * Commissariats of the four seeded persons; the lists are cut down to these so that rows from
     * other classes, and 9105, do not affect the exact checks.
     */
    private static final List<Integer> OVKS = List.of(9101, 9102, 9103, 9104);

    @Autowired
    private PersonRepository personRepository;
    @Autowired
    private EmployeesListRepository employeesListRepository;
    @Autowired
    private PersonChangesListItemRepository personChangesListItemRepository;
    @Autowired
    private PdpService pdpService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    void insertRows() {
        // Each split piece goes to JdbcTemplate as one statement; with the per-class lifecycle
        // this loop runs once, before the first test.
        for (String statement : DATA.split(";\n")) {
            jdbc.execute(statement);
        }
    }

    /**
     * Keeps only this class's commissariat ids and sorts them, so containsExactly depends neither
     * on the query's own order nor on other data in the shared database.
     */
    private static List<Integer> ours(List<ListItemDto> ovks) {
        return ovks.stream().map(ListItemDto::id).filter(OVKS::contains).sorted().toList();
    }

    @Test
    void reservationViewsFeedTheSpecialRegistrationLists() {
        // Only 9101's commissariat is in the limit list, because its person is 51, one year past
        // rank 9101's male limit of 50.
        assertThat(ours(personRepository.getOVKEndSpecialLimit(true))).containsExactly(9101);
        // The status-change list holds the two reserved persons whom the data argue against: 9103,
        // whose post has OKVEDs 9101 and 9102 and none clarified, and 9104, who is on probation
        // until ten days from now.
        assertThat(ours(personRepository.getOVKEndSpecialStatusChange(true))).containsExactly(9103, 9104);
        // Form 8 lists the persons the PDP covers, on probation included, with the codes of CLARIFIED_OKVED_VIEW.
        List<Form8Dto> form8 = personRepository.getShouldBeReservedPersonList(true);
        assertThat(form8).extracting("persId").contains(9102, 9104).doesNotContain(9101, 9103);
        // Person 9102 works on post 9101, whose OKPDTR 91011 appears in the seeded data only in
        // PDP item 9101 under OKVED 91.01, so the row pairs exactly these codes.
        assertThat(form8).extracting("persId", "okvedCode", "kokpdtrCode").contains(tuple(9102, "91.01", "91011"));
    }

    @Test
    void commissariatListsLeaveOutAWorkerWhoHasLeft() {
        // A dismissal date concerns students only, so the one still to come does not keep him.
        jdbc.execute("""
                INSERT INTO KOVK (OVK_ID, OVK_NAME, ISOVK) VALUES (9105, 'Тест ВК 5', TRUE);
                INSERT INTO APPOINTMENT (ID, PERS_ID, POST_ID, DEP_ID, IN_DATE, IS_STUDENT) VALUES (9105, 9105, 9101, 9101, DATE '2020-01-01', FALSE);
                INSERT INTO PERSON (PERS_ID, FAM, IM, OTCH, WRNG_ID, OVK_ID, IS_WAR, IS_STUDENT, OUT_DATE, DISMISSAL_DATE, APP_LAST, APP_LAST_ALL)
                    VALUES (9105, 'Тестушедший', 'Ян', 'Ильич', 9101, 9105, TRUE, FALSE, DATEADD('YEAR', -1, CURRENT_DATE),
                    DATEADD('YEAR', 1, CURRENT_DATE), 9105, 9105)""");
        // Person 9105 left a year ago, so his commissariat 9105 has nobody who still works; 9101
        // stays in the list because its worker has not left.
        assertThat(personRepository.getOVKWithPeople(true)).extracting(ListItemDto::id).contains(9101).doesNotContain(9105);
    }

    @Test
    void clarifiedOkvedViewListsTheOkvedsOfThePost() {
        // The argument is a person id. Person 9102 is on post 9101, whose OKPDTR is in PDP item
        // 9101 only, which gives OKVED 9101. Person 9103 is on post 9102, which is in items 9102
        // and 9103, which gives OKVEDs 9101 and 9102.
        assertThat(pdpService.getOkvedList(9102)).extracting(ListItemDto::id).containsExactly(9101);
        assertThat(pdpService.getOkvedList(9103)).extracting(ListItemDto::id).containsExactlyInAnyOrder(9101, 9102);
        // A person whose post yields more than one OKVED is listed with the OKVED ids joined by a
        // comma, plus their count. Person 9102, with a single OKVED, is left out.
        assertThat(pdpService.getClarifiedOkvedList()).extracting("persId", "okveds", "okvedsCount")
                .contains(tuple(9103, "9101,9102", 2));
        assertThat(pdpService.getClarifiedOkvedList()).extracting("persId").doesNotContain(9102);
    }

    @Test
    void employeesListViewHasEveryColumnAndTheDerivedFlags() {
        // The column list is every field name of EmployeesListItem in the order ReflectionUtil
        // returns them. The query is expected to return one value per name in that same order,
        // which is why a flag's value is found through fields.indexOf.
        List<String> fields = ReflectionUtil.getClassFieldsMap(EmployeesListItem.class).values().stream()
                .map(Field::getName).toList();
        // Rows are keyed by their first value, the person id. toMap throws on a repeated key, so
        // each person must come back exactly once.
        Map<Integer, Object[]> rows = employeesListRepository.getEmployeesList(fields, null, null, null, null, null).stream()
                .collect(Collectors.toMap(row -> (Integer) row[0], row -> row));
        List<String> flags = List.of("tooOld", "shouldBeReserved", "incorrectlyReserved", "incorrectlyReservedPost",
                "notMatchPdp", "ageRange", "okvedCode", "fio", "wartimePlan");
        // For each person the values are read in the order of the flags list and compared as one
        // tuple. Person 9101, at 51 against a limit of 50, is tooOld and has no age group. Person
        // 9102, unreserved but matching, is shouldBeReserved. Person 9103's post yields no single
        // OKVED, hence incorrectlyReservedPost, notMatchPdp and a null okvedCode. Person 9104 is
        // incorrectlyReserved through probation alone. The age groups 1 and 2 belong to ages 30
        // and 40 against LIMIT1 35 and LIMIT2 45.
        assertThat(List.of(9101, 9102, 9103, 9104))
                .extracting(id -> tuple(flags.stream().map(flag -> rows.get(id)[fields.indexOf(flag)]).toArray()))
                .containsExactly(
                        tuple(true, false, false, false, false, null, "91.01", "Тестстаров И.И.", 3),
                        tuple(false, true, false, false, false, 2, "91.01", "Тестгоднов П.И.", 3),
                        tuple(false, false, true, true, true, 2, null, "Тестневеров Л.И.", 3),
                        tuple(false, false, true, false, false, 1, "91.01", "Тестиспытуемов Я.И.", 3));
    }

    @Test
    void personChangesListViewNamesThePersonAndCurrentPost() {
        // The query asks for one page of ten sorted by fio. The person's only change comes back
        // with the department and the post of his appointment, department 9101 and post 9101,
        // joined by a comma and a space.
        assertThat(personChangesListItemRepository.findByFioStartingWith("Тестгоднов", PageRequest.of(0, 10, Sort.by("fio"))))
                .extracting("changeId", "fio", "depPost", "groupName", "newvalue")
                .containsExactly(tuple(9101, "Тестгоднов П.И.", "Тест отдел, Тест инженер", "Тест группа", "б"));
    }
}
