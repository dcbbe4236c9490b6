/*
 * Drives Word form generation end to end over the Spring context and a running JavaFX toolkit.
 * Before any test, user.dir is pointed at a fresh temporary folder and FxApplication's own
 * start-up steps are invoked by reflection, so the Reports folder and the unpacked templates
 * appear there; afterwards user.dir is restored. Each test either builds a FormUniversalController
 * or calls WordProcessingService directly, lets it write a .docx under Reports, and reads the text
 * back with POI's extractor. Where generation may show a dialog, it is started with
 * Platform.runLater and the dialog is answered from the test thread, because a shown dialog blocks
 * the code that opened it.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.dalmenix.granvur.controller.FormUniversalController;
import ru.dalmenix.granvur.controller.events.PersonalCardSelectedEvent;
import ru.dalmenix.granvur.model.dto.PersonFormDto;
import ru.dalmenix.granvur.service.FormUniversalService;
import ru.dalmenix.granvur.service.PersonService;
import ru.dalmenix.granvur.service.WordProcessingService;

/**
 * Word forms on the real templates of forms.zip, unpacked the way the program does at start into a
 * temporary working folder: a table form, a person form, a many-pages form and a refusal.
 */
class FormsTest extends DbTestBase {

    /**
     * userDir keeps the original user.dir for restoreUserDir; workDir is the temporary folder that
     * every Reports path in these tests is resolved against.
     */
    private static String userDir;
    private static Path workDir;

    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private PersonService personService;

    @BeforeAll
    static void unpackTemplates() throws Exception {
        // The class extends DbTestBase rather than FxTestBase, so the toolkit has to be started
        // here before any controller builds a window or shows a dialog.
        FxTestBase.startFx();
        userDir = System.getProperty("user.dir");
        workDir = Files.createTempDirectory("granvur-forms");
        // user.dir is changed before the start-up steps run, and the tests then expect the
        // generated forms under workDir/Reports.
        System.setProperty("user.dir", workDir.toString());
        FxApplication app = new FxApplication();
        // The reports folder is created before the templates are copied. setAccessible lets invoke
        // reach these methods whatever their declared access.
        for (String name : List.of("createReportsDir", "copyFormTemplatesDir")) {
            Method method = FxApplication.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(app);
        }
    }

    @AfterAll
    static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
        OrgCardTest.leaveBus();
    }

    private static String text(String file) throws Exception {
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(workDir.resolve("Reports").resolve(file).toFile()));
             XWPFWordExtractor extractor = new XWPFWordExtractor(doc)) {
            return extractor.getText();
        }
    }

    private FormUniversalController form(String template, PersonFormDto person) {
        FormUniversalController controller = new FormUniversalController();
        // The template name is passed both as the form and as the last argument; the
        // training-centre test passes the window title in that position instead.
        controller.init(context, template, person, false, false, template);
        return controller;
    }

    /**
     * Inserts a working, non-student person with fixed given names and birthday, then returns the
     * highest PERS_ID carrying that surname, so a surname reused across tests resolves to the
     * newest row. Passing null for wuchet2DocId leaves the person without a certificate document.
     */
    private Integer person(String fam, Integer wuchet2DocId) {
        jdbc.update("INSERT INTO PERSON (FAM, IM, OTCH, BIRTHDAY, WCAT, IS_WAR, WUCHET2_IS_WORK, WUCHET2_DOC_ID, IS_STUDENT) "
                + "VALUES (?, 'Иван', 'Петрович', DATE '1980-05-04', 'А', TRUE, FALSE, ?, FALSE)", fam, wuchet2DocId);
        return jdbc.queryForObject("SELECT MAX(PERS_ID) FROM PERSON WHERE FAM = ?", Integer.class, fam);
    }

    @Test
    void tableFormFillsItsTemplateTableFromTheDataSource() throws Exception {
        // A table form does not depend on a person, so null is passed and the file is named after
        // the template alone: form19.docx.
        form("form19", null).preGenerate();

        String text = text("form19.docx");
        // Both the $TABLE( marker and the \printName\ field must have been replaced.
        assertThat(text).contains("форма 19").doesNotContain("$TABLE(").doesNotContain("\\printName\\");
        int rows = context.getBean(FormUniversalService.class).getForm6_19List().size();
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(workDir.resolve("Reports/form19.docx").toFile()))) {
            assertThat(doc.getTables()).hasSizeGreaterThan(0);
            // The first table has one header row plus one row per item of getForm6_19List: 3 items
            // give 4 rows. isGreaterThan(1) also requires the data source to be non-empty.
            assertThat(doc.getTables().get(0).getRows().size()).isEqualTo(rows + 1).isGreaterThan(1);
        }
    }

    @Test
    void personFormIsNamedAfterThePersonAndCarriesHisValues() throws Exception {
        PersonFormDto person = personService.getPersonFormById(person("Формов", null));
        form("form10", person).preGenerate();

        // A person form is named FAM_IM_OTCH_template.docx, hence
        // Формов_Иван_Петрович_form10.docx.
        String text = text("Формов_Иван_Петрович_form10.docx");
        // The inserted birthday DATE '1980-05-04' must appear as 04.05.1980, and the surname
        // placeholders must be gone.
        assertThat(text).contains("Формов Иван Петрович, 04.05.1980").doesNotContain("\\FAM\\").doesNotContain("\\famName\\");
    }

    @Test
    void manyPagesFormWritesOnePagePerDepartment() throws Exception {
        jdbc.update("INSERT INTO KDEPART (DEP_NAME, IS_OLD) VALUES ('Отдел А', FALSE), ('Отдел Б', FALSE)");
        List<Integer> deps = jdbc.queryForList("SELECT DEP_ID FROM KDEPART WHERE DEP_NAME IN ('Отдел А', 'Отдел Б')", Integer.class);
        List<Map<String, String>> pages = new ArrayList<>();
        // getVedomForm9 is called only for its data sources. It also fills pages, which is then
        // cleared and refilled with two fixed pages so that the names and their order are known.
        // KEY_ID holds each department id as a string.
        Map<String, List<Object>> sources = context.getBean(FormUniversalService.class).getVedomForm9(deps, pages);
        pages.clear();
        pages.add(Map.of("KEY_ID", String.valueOf(deps.get(0)), "DEP_NAME", "Отдел А"));
        pages.add(Map.of("KEY_ID", String.valueOf(deps.get(1)), "DEP_NAME", "Отдел Б"));

        context.getBean(WordProcessingService.class).replaceAndSaveWithManyPages(Map.of("ORG_NAME", "Завод"), sources, pages,
                "vedomForm9", "vedomForm9");

        assertThat(text("vedomForm9.docx")).contains("Подразделение: Отдел А").contains("Подразделение: Отдел Б");
        // Word opens only a document with a single body: each page goes into it after a page break.
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(workDir.resolve("Reports/vedomForm9.docx").toFile()))) {
            // Splitting on "<w:body>" gives exactly 2 parts only when the tag occurs once.
            assertThat(doc.getDocument().xmlText().split("<w:body>")).hasSize(2);
        }
    }

    @Test
    void form4ReceiptIsRefusedWithoutTheCertificateDocument() throws Exception {
        PersonFormDto person = personService.getPersonFormById(person("Справкин", null));
        FormUniversalController controller = form("form4Receipt", person);
        // preGenerate shows a blocking dialog, so it is queued on the FX thread while the test
        // thread waits to answer it.
        Platform.runLater(controller::preGenerate);

        // The person was inserted with WUCHET2_DOC_ID null, which is the case refused here.
        assertThat(answerDialog(null)).startsWith("Печать Справки недоступна");
        // The refusal comes before anything is written.
        assertThat(workDir.resolve("Reports/Справкин_Иван_Петрович_form4Receipt.docx")).doesNotExist();
    }

    @Test
    void formsMenuRefusesWithoutPrintRightCardOrTheRightKindOfPerson() throws Exception {
        // The EDIT right alone does not cover the forms menu, so showing that menu brings up the
        // no-access dialog.
        Scene noRight = OrgCardTest.openMain(context, "EDIT");
        Platform.runLater(() -> ((MenuBar) noRight.lookup("#mainMenu")).getMenus().stream()
                .filter(m -> "forms".equals(m.getId())).findFirst().ifPresent(Menu::show));
        assertThat(FxTestBase.closeDialog()).isEqualTo("В вашей учетной записи нет права доступа\nк данному пункту меню.");

        Scene main = OrgCardTest.openMain(context, "PRINT");
        // With the PRINT right but no card selected yet, a person form is refused.
        Platform.runLater(() -> OrgCardTest.menuItem(main, "form10").fire());
        assertThat(FxTestBase.closeDialog()).startsWith("Требуется выбрать работника из картотеки");

        // runFx waits until the selection event has been handled before the next menu item fires.
        // Рабочев is inserted with IS_STUDENT FALSE, so studyReceipt is refused.
        FxTestBase.runFx(() -> FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(person("Рабочев", null))));
        Platform.runLater(() -> OrgCardTest.menuItem(main, "studyReceipt").fire());
        assertThat(FxTestBase.closeDialog()).startsWith("Данный сотрудник не является учащимся");

        // The selected card stays the same; only the database row changes. As a student, the
        // person is now refused form4Receipt, which is for workers only.
        jdbc.update("UPDATE PERSON SET IS_STUDENT = TRUE WHERE FAM = 'Рабочев'");
        Platform.runLater(() -> OrgCardTest.menuItem(main, "form4Receipt").fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo("Печать Справки доступна только для работника");
    }

    @Test
    void trainingCentreMessageForAStudentWithoutFitnessCategoryOrProgram() throws Exception {
        // BIRTHDAY and WCAT are left NULL and IS_WAR is FALSE, giving a student with no fitness
        // category.
        jdbc.update("INSERT INTO PERSON (FAM, IM, OTCH, IS_WAR, WUCHET2_IS_WORK, IS_STUDENT) "
                + "VALUES ('Центров', 'Иван', 'Петрович', FALSE, FALSE, TRUE)");
        PersonFormDto student = personService.getPersonFormById(
                jdbc.queryForObject("SELECT MAX(PERS_ID) FROM PERSON WHERE FAM = 'Центров'", Integer.class));
        FormUniversalController controller = new FormUniversalController();
        // The last argument, "Сообщение", is the title of the window the loop below looks for.
        controller.init(context, "notChangesWuchet", student, true, false, "Сообщение");
        Platform.runLater(controller::preGenerate);

        // The template is notChangesWuchet, but for a student the file is written with the Study
        // suffix.
        Path file = workDir.resolve("Reports/Центров_Иван_Петрович_notChangesWuchetStudy.docx");
        // Polls at most 100 times with 100 ms sleeps, about 10 s. On each pass the FX thread looks
        // for the message window, selects the radio button mentioning "военно-учебном" and fires
        // "Печать". The loop ends as soon as the file exists.
        for (int i = 0; i < 100 && !Files.exists(file); i++) {
            FxTestBase.runFx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage stage && "Сообщение".equals(stage.getTitle()))
                    .findFirst().ifPresent(w -> {
                        w.getScene().getRoot().lookupAll(".radio-button").stream().map(RadioButton.class::cast)
                                .filter(b -> b.getText().contains("военно-учебном")).forEach(b -> b.setSelected(true));
                        w.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                                .filter(b -> b.getText().equals("Печать")).forEach(Button::fire);
                    }));
            Thread.sleep(100);
        }
        // The file appears while the FX thread is still writing it: let the handler finish.
        FxTestBase.runFx(() -> { });
        assertThat(text(file.getFileName().toString())).contains("об обучении в военно-учебном центре");
    }
}
