/*
 * Tests the personal card through one main window that is shared by all tests in static fields,
 * created on the first openCard call and closed after all tests. Each test opens a card through
 * openCard and finds its tab by the id "PersonalCard_" followed by the person id or "new"; once a
 * card is saved, the tab id changes to the new id. Buttons that show a dialog go through fire,
 * which queues the click and returns the dialog's text through FxTestBase.answerDialog. Controls
 * are found with node, which applies CSS to the whole scene before each lookup.
 */
package ru.dalmenix.granvur;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.controller.events.PersonalCardRequestEvent;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.PersonService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The personal card as the employees list opens it: the main window gets a PersonalCardRequestEvent,
 * loads personal_card/main.fxml with its tabs and saves through PersonService into H2.
 */
class PersonalCardTest extends DbTestBase {

    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private PersonService personService;
    @Autowired
    private ClassifierService classifierService;

    /**
     * Static so the main window and its tab pane outlive each test instance; openCard sets them
     * only when mainController is still null.
     */
    private static Stage stage;
    private static MainController mainController;
    private static TabPane mainTabPane;

    @BeforeAll
    static void startFx() {
        // The JavaFX toolkit must be running before the first stage is built.
        FxTestBase.startFx();
    }

    /** A registered person needs a commissariat (citizenships and ranks come with the seed). */
    @BeforeEach
    void commissariat() {
        // The nanoTime suffix gives each test a commissariat with a different name.
        classifierService.saveClassifierItem("KOVK", "ВК " + System.nanoTime());
    }

    @Test
    void cardIsCreatedValidatedSavedAndItsTrackedChangesRecorded() throws Exception {
        // A null id opens a new card, whose tab id is "PersonalCard_new".
        Tab tab = openCard(null, null);
        String fam = "Карточкин" + System.nanoTime();

        // A card without its surname is refused with the surname message.
        assertEquals("Не заполнено поле \"Фамилия\".", press(tab, "#saveBtn"));

        fillNewCard(tab, fam);
        FxTestBase.runFx(() -> {
            // The addresses tab is selected before its field is looked up.
            select(tab, "addressesTab");
            text(tab, "#addrStrType0TextField").setText("г. Тверь, ул. Первая, 1");
        });
        assertEquals("Данные успешно сохранены!", press(tab, "#saveBtn"));

        // After the save, the tab id carries the new person id, for example "PersonalCard_42"
        // gives 42.
        Integer persId = FxTestBase.onFx(() -> Integer.valueOf(tab.getId().substring("PersonalCard_".length())));
        PersonDto saved = personService.getPersonById(persId);
        assertEquals(fam, saved.getFam());
        assertEquals(LocalDate.of(1990, 5, 17), saved.getBirthday());
        assertEquals("г. Тверь, ул. Первая, 1", saved.getAddressType0().getAddrStr());
        // The tab title is built from the surname followed by the name's initial.
        assertTrue(FxTestBase.onFx(() -> tab.getText().startsWith("Личная карточка " + fam + " И.")));

        // A changed registration address of a registered person lands in PERSONCHANGES and in
        // the card's change table.
        FxTestBase.runFx(() -> text(tab, "#addrStrType0TextField").setText("г. Тверь, ул. Вторая, 2"));
        assertEquals("Данные успешно сохранены!", press(tab, "#saveBtn"));
        // Exactly one change row is recorded, and the card's table shows the same single row.
        assertEquals(1, personService.getPersonChangesForPersonalCard(persId).size());
        assertEquals(1, FxTestBase.onFx(() -> ((TableView<?>) node(tab, "#personchangesTableView")).getItems().size()));
    }

    @Test
    void navigationAndClosingAskAboutUnsavedEdits() throws Exception {
        // Saves two new people to obtain two ids, then reopens the first with both ids as the list
        // to move through.
        Tab first = openCard(null, null);
        fillNewCard(first, "Первый" + System.nanoTime());
        assertEquals("Данные успешно сохранены!", press(first, "#saveBtn"));
        int id1 = FxTestBase.onFx(() -> Integer.parseInt(first.getId().substring("PersonalCard_".length())));
        // The tab is removed directly, so the next new card gets its own tab.
        FxTestBase.runFx(() -> mainTabPane.getTabs().remove(first));
        Tab second = openCard(null, null);
        fillNewCard(second, "Второй" + System.nanoTime());
        assertEquals("Данные успешно сохранены!", press(second, "#saveBtn"));
        int id2 = FxTestBase.onFx(() -> Integer.parseInt(second.getId().substring("PersonalCard_".length())));
        FxTestBase.runFx(() -> mainTabPane.getTabs().remove(second));

        Tab tab = openCard(id1, List.of(id1, id2));
        // Back is disabled at the first entry of the list.
        assertTrue(FxTestBase.onFx(() -> node(tab, "#backBtn").isDisabled()));
        // Forward replaces the same tab's content with the next person and changes its id in
        // place.
        FxTestBase.runFx(() -> ((Button) node(tab, "#forwardBtn")).fire());
        // An empty round trip on the FX thread lets the queued navigation work run before the id
        // is read.
        FxTestBase.onFx(() -> null);
        assertEquals("PersonalCard_" + id2, FxTestBase.onFx(tab::getId));
        // Forward is disabled at the last entry.
        assertTrue(FxTestBase.onFx(() -> node(tab, "#forwardBtn").isDisabled()));

        // With an unsaved edit, moving asks first and "Нет" stays on the card.
        FxTestBase.runFx(() -> text(tab, "#imTextField").setText("Пётр"));
        FxTestBase.runFx(() -> ((Button) node(tab, "#rewindBtn")).fire());
        assertEquals("Внесенные изменения не будут сохранены.\nВыйти без сохранения?", FxTestBase.answerDialog("Нет"));
        // After "Нет", the tab still holds the second person.
        assertEquals("PersonalCard_" + id2, FxTestBase.onFx(tab::getId));

        // Closing asks the same; "Нет" keeps the tab, "Да" closes it.
        assertEquals("Внесенные изменения не будут сохранены.\nВыйти без сохранения?", pressAnswering(tab, "#closeBtn", "Нет"));
        assertTrue(FxTestBase.onFx(() -> mainTabPane.getTabs().contains(tab)));
        pressAnswering(tab, "#closeBtn", "Да");
        assertTrue(FxTestBase.onFx(() -> !mainTabPane.getTabs().contains(tab)));
    }

    @Test
    void studentTabsLoadAndHistoryRowsFollowTheirRules() throws Exception {
        Tab tab = openCard(null, null);
        fillNewCard(tab, "Студентов" + System.nanoTime());
        FxTestBase.runFx(() -> {
            select(tab, "studentInfoTab");
            ((CheckBox) node(tab, "#isStudentCheckBox")).setSelected(true);
            TabPane studentTabs = (TabPane) node(tab, "#studentMainTabPane");
            // Each subtab is selected in turn, because the next line requires every one of them to
            // have content.
            studentTabs.getTabs().forEach(t -> studentTabs.getSelectionModel().select(t));
            assertTrue(studentTabs.getTabs().stream().allMatch(t -> Objects.nonNull(t.getContent())));
            // These two buttons open history tabs inside the card's main tab pane; inTab finds
            // them by their text.
            button(tab, "История обучения").fire();
            select(tab, "appointmentsTab");
            button(tab, "Все назначения").fire();
        });

        // A student gets no work appointment; a study history row must be complete to be saved.
        assertTrue(fire(() -> inTab(tab, "Все назначения", "#addBtn"), null)
                .startsWith("Этот человек числится в базе данных учащимся."));
        FxTestBase.runFx(() -> ((Button) inTab(tab, "История обучения", "#addBtn")).fire());
        // An empty study history row blocks the save.
        assertTrue(press(tab, "#saveBtn").startsWith("В истории обучения необходимо одновременно заполнить"));
        // The refused save selects the study history tab.
        assertEquals("История обучения", FxTestBase.onFx(() ->
                ((TabPane) node(tab, "#personalCardMainTabPane")).getSelectionModel().getSelectedItem().getText()));
        pressAnswering(tab, "#closeBtn", "Да");
    }

    /**
     * Opens a card as the employees list asks the main window to, handing the request to this
     * class's own main window only (other tests' windows stay on the shared event bus).
     */
    private Tab openCard(Integer persId, List<Integer> employeesList) throws Exception {
        return FxTestBase.onFx(() -> {
            // The authentication is set on every call, before the request is handled.
            SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                    new User("card", "card", AuthorityUtils.createAuthorityList("EDIT", "PRINT")), null,
                    AuthorityUtils.createAuthorityList("EDIT", "PRINT")));
            if (Objects.isNull(mainController)) {
                FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/main.fxml"));
                stage = new Stage();
                stage.setScene(new Scene(loader.<Parent>load()));
                mainController = loader.getController();
                mainController.init(new SimpleObjectProperty<>(context), true);
                stage.show();
                mainTabPane = (TabPane) stage.getScene().lookup("#mainTabPane");
            }
            // The request is passed to the shared controller's handler directly.
            mainController.onPersonalCardRequest(new PersonalCardRequestEvent(persId, null, employeesList));
            String id = "PersonalCard_" + (Objects.isNull(persId) ? "new" : persId);
            // Throws if the handler opened no tab with the expected id.
            return mainTabPane.getTabs().stream().filter(t -> id.equals(t.getId())).findFirst().orElseThrow();
        });
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        // Nothing is closed if no test ever opened a card.
        if (Objects.nonNull(mainController)) {
            FxTestBase.runFx(() -> {
                FxApplication.fxEventBus.unregister(mainController);
                stage.close();
            });
        }
    }

    /** The fields a registered person needs, with a free registration number. */
    private void fillNewCard(Tab tab, String fam) throws Exception {
        FxTestBase.runFx(() -> {
            // The surname is required, and the other fields are those needed for a registered
            // person.
            text(tab, "#famTextField").setText(fam);
            text(tab, "#imTextField").setText("Иван");
            text(tab, "#otchTextField").setText("Петрович");
            ((DatePicker) node(tab, "#birthdayDatePicker")).setValue(LocalDate.of(1990, 5, 17));
            pickFirst(tab, "#natComboBox");
            select(tab, "militaryRegTab");
            ((DatePicker) node(tab, "#wDbegDatePicker")).setValue(LocalDate.of(2010, 1, 1));
            pickFirst(tab, "#wrngComboBox");
            pickFirst(tab, "#wsostComboBox");
            pickFirst(tab, "#catZapComboBox");
            pickFirst(tab, "#wcatComboBox");
            pickFirst(tab, "#ovkComboBox");
            // The registration number is taken from the service, so it is free in the current
            // data.
            text(tab, "#numbT2TextField").setText(personService.getNextNumbT2().toString());
            // The common info tab is selected again.
            select(tab, "commonInfoTab");
        });
    }

    private static void select(Tab tab, String tabId) {
        TabPane pane = (TabPane) node(tab, "#personalCardMainTabPane");
        // Finds the card's tab by its id and throws if no tab has it.
        pane.getSelectionModel().select(pane.getTabs().stream().filter(t -> tabId.equals(t.getId())).findFirst().orElseThrow());
    }

    private static TextField text(Tab tab, String id) {
        // The cast fails if the id names a control that is not a TextField.
        return (TextField) node(tab, id);
    }

    /** Looks a control up in the card; applying CSS first gives freshly added tabs their skins. */
    private static Node node(Tab tab, String id) {
        tab.getTabPane().getScene().getRoot().applyCss();
        return tab.getContent().lookup(id);
    }

    /** Picks the first item with an id (skipping the empty item), if the list has one. */
    @SuppressWarnings("unchecked")
    private static void pickFirst(Tab tab, String id) {
        ComboBox<Object> box = (ComboBox<Object>) node(tab, id);
        // Keeps items that are not ListItemDto, and ListItemDto items with a non-null id; if no
        // item passes, the combo is left unchanged.
        box.getItems().stream()
                .filter(item -> !(item instanceof ListItemDto dto) || Objects.nonNull(dto.id()))
                .findFirst().ifPresent(box::setValue);
    }

    /** A control of a tab the card opened itself (the history tabs), by that tab's text. */
    private static Node inTab(Tab tab, String tabText, String id) {
        TabPane pane = (TabPane) node(tab, "#personalCardMainTabPane");
        // The first tab with this text; it throws if the card has not opened such a tab.
        return pane.getTabs().stream().filter(t -> tabText.equals(t.getText())).findFirst().orElseThrow()
                .getContent().lookup(id);
    }

    private static Button button(Tab tab, String text) {
        // Searches the buttons of all tabs in the card's main tab pane, not only the selected one,
        // and takes the first one whose text matches.
        return (Button) node(tab, "#personalCardMainTabPane").lookupAll(".button").stream()
                .filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }

    /** Presses a card button and returns the text of the one dialog it shows. */
    private static String press(Tab tab, String buttonId) throws Exception {
        // Passes no answer, for a dialog that only needs to be closed.
        return pressAnswering(tab, buttonId, null);
    }

    private static String pressAnswering(Tab tab, String buttonId, String answer) throws Exception {
        return fire(() -> node(tab, buttonId), answer);
    }

    private static String fire(Callable<Node> button, String answer) throws Exception {
        // The button is found on the FX thread, then clicked later, so this thread can wait in
        // answerDialog for the dialog and return its text.
        Button found = (Button) FxTestBase.onFx(button);
        Platform.runLater(found::fire);
        return FxTestBase.answerDialog(answer);
    }
}
