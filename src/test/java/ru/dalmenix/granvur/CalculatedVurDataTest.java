/*
 * Drives three views opened from the main window's menu: the person changes list, the Form 6
 * calculator and the OKVED clarification list. The main window is loaded once into a static loader
 * and shared by all tests, and each view is read as the last tab of mainTabPane. Test rows are
 * inserted through jdbc with unique names and checked by their own ids, because the shared window
 * also lists rows left by other tests; the Form 6 counts are therefore compared as deltas. Views
 * load in the background, so results are polled on the FX thread through waitFor, and blocking
 * dialogs are triggered through Platform.runLater.
 */
package ru.dalmenix.granvur;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.model.ClarifiedOkvedItem;
import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.service.PersonChangesService;
import ru.dalmenix.granvur.view.SearchableComboBox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

/**
 * Person changes, the Form 6 calculator and the OKVED clarification, each opened from the main
 * window's «Расчетные данные ВУР» menu as the program opens them.
 */
@SuppressWarnings("unchecked")
class CalculatedVurDataTest extends InitialVurDataTestBase {

    @Autowired
    private PersonChangesService personChangesService;

    /**
     * Static because JUnit creates a new instance for every test, while the window must survive
     * between tests.
     */
    private static FXMLLoader main;

    @BeforeEach
    void mainWindow() throws Exception {
        // Loaded on the first test only; later tests reuse the same window and tab pane.
        if (main == null) {
            main = show("../main.fxml");
            runFx(() -> ((MainController) main.getController()).init(new SimpleObjectProperty<>(context), true));
        }
    }

    @Test
    void changesAreListedConfirmedAndDeletedByDatesAndById() throws Exception {
        int dep = dep();
        String fam = "Аааизменов" + System.nanoTime();
        // A person with no rank and no dismissal date, on a new post of a new department.
        int persId = person(fam, dep, post(null), null, null);
        // Three changes for the same person: two in March and one in April. The date deletion
        // later removes the March pair.
        for (String date : List.of("2001-03-01", "2001-03-15", "2001-04-01")) {
            jdbc.update("INSERT INTO PERSONCHANGES (PERS_ID, GROUP_ID, OLDVALUE, NEWVALUE, CHANGE_DATE) VALUES (?, 7, 'ул. Первая', 'ул. Вторая', ?)",
                    persId, LocalDate.parse(date));
        }
        Parent view = open("person_changesMenu");
        TableView<PersonChangesListItemDto> table = (TableView<PersonChangesListItemDto>) view.lookup("#personChangesTable");
        // Only this person's rows are counted, because the table also holds changes from other
        // tests.
        Supplier<List<PersonChangesListItemDto>> mine = () -> table.getItems().stream()
                .filter(item -> item.getPersId() == persId).toList();
        // The list is loaded in the background, so the count is polled until all three rows have
        // arrived.
        waitFor(() -> mine.get().size() == 3);
        assertTrue(onFx(() -> mine.get().getFirst().getFio().startsWith(fam)));
        // Nothing is edited yet; firing a disabled button does nothing, so the commit below must
        // enable it before the save can run.
        assertTrue(onFx(() -> view.lookup("#confirmBtn").isDisabled()));

        // The out number typed into a row is saved by «Сохранить».
        runFx(() -> {
            // Edits the row object directly, then fires the commit the column would fire, so the
            // controller registers the row as changed.
            PersonChangesListItemDto row = mine.get().getFirst();
            row.setOutNumber("исх-15");
            commit(table, "OUT_NUMBER", row);
            ((Button) view.lookup("#confirmBtn")).fire();
        });
        // MIN skips the two null out numbers, so it equals the saved value once the first row has
        // been written.
        waitFor(() -> "исх-15".equals(jdbc.queryForObject(
                "SELECT MIN(OUT_NUMBER) FROM PERSONCHANGES WHERE PERS_ID = ?", String.class, persId)));

        // The dates dialog deletes the changes made from the first date to the second, both included.
        Platform.runLater(() -> item(view, 0).fire());
        // Posted with runLater because the dates dialog blocks; the dialog is then found by its
        // title.
        waitFor(() -> dialog("Выбор дат для удаления записей") != null);
        runFx(() -> {
            Parent dates = dialog("Выбор дат для удаления записей").getScene().getRoot();
            DatePicker from = (DatePicker) dates.lookup("#fromDateDatePicker"), to = (DatePicker) dates.lookup("#toDateDatePicker");
            // Leaving a date field presses Enter in it (FormsUtil): that must not delete yet.
            from.getEditor().requestFocus();
            // Each field gets focus before its value is set, and moving on to the next field makes
            // it lose focus.
            from.setValue(LocalDate.of(2001, 3, 1));
            to.getEditor().requestFocus();
            to.setValue(LocalDate.of(2001, 3, 15));
            dates.lookup("#deleteAllCheckBox").requestFocus();
            // Losing focus in the date fields must leave the dialog open, so nothing has been
            // deleted yet.
            assertNotNull(dialog("Выбор дат для удаления записей"));
            // Disabled with both dates set.
            assertTrue(dates.lookup("#deleteAllCheckBox").isDisabled());
            dates.lookupAll(".button").stream().map(Button.class::cast)
                    .filter(b -> b.getText().equals("Удалить")).findFirst().orElseThrow().fire();
        });
        // From 2001-03-01 to 2001-03-15 inclusive removes both March changes and keeps only
        // 2001-04-01; the table drops to one row as well.
        waitFor(() -> changes(persId).equals(List.of(LocalDate.of(2001, 4, 1))) && mine.get().size() == 1);

        // The selected rows are deleted after «Да».
        runFx(() -> table.getSelectionModel().select(mine.get().getFirst()));
        // Selected-row deletion asks for confirmation first; answerDialog presses «Да» and returns
        // the question text.
        Platform.runLater(() -> item(view, 1).fire());
        assertEquals("Вы действительно хотите удалить выделенные записи\nоб изменениях в личных карточках работников?", answerDialog("Да"));
        waitFor(() -> changes(persId).isEmpty());

        // An empty id list is refused with an exception instead of deleting nothing.
        assertThrows(RuntimeException.class, () -> personChangesService.deletePersonChangesById(List.of()));
    }

    @Test
    void form6IsAutoFilledFromTheCardsAndTheStaffListValidatedAndKeepsManualEdits() throws Exception {
        Parent view = open("form6_calculatorMenu");
        TableView<Form62015> table = (TableView<Form62015>) view.lookup("#form6Table");
        // A first auto-fill gives the baseline, since the counts also include cards from other
        // tests; only the differences are checked.
        runFx(() -> ((Button) view.lookup("#autoFillBtn")).fire());
        Map<Integer, Form62015> before = onFx(() -> rows(table));

        // Officer rank with an age limit of 50, which the person born in 1950 exceeds.
        int officer = insert("INSERT INTO KWRANGE (WRNG_NAME, STATE, GODN, M_LIMIT) VALUES (?, 3, 'А', 50)", unique("лейтенант"));
        // Soldier rank without an age limit.
        int soldier = insert("INSERT INTO KWRANGE (WRNG_NAME, STATE, GODN) VALUES (?, 2, 'А')", unique("сержант"));
        int dep = dep();
        // Category 410 gets a post with 5 staff places, 3 of them in the wartime plan; category
        // 420 gets 2 and 1.
        int workers = form6Post(dep, 410, 5, 3);
        int helpers = form6Post(dep, 420, 2, 1);
        jdbc.update("UPDATE PERSON SET WUCHET2_IS_WORK = TRUE WHERE PERS_ID = ?", person(unique("Офицеров"), dep, workers, officer, null));
        jdbc.update("UPDATE PERSON SET WCAT = 'В' WHERE PERS_ID = ?", person(unique("Сержантов"), dep, workers, soldier, null));
        jdbc.update("UPDATE PERSON SET WUCHET1 = 'МП-1' WHERE PERS_ID = ?", person(unique("Мобилизуемов"), dep, workers, soldier, null));
        jdbc.update("UPDATE PERSON SET WCAT = 'А' WHERE PERS_ID = ?", person(unique("Призывников"), dep, workers, 1, null));
        // Dismissed in 2020 on the 420 post, so no person is counted there; the 420 staff row
        // still adds 2 and 1, as the 420 assertion shows.
        person(unique("Уволенов"), dep, helpers, officer, LocalDate.of(2020, 6, 1));
        // past the age limit of his rank: no longer counted
        jdbc.update("UPDATE PERSON SET MALE = 1, BIRTHDAY = DATE '1950-01-01' WHERE PERS_ID = ?", person(unique("Стариков"), dep, workers, officer, null));

        runFx(() -> ((Button) view.lookup("#autoFillBtn")).fire());
        // In row 410 the officer GPZ delta of 1 is the one officer under the age limit, the
        // soldier delta of 2 is the two sergeant cards, and the reserve total is 1 + 2 = 3.
        Map<Integer, Form62015> after = onFx(() -> rows(table));
        // total, wartime plan, officers, soldiers, reserve total, reserved officers, reserved total,
        // fit "В", conscripts, leaving at mobilisation, mobilisation orders
        assertEquals(List.of(5, 3, 1, 2, 3, 1, 1, 1, 1, 2, 1), delta(before.get(410), after.get(410)));
        // Row 420 gains only its staff numbers, because its single person was dismissed.
        assertEquals(List.of(2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0), delta(before.get(420), after.get(420)));
        // Row 400 gains the sum of 410 and 420: total 5 + 2 = 7 and wartime plan 3 + 1 = 4; the
        // other counts come only from 410.
        assertEquals(List.of(7, 4, 1, 2, 3, 1, 1, 1, 1, 2, 1), delta(before.get(400), after.get(400)));
        // Row 1000 gains exactly what row 400 gains.
        assertEquals(List.of(7, 4, 1, 2, 3, 1, 1, 1, 1, 2, 1), delta(before.get(1000), after.get(1000)));

        // A manual edit is saved and stays; validation marks the cell it makes wrong.
        runFx(() -> {
            // Reserved officers set one above the officers in reserve, so validation must flag the
            // edited cell.
            Form62015 row = rows(table).get(410);
            row.setOfficerBron(row.getOfficerGPZ() + 1);
            commit(table, "officerBronCol", row);
            ((Button) view.lookup("#validateBtn")).fire();
        });
        Form62015 validated = onFx(() -> rows(table).get(410));
        // The manual value survives validation.
        assertEquals(after.get(410).getOfficerGPZ() + 1, validated.getOfficerBron());
        // The message is compared exactly, including its trailing space.
        assertEquals("Забронированных офицеров больше, чем офицеров в запасе. ", validated.getOfficerBronVal());
        // Only the reserved officers cell carries a message; the officers in reserve cell it is
        // compared with does not.
        assertNull(validated.getOfficerGPZVal());
        assertFalse(onFx(() -> {
            // CSS and layout are applied so the cells exist and carry their style classes before
            // the lookup.
            table.applyCss();
            table.layout();
            return table.lookupAll(".invalid").isEmpty();
        }));

        // Closing the tab drops the marks; «Очистить» zeroes every count.
        runFx(() -> {
            // Fires the close request on the last tab, the calculator, as its close button would.
            TabPane tabs = (TabPane) main.getNamespace().get("mainTabPane");
            Event.fireEvent(tabs.getTabs().getLast(), new Event(javafx.scene.control.Tab.TAB_CLOSE_REQUEST_EVENT));
        });
        // Closing the tab clears the stored validation messages in FORM6_2015.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM FORM6_2015 WHERE OFFICER_BRON_VAL IS NOT NULL", Integer.class));
        runFx(() -> ((Button) view.lookup("#clearBtn")).fire());
        // After «Очистить», no row keeps a non-zero total or reserved officers count.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM FORM6_2015 WHERE TOTAL <> 0 OR OFFICER_BRON <> 0", Integer.class));
    }

    @Test
    void personsWhosePostHasSeveralOkvedsAreListedAndOpenOnTheMobilisationTab() throws Exception {
        // One profession linked to two OKVED codes and one linked to a single code.
        int dep = dep(), several = okpdtr(), single = okpdtr();
        int okved = insert("INSERT INTO KOKVED (CODE, NAME) VALUES ('01.1', ?)", unique("Растениеводство"));
        for (int id : List.of(okved, insert("INSERT INTO KOKVED (CODE, NAME) VALUES ('01.2', ?)", unique("Животноводство")))) {
            jdbc.update("INSERT INTO TPDP (KOKVED_ID, KOKPDTR_ID) VALUES (?, ?)", id, several);
        }
        // The single profession shares the first code, so the two people differ in how many codes
        // their post has.
        jdbc.update("INSERT INTO TPDP (KOKVED_ID, KOKPDTR_ID) VALUES (?, ?)", okved, single);
        int listed = person(unique("Уточняев"), dep, post(several), null, null);
        int notListed = person(unique("Однозначнов"), dep, post(single), null, null);
        // These card values are set for the listed person only.
        jdbc.update("UPDATE PERSON SET NOT_VOINUCH = FALSE, DRIVER = FALSE, WUCHET2_IS_WORK = FALSE, SPECIAL_WUCHET1 = FALSE, "
                + "WUCHET2_NOTE1 = FALSE, IS_RAB = TRUE, NAT_ID = 1, BIRTHDAY = DATE '1990-01-01', IS_WAR = FALSE WHERE PERS_ID = ?", listed);

        Parent view = open("okved_clarificationMenu");
        TableView<ClarifiedOkvedItem> table = (TableView<ClarifiedOkvedItem>) view.lookup("#okvedClarificationTableView");
        Supplier<ClarifiedOkvedItem> row = () -> table.getItems().stream().filter(i -> i.getPersId() == listed).findFirst().orElse(null);
        // Listed but not clarified until an OKVED is chosen on the card.
        assertFalse(onFx(() -> row.get().getClarified()));
        assertTrue(onFx(() -> table.getItems().stream().noneMatch(i -> i.getPersId() == notListed)));

        // A double click opens the card on its mobilisation order tab, which asks for the OKVED.
        TabPane tabs = (TabPane) main.getNamespace().get("mainTabPane");
        runFx(() -> {
            table.getSelectionModel().select(row.get());
            // A primary button click with a click count of 2 on the table, as a double click
            // delivers it.
            Event.fireEvent(table, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, false, null));
        });
        // The card first shows a notice; only its opening words are checked.
        assertTrue(answerDialog(null).startsWith("Для корректного бронирования работника"));
        // main windows of other tests open the card too, each with its notice
        while (onFx(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane))) {
            // Each remaining dialog is answered until none is left open.
            answerDialog(null);
        }
        Parent card = onFx(() -> {
            // The card opens as the selected tab, whose id is PersonalCard_ followed by the person
            // id.
            assertEquals("PersonalCard_" + listed, tabs.getSelectionModel().getSelectedItem().getId());
            Parent content = (Parent) tabs.getSelectionModel().getSelectedItem().getContent();
            content.applyCss();
            return content;
        });
        // The card's inner tab pane is on index 4, the tab that asks for the OKVED.
        assertEquals(4, onFx(() -> ((TabPane) card.lookup("#personalCardMainTabPane")).getSelectionModel().getSelectedIndex()));

        // The OKVED chosen there and saved shows as clarified after «Обновить».
        runFx(() -> {
            card.applyCss();
            SearchableComboBox okveds = (SearchableComboBox) card.lookup("#codeOkvedComboBox");
            // Picks the item whose id is the first OKVED inserted, code 01.1.
            okveds.setValue(okveds.initialItemsProperty().get().stream().filter(i -> Integer.valueOf(okved).equals(i.id())).findFirst().orElseThrow());
        });
        // Save shows a blocking confirmation, so it is fired later and answered from the test
        // thread.
        Platform.runLater(() -> ((Button) card.lookup("#saveBtn")).fire());
        assertEquals("Данные успешно сохранены!", answerDialog(null));
        runFx(() -> ((Button) view.lookup("#reloadBtn")).fire());
        // «Обновить» reloads the list, and the saved OKVED now marks the row as clarified.
        assertTrue(onFx(() -> row.get().getClarified()));
    }

    /** Fires a menu item of the main window, as a click does, and returns the content of the tab it opens. */
    private Parent open(String menuId) throws Exception {
        // Runs on the FX thread and searches the items of every menu in mainMenu by id; the opened
        // view is taken as the last tab, so the item must add its tab at the end.
        return onFx(() -> {
            MenuBar bar = (MenuBar) ((Parent) main.getRoot()).lookup("#mainMenu");
            bar.getMenus().stream().flatMap(m -> m.getItems().stream())
                    .filter(i -> menuId.equals(i.getId())).findFirst().orElseThrow().fire();
            TabPane tabs = (TabPane) main.getNamespace().get("mainTabPane");
            Parent content = (Parent) tabs.getTabs().getLast().getContent();
            // CSS is applied so that nodes created by skins can be found by lookup.
            content.applyCss();
            return content;
        });
    }

    /** Fires the edit commit a cell fires when its edit is confirmed. */
    private static <S> void commit(TableView<S> table, String columnId, S row) {
        // Only visible leaf columns are searched; an unknown id throws NoSuchElementException.
        TableColumn<S, ?> column = (TableColumn<S, ?>) table.getVisibleLeafColumns().stream()
                .filter(c -> columnId.equals(c.getId())).findFirst().orElseThrow();
        // The event carries null as its new value, because the row object has already been changed
        // by the caller.
        Event.fireEvent(column, new TableColumn.CellEditEvent<>(table,
                new TablePosition<>(table, table.getItems().indexOf(row), column), TableColumn.editCommitEvent(), null));
    }

    /** The delete menu's items: 0 by dates, 1 the selected rows. */
    private static MenuItem item(Parent view, int index) {
        // Both delete actions are items of the same MenuButton.
        return ((MenuButton) view.lookup("#deleteBtn")).getItems().get(index);
    }

    private static Stage dialog(String title) {
        // Returns null while no window has that title, which lets waitFor poll for the dialog to
        // appear.
        return Window.getWindows().stream().filter(w -> w instanceof Stage s && title.equals(s.getTitle()))
                .map(Stage.class::cast).findFirst().orElse(null);
    }

    private List<LocalDate> changes(int persId) {
        // Reads straight from the database, so the check does not depend on the table's reload.
        return jdbc.queryForList("SELECT CHANGE_DATE FROM PERSONCHANGES WHERE PERS_ID = ?", LocalDate.class, persId);
    }

    private int okpdtr() {
        // The code is set after the insert because it is built from the generated id: id 5 gets
        // code 885.
        int id = insert("INSERT INTO KOKPDTR (KOKPDTR_NAME) VALUES (?)", unique("Профессия"));
        jdbc.update("UPDATE KOKPDTR SET KOKPDTR_CODE = ? WHERE KOKPDTR_ID = ?", "88" + id, id);
        return id;
    }

    /** A post of the given Form 6 category with its staff list row in the department. */
    private int form6Post(int dep, int cprofId, int generalQty, int wartimePlan) {
        // CPROF2015_ID is the Form 6 row the post counts in, for example 410; IS_OLD and IS_IGNORE
        // are false.
        int postId = insert("INSERT INTO KPOST (POST_NAME, CPROF2015_ID, IS_OLD, IS_IGNORE) VALUES (?, ?, FALSE, FALSE)",
                unique("Должность"), cprofId);
        jdbc.update("INSERT INTO STAFF_LIST (DEP_ID, POST_ID, GENERAL_QTY, WARTIME_PLAN) VALUES (?, ?, ?, ?)",
                dep, postId, generalQty, wartimePlan);
        return postId;
    }

    private static Map<Integer, Form62015> rows(TableView<Form62015> table) {
        // Keyed by category id; toMap throws if two rows share the same id.
        return table.getItems().stream().collect(Collectors.toMap(Form62015::getCprofId, r -> r));
    }

    private static List<Integer> delta(Form62015 before, Form62015 after) {
        List<java.util.function.Function<Form62015, Integer>> counts = List.of(Form62015::getTotal,
                Form62015::getWartimePlan, Form62015::getOfficerGPZ, Form62015::getSoldierGPZ, Form62015::getTotalGPZ,
                Form62015::getOfficerBron, Form62015::getTotalBron, Form62015::getGodnB, Form62015::getMirGPP,
                Form62015::getMobGPP, Form62015::getMobGPZ);
        // Each count as after minus before, in the order of the list above; for example, an after
        // total of 12 and a before total of 5 give 7.
        return counts.stream().map(c -> c.apply(after) - c.apply(before)).toList();
    }

    /** Waits for what the views load in the background (on the FX thread, so the table is read safely). */
    private static void waitFor(Supplier<Boolean> condition) throws Exception {
        // Up to 100 tries 100 ms apart (about 10 seconds), then an AssertionError.
        for (int i = 0; i < 100; i++) {
            // The condition is evaluated on the FX thread, so table items are read on the thread
            // that changes them.
            if (onFx(condition::get)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Не дождались");
    }
}
