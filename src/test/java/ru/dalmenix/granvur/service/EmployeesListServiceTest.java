/*
 * Runs EmployeesListService and SettingsService against the database of DbTestBase. Before each
 * test, two cards with one shared surname are inserted: a male card born earlier, with a new
 * nationality and a new delay, and a female card born later with neither. Every query adds an
 * exact surname filter through fios or surname, so only these two cards are seen. Expected names
 * are the surname plus the initials built from IM and OTCH.
 */
package ru.dalmenix.granvur.service;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.dalmenix.granvur.DbTestBase;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.model.filters.BooleanSearchFilter;
import ru.dalmenix.granvur.model.filters.ClassifierSearchFilter;
import ru.dalmenix.granvur.model.filters.DateSearchFilter;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * The rules the employees list and its filters rest on: each filter kind narrows the list, a
 * filter set survives a .flt file, and the delay column reaches the list and the Excel export.
 */
class EmployeesListServiceTest extends DbTestBase {

    @Autowired
    private EmployeesListService service;
    @Autowired
    private SettingsService settingsService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Suffixing the surname per run keeps cards, nations and delays left by other runs out of the
     * filters, and makes the delay name unique enough to read its ID back.
     */
    private final String fam = "Фильтров" + System.nanoTime() % 1_000_000;
    private int natId;

    @BeforeEach
    void insertCards() {
        // Takes the next free NAT_ID so the new nationality does not clash with seeded rows.
        natId = jdbc.queryForObject("SELECT COALESCE(MAX(NAT_ID), 0) + 1 FROM KNATION", Integer.class);
        jdbc.update("INSERT INTO KNATION (NAT_ID, OKIN, OKIN_NAME) VALUES (?, ?, ?)", natId, "999", fam);
        jdbc.update("INSERT INTO KDELAY (DELAYNAME) VALUES (?)", fam);
        Integer delayId = jdbc.queryForObject("SELECT ID FROM KDELAY WHERE DELAYNAME = ?", Integer.class, fam);
        person("Иван", 1, LocalDate.of(1980, 5, 1), natId, delayId);
        person("Анна", 0, LocalDate.of(1995, 5, 1), null, null);
    }

    @Test
    void eachFilterKindNarrowsTheList() {
        BooleanSearchFilter male = BooleanSearchFilter.of("gender", "Пол мужской", "MALE");
        male.setValue(true);
        // Only the first card is male.
        assertEquals(List.of(fam + " И.П."), fios(male));

        DateSearchFilter born = DateSearchFilter.of("birthdate", "Дата рождения", "BIRTHDAY");
        born.setType(DateSearchFilter.ExpressionType.RANGE);
        born.setDateFrom(LocalDate.of(1990, 1, 1));
        // A range with only a lower bound keeps cards born on or after it, so only the second card
        // passes.
        assertEquals(List.of(fam + " А.П."), fios(born));

        ClassifierSearchFilter nation = ClassifierSearchFilter.of("nat", "Гражданство", "KNATION", null, "NAT_ID");
        nation.setValues(List.of(natId));
        assertEquals(List.of(fam + " И.П."), fios(nation));
        nation.setShowNulls(true);
        // Setting showNulls while the value list still holds natId returns only the card without a
        // nationality, not both cards.
        assertEquals(List.of(fam + " А.П."), fios(nation));

        // "Empty" on a number column: neither card has a T-2 number.
        StringSearchFilter noNumber = StringSearchFilter.of("numb_t2", "Номер Т-2", null, "NUMB_T2");
        noNumber.setType(StringSearchFilter.ExpressionType.NULL);
        assertEquals(List.of(fam + " И.П.", fam + " А.П."), fios(noNumber));

        // A filter switched off narrows nothing.
        male.setUseFilter(false);
        assertEquals(List.of(fam + " И.П.", fam + " А.П."), fios(male));
    }

    @Test
    void filterSetSurvivesAFltFile(@TempDir Path dir) throws Exception {
        // This set keeps only the second card: female, born inside the decade range, with no
        // nationality.
        BooleanSearchFilter male = BooleanSearchFilter.of("gender", null, "MALE");
        male.setValue(false);
        DateSearchFilter born = DateSearchFilter.of("birthdate", null, "BIRTHDAY");
        born.setType(DateSearchFilter.ExpressionType.RANGE);
        born.setDateFrom(LocalDate.of(1990, 1, 1));
        born.setDateTo(LocalDate.of(1999, 12, 31));
        ClassifierSearchFilter nation = ClassifierSearchFilter.of("nat", null, "KNATION", null, "NAT_ID");
        nation.setShowNulls(true);
        File file = dir.resolve("Фильтры картотеки.flt").toFile();
        settingsService.saveEmployeesListFiltersToFile(file, List.of(male, born, nation));

        List<SearchFilter> loaded = settingsService.loadEmployeesListFiltersFromFile(file);

        assertEquals(3, loaded.size());
        assertInstanceOf(BooleanSearchFilter.class, loaded.get(0));
        // The reloaded list keeps the filters' order and types, and the upper date bound is kept
        // as well.
        assertEquals(LocalDate.of(1999, 12, 31), assertInstanceOf(DateSearchFilter.class, loaded.get(1)).getDateTo());
        // Run again after loading, the filters select the same single card as they would before
        // saving.
        assertEquals(List.of(fam + " А.П."), fios(loaded.toArray(SearchFilter[]::new)));
    }

    @Test
    void delayNameReachesTheListAndTheExcelExport() throws Exception {
        StringSearchFilter filter = surname();
        // The surname filter leaves both cards, sorted by PERS_ID ascending. The first card was
        // inserted first and is the only one with a delay.
        List<EmployeesListItemDto> rows = service.getEmployeesList(
                List.of("FIO", "DELAYNAME", "PERS_ID"), List.of(filter), "PERS_ID", true, 0, 60).join();
        assertEquals(fam, rows.get(0).getDelayName());

        // The report is written under the reports directory, so that directory must exist
        // beforehand.
        Files.createDirectories(Path.of(settingsService.getReportsDir()));
        String report = service.createEmployeesListReport(List.of("Фамилия, инициалы", "Отсрочка от призыва"),
                List.of(170, 100), List.of("FIO", "DELAYNAME"), List.of(filter), "PERS_ID", true);

        // The returned path is opened as an xlsx workbook. Row index 1 is expected to hold the
        // first card's name and delay.
        try (var workbook = new XSSFWorkbook(report)) {
            var row = workbook.getSheetAt(0).getRow(1);
            assertEquals(fam + " И.П.", row.getCell(0).getStringCellValue());
            assertEquals(fam, row.getCell(1).getStringCellValue());
        }
    }

    /**
     * Every card gets the test's surname and the same patronymic, so only the first name and the
     * other arguments tell them apart.
     */
    private void person(String im, int male, LocalDate birthday, Integer natId, Integer delayId) {
        jdbc.update("INSERT INTO PERSON (FAM, IM, OTCH, MALE, BIRTHDAY, NAT_ID, DELAY_ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
                fam, im, "Петрович", male, birthday, natId, delayId);
    }

    private StringSearchFilter surname() {
        StringSearchFilter filter = StringSearchFilter.of("fam", "Фамилия", null, "FAM");
        filter.setType(StringSearchFilter.ExpressionType.EQUALS);
        filter.setValue(fam);
        return filter;
    }

    /** FIO of this test's cards that pass the filters, in card order. */
    private List<String> fios(SearchFilter... filters) {
        // Copied into an ArrayList because List.of cannot be appended to, and the surname filter
        // must be added to every query.
        List<SearchFilter> all = new ArrayList<>(List.of(filters));
        all.add(surname());
        return service.getEmployeesList(List.of("FIO", "PERS_ID"), all, "PERS_ID", true, 0, 60).join()
                .stream().map(EmployeesListItemDto::getFio).toList();
    }
}
