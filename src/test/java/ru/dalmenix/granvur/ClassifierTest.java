/*
 * Drives the classifier screens end to end: each test opens a classifier tab through the main
 * window's menu under a chosen set of authorities, presses its buttons on the FX thread, and
 * checks both the widgets and the rows ClassifierService reads back from the database. The scene
 * is built on the first open call and kept in a static field, so later tests reuse the same window
 * and main tab pane. Buttons whose handlers raise a dialog are fired through Platform.runLater,
 * leaving the test thread free to answer it with FxTestBase.answerDialog. One test also checks
 * classifier metadata against the entity classes by reflection, and one calls the service directly
 * for its validation messages.
 */
package ru.dalmenix.granvur;

import jakarta.persistence.GeneratedValue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.model.KlData;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;
import ru.dalmenix.granvur.model.validator.OkpdtrCodeValidator;
import ru.dalmenix.granvur.repository.KlDataRepository;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.ReflectionUtil;
import ru.dalmenix.granvur.service.SettingsService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Classifiers as the main window opens them from Исходные данные ВУР -> Базовые справочники:
 * classifier.fxml with its table built from KL_DATA / KL_FLD, saved through ClassifierService into H2.
 */
class ClassifierTest extends DbTestBase {

    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private ClassifierService classifierService;
    @Autowired
    private KlDataRepository klDataRepository;
    @Autowired
    private SettingsService settingsService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Shared by all tests in the class: open creates it once and never resets it, so the main
     * window and its tabs outlive each test.
     */
    private static Scene scene;

    @BeforeAll
    static void startFx() {
        // Every test here touches FX nodes, so the toolkit is started once before any of them.
        FxTestBase.startFx();
    }

    @Test
    void delayRowIsRefusedSavedEditedExportedAndDeletedUnlessReferenced() throws Exception {
        // Opened with EDIT as well as PRINT, so the add, edit and delete buttons are usable on
        // KDELAY.
        Tab tab = open("KDELAY", "EDIT", "PRINT");
        TableView<Map<String, Object>> table = FxTestBase.onFx(() -> (TableView) tab.getContent().lookup("#classifierTableView"));
        // The nanoTime suffix makes the name unique across runs, so the lookups by DELAYNAME below
        // find only this test's row.
        String name = "Отсрочка " + System.nanoTime();

        // The new row is taken to be the last one in the table, which is why the steps below use
        // size() - 1 as its index.
        FxTestBase.runFx(() -> button(tab, "#addBtn").fire());
        // The text area commits on focus loss, so the window must hold the focus (a dialog shown
        // before may have taken it).
        FxTestBase.runFx(() -> scene.getWindow().requestFocus());
        // Polls up to 50 times, 100 ms apart (about 5 s), stopping early once the window reports
        // focus; if it never does, the test goes on without failing here.
        for (int i = 0; i < 50 && !FxTestBase.onFx(() -> scene.getWindow().isFocused()); i++) {
            Thread.sleep(100);
        }
        FxTestBase.runFx(() -> {
            int row = table.getItems().size() - 1;
            // The name is typed into the cell's text area; a click on another row cancels the
            // edit before the area loses the focus, and the typed name is kept.
            table.edit(row, cell(table, row, "DELAYNAME").getTableColumn());
            ((TextArea) cell(table, row, "DELAYNAME").getGraphic()).setText(name);
            table.edit(-1, null);
            table.requestFocus();
            // The second column is set through commitEdit on its cell, so it needs no typing or
            // focus change.
            cell(table, row, "DELAYTEXT").commitEdit("на время обучения");
        });
        // Neither soldiers nor officers ticked: the class-level check refuses the row.
        Platform.runLater(() -> button(tab, "#confirmBtn").fire());
        // The text answerDialog returns is compared with the refusal message the class-level check
        // produces.
        assertEquals("Отметьте хотя бы один состав: солдаты или офицеры", FxTestBase.answerDialog(null));

        // Ticking SOLDIER satisfies that check, so this confirm saves the row.
        FxTestBase.runFx(() -> {
            ((CheckBox) cell(table, table.getItems().size() - 1, "SOLDIER").getGraphic()).fire();
            button(tab, "#confirmBtn").fire();
        });
        // The row is read through the service, not the table, so the assertions are about what
        // reached the database.
        Map<String, Object> saved = FxTestBase.onFx(() -> row(name));
        assertEquals(Boolean.TRUE, saved.get("SOLDIER"));
        // A successful confirm leaves edit mode, so the table is read-only again.
        assertFalse(FxTestBase.onFx(() -> table.isEditable()));

        FxTestBase.runFx(() -> {
            // Edit mode is entered again, and the row is found by its name rather than by the
            // index it was added at.
            button(tab, "#editBtn").fire();
            cell(table, rowIndex(table, name), "DELAYTEXT").commitEdit("по состоянию здоровья");
            button(tab, "#confirmBtn").fire();
        });
        assertEquals("по состоянию здоровья", FxTestBase.onFx(() -> row(name)).get("DELAYTEXT"));

        // Excel export writes the visible columns of the shown rows into the reports folder.
        Path report = Path.of(settingsService.getReportsDir(), "Отсрочки.xlsx");
        // The old report is removed first, so readsBack cannot pass on a file left by an earlier
        // run.
        Files.createDirectories(report.getParent());
        Files.deleteIfExists(report);
        FxTestBase.runFx(() -> button(tab, "#toExcelBtn").fire());
        assertTrue(readsBack(report, name));
        // Without xdg-open (a machine with no desktop) the file is written and opening it fails.
        if (Stream.of(System.getenv("PATH").split(File.pathSeparator)).noneMatch(p -> Files.isExecutable(Path.of(p, "xdg-open")))) {
            assertEquals("Ошибка при выгрузке в Microsoft Excel.", FxTestBase.answerDialog(null));
        }

        // A row a card refers to stays, with its message; once free it is deleted.
        jdbcTemplate.update("INSERT INTO PERSON (FAM, DELAY_ID) VALUES (?, ?)", name, saved.get("ID"));
        delete(tab, table, name);
        assertEquals("Невозможно удалить выбранную запись, т.к. на нее присутствуют ссылки!", FxTestBase.answerDialog(null));
        assertNotNull(FxTestBase.onFx(() -> row(name)));
        // Removing the card frees the row, so the second delete goes through and the lookup
        // returns null.
        jdbcTemplate.update("DELETE FROM PERSON WHERE FAM = ?", name);
        delete(tab, table, name);
        assertEquals(null, FxTestBase.onFx(() -> row(name)));
    }

    @Test
    void everyClassifierMapsItsEntityAndOpensFromTheMenuAsItsStatusAllows() throws Exception {
        // Every KL_DATA row is checked, and an empty table would make the loop prove nothing,
        // hence the first assertion.
        List<KlData> all = klDataRepository.findAll();
        assertFalse(all.isEmpty());
        for (KlData kl : all) {
            // Each KL_NAME must map to an entity class in ClassifierService.tableToClass; the name
            // is the failure message.
            Class<?> cl = ClassifierService.tableToClass.get(kl.getKlName());
            assertNotNull(cl, kl.getKlName());
            // The id field is used twice: for the rule on FULL just below and to name the one key
            // column expected further down.
            Field id = ReflectionUtil.getClassIdField(cl);
            // Hand-set keys: new rows could not be saved, so the classifier is never FULL.
            if (Objects.isNull(id.getAnnotation(GeneratedValue.class))) {
                assertNotEquals(ClassifierEditStatus.FULL, kl.getIsEdit(), kl.getKlName());
            }
            Map<String, KlFldDto> fields = classifierService.getClassifierFields(kl);
            fields.values().forEach(f -> assertNotNull(f.getFldClass(), kl.getKlName() + "." + f.getFldName()));
            // The key columns must be exactly one name: the key of getClassFieldsMap whose field
            // is the id field, so a classifier with two columns marked key, or none, fails.
            assertEquals(List.of(ReflectionUtil.getClassFieldsMap(cl).entrySet().stream()
                            .filter(e -> e.getValue().equals(id)).findFirst().orElseThrow().getKey()),
                    fields.values().stream().filter(KlFldDto::getIsKey).map(KlFldDto::getFldName).toList(), kl.getKlName());
        }
        // Each tab is closed after its check, so the main tab pane does not grow across the loop.
        for (KlData kl : classifierService.getClassifiersMetaData()) {
            Tab tab = open(kl.getKlName(), "EDIT", "PRINT");
            FxTestBase.runFx(() -> {
                assertEquals(kl.getKlName(), tab.getId());
                TableView<?> table = (TableView<?>) tab.getContent().lookup("#classifierTableView");
                // One table column is expected per field from getClassifierFields.
                assertEquals(classifierService.getClassifierFields(kl).size(), table.getColumns().size(), kl.getKlName());
                // Add is enabled only for FULL and edit is disabled only for NO, so any other
                // status allows editing but not adding.
                assertEquals(kl.getIsEdit() != ClassifierEditStatus.FULL, button(tab, "#addBtn").isDisable(), kl.getKlName());
                assertEquals(kl.getIsEdit() == ClassifierEditStatus.NO, button(tab, "#editBtn").isDisable(), kl.getKlName());
                tab.getTabPane().getTabs().remove(tab);
            });
        }
    }

    @Test
    void serviceRefusesDuplicateCodesAndOutOfRangeValuesWithTheirMessages() throws Exception {
        // The validator keeps the last started context in a static field: a context another test
        // started and closed since would be the one it asks.
        context.getBean(OkpdtrCodeValidator.class).setApplicationContext(context);
        // The remainder keeps the code to at most nine digits, e.g. 123456789012 % 1_000_000_000 =
        // 456789012, still unique enough per run for the duplicate to be this test's own row.
        String code = String.valueOf(System.nanoTime() % 1_000_000_000L);
        Map<String, Object> okpdtr = classifierService.getNewClassifierItem("KOKPDTR");
        okpdtr.put("KOKPDTR_CODE", code);
        okpdtr.put("KOKPDTR_NAME", "Профессия " + code);
        // The first save of the code succeeds.
        assertNotNull(classifierService.saveClassifierItem("KOKPDTR", okpdtr));
        // Clearing the ID makes the same map a new row again, so the second save carries a code
        // that is already stored.
        okpdtr.put("KOKPDTR_ID", null);
        assertEquals("Код ОКПДТР уже есть в справочнике",
                assertThrows(AppException.class, () -> classifierService.saveClassifierItem("KOKPDTR", okpdtr)).getMessage());

        Map<String, Object> napr = classifierService.getNewClassifierItem("KNAPR");
        napr.put("NAPR_NAME", "Направление " + code);
        // 13 is one month past the limit the message states.
        napr.put("TIME_M", 13);
        assertEquals("Срок обучения: месяцев не более 12",
                assertThrows(AppException.class, () -> classifierService.saveClassifierItem("KNAPR", napr)).getMessage());
    }

    @Test
    void userWithoutTheEditRightIsToldAndOnlyViewsAndExports() throws Exception {
        // Only PRINT is granted, so the tab opens after a notice that editing is not allowed.
        Tab tab = open("KUZ", "PRINT");
        assertEquals("В вашей учетной записи нет права на редактирование.\nДоступен только просмотр.", FxTestBase.answerDialog(null));
        FxTestBase.runFx(() -> {
            // Each of the three editing buttons must be disabled; the id is the failure message.
            for (String id : List.of("#addBtn", "#editBtn", "#deleteBtn")) {
                assertTrue(button(tab, id).isDisable(), id);
            }
            assertFalse(button(tab, "#toExcelBtn").isDisable());
            // The tab is closed so later tests start without it.
            tab.getTabPane().getTabs().remove(tab);
        });
    }

    /** Opens the classifier from the main window's menu, as a user with these rights does, and returns its tab. */
    private Tab open(String klName, String... rights) throws Exception {
        FxTestBase.runFx(() -> {
            // The authentication is replaced on every call, so each test sees only the rights it
            // passes; the same list is given to the principal and to the token.
            SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                    new User("classif", "classif", AuthorityUtils.createAuthorityList(rights)), null,
                    AuthorityUtils.createAuthorityList(rights)));
            // The main window is built and shown only on the first call; later calls reuse it.
            if (Objects.isNull(scene)) {
                FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/main.fxml"));
                scene = new Scene(loader.<Parent>load(), 1400, 900);
                ((MainController) loader.getController()).init(new SimpleObjectProperty<>(context), true);
                Stage stage = new Stage();
                stage.setScene(scene);
                stage.show();
            }
            FormsUtil.fireMenuItemActionEvent(scene, klName);
        });
        // Returns whatever tab the main tab pane has selected after the menu item fired, which is
        // taken to be the classifier just opened.
        return FxTestBase.onFx(() -> ((TabPane) scene.lookup("#mainTabPane")).getSelectionModel().getSelectedItem());
    }

    private static Button button(Tab tab, String id) {
        // CSS is applied before the lookup so the content's nodes are in place to be found.
        tab.getContent().applyCss();
        return (Button) tab.getContent().lookup(id);
    }

    @SuppressWarnings("unchecked")
    private static TableCell<Map<String, Object>, Object> cell(TableView<Map<String, Object>> table, int row, String column) {
        // Cells exist only for rows in view, so the table is scrolled and laid out first; the cell
        // is matched by row index and column id, and orElseThrow fails the test when none is
        // shown.
        table.scrollTo(row);
        table.layout();
        return table.lookupAll(".table-cell").stream()
                .map(node -> (TableCell<Map<String, Object>, Object>) node)
                .filter(c -> c.getIndex() == row && column.equals(c.getTableColumn().getId()))
                .findFirst().orElseThrow();
    }

    private static int rowIndex(TableView<Map<String, Object>> table, String name) {
        // Throws when no row has that DELAYNAME; indexOf returns the position of the first equal
        // map.
        return table.getItems().indexOf(table.getItems().stream().filter(r -> name.equals(r.get("DELAYNAME"))).findFirst().orElseThrow());
    }

    private Map<String, Object> row(String name) {
        // Returns null when no row has the name, which the last assertion of the first test relies
        // on.
        return classifierService.getClassifierItems("KDELAY", null, true).stream()
                .filter(r -> name.equals(r.get("DELAYNAME"))).findFirst().orElse(null);
    }

    /** Selects the row, presses Удалить and answers Да. */
    private static void delete(Tab tab, TableView<Map<String, Object>> table, String name) throws Exception {
        FxTestBase.runFx(() -> table.getSelectionModel().clearAndSelect(rowIndex(table, name)));
        Platform.runLater(() -> button(tab, "#deleteBtn").fire());
        // The confirmation is answered with the Да button.
        assertEquals("Вы действительно хотите удалить выделенные записи?", FxTestBase.answerDialog("Да"));
        // The answer returns before the handler goes on to post the deletion: let it post.
        FxTestBase.runFx(() -> { });
    }

    private static boolean readsBack(Path report, String name) throws Exception {
        // Up to 100 tries 100 ms apart (about 10 s); a read that throws is retried, but a workbook
        // that opens without the name returns false at once.
        for (int i = 0; i < 100; i++) {
            if (Files.exists(report) && Files.size(report) > 0) {
                try (XSSFWorkbook book = new XSSFWorkbook(report.toFile())) {
                    var sheet = book.getSheetAt(0);
                    for (var row : sheet) {
                        // Only the first column of each row is compared, as the cell's text.
                        if (row.getCell(0) != null && name.equals(row.getCell(0).toString())) {
                            return true;
                        }
                    }
                    return false;
                } catch (Exception e) {
                    // still being written
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
