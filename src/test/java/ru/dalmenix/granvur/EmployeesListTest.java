/*
 * For each test, opens the employees list in its own stage, seeded with three cards that carry a
 * per-test surname, and posts a surname filter through the event bus. The tests then press
 * buttons, fill dialogs and scroll the table the way a user would. All UI access goes through
 * FxTestBase's helpers so that it runs on the FX thread, while the test thread polls with waitFor
 * until the table or a window reaches the expected state. Each test ends by closing the list
 * through its controller and only then closing the stage.
 */
package ru.dalmenix.granvur;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.SearchableComboBox;
import org.controlsfx.control.tableview2.FilteredTableView;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

import ru.dalmenix.granvur.controller.employees_list.EmployeesListController;
import ru.dalmenix.granvur.controller.events.EmployeesListFiltersDefinedEvent;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;
import ru.dalmenix.granvur.service.SettingsService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

/**
 * The employees list (J5) and its filters dialog (J6) through the real views, controllers,
 * services and database.
 */
class EmployeesListTest extends DbTestBase {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SettingsService settingsService;

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh surname ending in six
     * digits of nanoTime; the EQUALS filter then shows only that test's cards.
     */
    private final String fam = "Картотеков" + System.nanoTime() % 1_000_000;
    private Stage stage;
    private Parent root;
    private EmployeesListController controller;
    private FilteredTableView<EmployeesListItemDto> table;

    @BeforeAll
    static void startFx() {
        FxTestBase.startFx();
    }

    @BeforeEach
    @SuppressWarnings("unchecked")
    void openList() throws Exception {
        // Sorted by FIO the cards are Анна, Иван, Олег, so Анна, taken off the register yesterday,
        // is row 0 in every test. Birth years 1980, 1995 and 2000 put cards on both sides of the
        // 1990 bound the filter test uses.
        person("Иван", LocalDate.of(1980, 5, 1), null);
        person("Анна", LocalDate.of(1995, 5, 1), LocalDate.now().minusDays(1));
        person("Олег", LocalDate.of(2000, 5, 1), null);
        // The authentication is set inside runFx because SecurityContextHolder keeps it per thread
        // by default and the controller runs on the FX thread. The user gets the EDIT and PRINT
        // rights.
        runFx(() -> {
            var rights = List.of(new SimpleGrantedAuthority("EDIT"), new SimpleGrantedAuthority("PRINT"));
            SecurityContextHolder.getContext().setAuthentication(
                    UsernamePasswordAuthenticationToken.authenticated(new User("admin", "-", rights), null, rights));
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/cards/employees_list.fxml"));
            root = loader.load();
            Tab tab = new Tab("Картотека", root);
            tab.setId("employees_listMenu");
            TabPane tabs = new TabPane(tab);
            stage = new Stage();
            stage.setScene(new Scene(tabs, 1200, 600));
            stage.show();
            controller = loader.getController();
            controller.init(context, tabs, false);
            table = (FilteredTableView<EmployeesListItemDto>) root.lookup("#employeesTable");
            // Only this test's cards: the database is shared by the whole run.
            StringSearchFilter filter = StringSearchFilter.of("fam", "Фамилия", null, "FAM");
            filter.setType(StringSearchFilter.ExpressionType.EQUALS);
            filter.setValue(fam);
            FxApplication.fxEventBus.post(new EmployeesListFiltersDefinedEvent(List.of(filter)));
        });
    }

    @AfterEach
    void closeList() throws Exception {
        // The controller's close handling runs before the window goes away; the column-set test
        // relies on this handling also saving the column set.
        runFx(() -> {
            controller.onCloseRequest(null);
            stage.close();
        });
    }

    @Test
    void listShowsTheInsertedCardsWithTotalAndHighlight() throws Exception {
        // The list comes sorted by FIO.
        assertEquals(List.of(fam + " А.П.", fam + " И.П.", fam + " О.П."), rows(3));
        assertEquals("3", total("3"));
        // A card taken off the register yesterday is highlighted, and the legend tells why.
        waitFor(() -> onFx(() -> table.getItems().get(0).getCssClass()) != null);
        assertEquals("w_dend", onFx(() -> table.getItems().get(0).getCssClass()));
        // Row 0, Анна, is selected before Подсветка is pressed, so the legend describes her card.
        runFx(() -> table.getSelectionModel().select(0, table.getColumns().get(0)));
        clickLater("Подсветка");
        Parent legend = waitForWindow("#infoLabel");
        assertEquals("Снят с воинского учета", onFx(() -> ((Label) legend.lookup("#infoLabel")).getText()));
        assertTrue(onFx(() -> legend.lookup("#infoColor").getStyleClass().contains("w_dend")));
        // Hiding the legend keeps its window out of later waitForWindow searches.
        runFx(() -> legend.getScene().getWindow().hide());
    }

    @Test
    void filtersDialogNarrowsTheList() throws Exception {
        // Waits for the first load before the dialog is opened.
        rows(3);
        clickLater("Фильтры");
        Parent dialog = waitForWindow("#filtersComboBox");
        runFx(() -> {
            // The name rule (not equal to Олег) removes Олег, and the birth date rule (from
            // 1990-01-01) removes Иван, born 1980, so only Анна, born 1995, remains.
            choose(dialog, "Имя");
            ((ComboBox<StringSearchFilter.ExpressionType>) dialog.lookup("#expressionComboBox"))
                    .setValue(StringSearchFilter.ExpressionType.NOT_EQUALS);
            ((TextField) dialog.lookup("#valueTextField")).setText("Олег");
            button(dialog, "Сохранить условие").fire();
            choose(dialog, "Дата рождения");
            dialog.lookupAll(".radio-button").stream().map(RadioButton.class::cast)
                    .filter(b -> b.getText().equals("ДИАПАЗОН")).findFirst().orElseThrow().setSelected(true);
            ((CheckBox) dialog.lookup("#from")).setSelected(true);
            ((DatePicker) dialog.lookup("#fromDate")).setValue(LocalDate.of(1990, 1, 1));
            button(dialog, "Сохранить условие").fire();
            // The dialog lists the surname condition it opened with and the two new ones; Apply
            // hands them to the list and closes.
            assertEquals(3, ((Parent) dialog.lookup("#filtersPane")).getChildrenUnmodifiable().size());
            ((Button) dialog.lookup("#applyBtn")).fire();
        });
        assertEquals(List.of(fam + " А.П."), rows(1));

        // An unticked «с» drops the lower bound though the picker keeps its date.
        clickLater("Фильтры");
        Parent again = waitForWindow("#filtersComboBox");
        runFx(() -> {
            choose(again, "Дата рождения");
            ((CheckBox) again.lookup("#from")).setSelected(false);
            button(again, "Сохранить условие").fire();
            ((Button) again.lookup("#applyBtn")).fire();
        });
        // Once the lower bound is dropped, Иван returns, while the name rule still keeps Олег out.
        assertEquals(List.of(fam + " А.П.", fam + " И.П."), rows(2));
    }

    @Test
    void reloadThenScrollingToTheEndLoadsTheNextPage() throws Exception {
        rows(3);
        // The sixty extra cards share the test surname, so the filter keeps them. Their initials
        // Я.П. sort them after the first three cards, which stay at the top of the first page.
        jdbc.batchUpdate("INSERT INTO PERSON (FAM, IM, OTCH) VALUES (?, ?, ?)",
                IntStream.range(0, 60).mapToObj(i -> new Object[]{fam, "Яков", "Петрович"}).toList());
        runFx(() -> button(root, "Обновить").fire());
        // A page holds 60 cards; the total counts them all.
        assertEquals(60, rows(60).size());
        assertEquals("63", total("63"));
        // Moving the vertical scroll bar to its end asks for the next page, which brings the
        // remaining 63 − 60 = 3 rows.
        runFx(() -> {
            ScrollBar bar = (ScrollBar) table.lookup(".scroll-bar:vertical");
            bar.setValue(bar.getMax());
        });
        assertEquals(63, rows(63).size());
    }

    @Test
    void deleteAsksFirstThenRemovesTheCardAndLogsEvent5() throws Exception {
        rows(3);
        // The id of row 0, Анна's card, is kept so that the database can be checked after the
        // deletion.
        Integer id = onFx(() -> table.getItems().get(0).getPersId());
        runFx(() -> table.getSelectionModel().select(0, table.getColumns().get(0)));
        clickLater("Удалить");
        // Answering Нет must leave all three cards in place.
        assertEquals("Вы действительно хотите удалить выделенную личную карточку?", answerDialog("Нет"));
        assertEquals(3, rows(3).size());
        clickLater("Удалить");
        answerDialog("Да");
        assertEquals(List.of(fam + " И.П.", fam + " О.П."), rows(2));
        // The card must be gone from PERSON, and exactly one EVENT_LOG row of type 5 must name it.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM PERSON WHERE PERS_ID = ?", Integer.class, id));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_TYPE_ID = 5 AND PERS_ID = ?", Integer.class, id));
    }

    @Test
    void columnSetDialogHidesAColumnAndSavesTheSet() throws Exception {
        rows(3);
        clickLater("Колонки");
        Parent dialog = waitForWindow("#columnsSetPane");
        runFx(() -> {
            ((CheckBox) dialog.lookup("#MALE")).setSelected(false);
            ((Button) dialog.lookup("#applyBtn")).fire();
        });
        // The checkbox and the column share the id MALE, so the unticked column is found by that
        // id.
        assertFalse(onFx(() -> table.getColumns().stream().filter(c -> c.getId().equals("MALE")).findFirst().orElseThrow().isVisible()));
        // Saved once the dialog has returned; closing an earlier list saved the set too.
        waitFor(() -> saved().contains("MALE:false:"));
        assertTrue(saved().contains("MALE:false:"));
        assertEquals(3, rows(3).size());
    }

    private String saved() {
        // String.valueOf turns a missing setting into the text null, so the contains check fails
        // rather than throwing.
        return String.valueOf(settingsService.getAppSettingsByName("employees-list_columns"));
    }

    private void person(String im, LocalDate birthday, LocalDate wDend) {
        // PERS_ID is left to the database. The patronymic Петрович gives every card the initial П.
        jdbc.update("INSERT INTO PERSON (FAM, IM, OTCH, BIRTHDAY, W_DEND) VALUES (?, ?, ?, ?, ?)",
                fam, im, "Петрович", birthday, wDend);
    }

    /** Waits until the table holds the given number of rows and returns their FIO in order. */
    private List<String> rows(int count) throws Exception {
        Callable<List<String>> fios = () -> table.getItems().stream().map(EmployeesListItemDto::getFio).toList();
        // The count must match exactly, so a table of any other size keeps the wait going until it
        // times out.
        waitFor(() -> onFx(fios).size() == count);
        return onFx(fios);
    }

    /** The FIO column's total, once it shows the expected one. */
    private String total(String expected) throws Exception {
        // The label is found through the stat-label style class; lookup returns the first node
        // that matches.
        Callable<String> total = () -> ((Label) root.lookup(".stat-label")).getText();
        waitFor(() -> expected.equals(onFx(total)));
        return onFx(total);
    }

    /**
     * Polls every 100 ms for at most 100 tries, about ten seconds, and returns quietly on timeout,
     * so the assertion after it is what reports a failure. The condition runs on the calling
     * thread, so callers wrap FX reads in onFx.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
    }

    private void clickLater(String text) throws Exception {
        // The lookup runs on the FX thread through onFx; only the firing is deferred.
        Button button = onFx(() -> button(root, text));
        // The dialogs block the code that opens them.
        Platform.runLater(button::fire);
    }

    /**
     * Matches the exact button text anywhere under the given node and throws if no button has it.
     */
    private static Button button(Parent parent, String text) {
        return parent.lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static void choose(Parent dialog, String displayName) {
        SearchableComboBox<Object> combo = (SearchableComboBox<Object>) dialog.lookup("#filtersComboBox");
        // The combo's converter turns the displayed name back into its item, so the filter is
        // chosen by the text a user sees.
        combo.setValue(combo.getConverter().fromString(displayName));
    }

    /** The root of the window holding the node, once it shows. */
    private static Parent waitForWindow(String selector) throws Exception {
        // Every open window is searched, the main stage included, and the first one holding a
        // match wins. A selector must therefore exist only in the wanted window.
        Callable<Node> node = () -> Window.getWindows().stream()
                .map(w -> w.getScene().getRoot().lookup(selector))
                .filter(Objects::nonNull).findFirst().orElse(null);
        waitFor(() -> onFx(node) != null);
        // The node is looked up again rather than reused, and the root of its scene is returned.
        return onFx(() -> node.call().getScene().getRoot());
    }
}
