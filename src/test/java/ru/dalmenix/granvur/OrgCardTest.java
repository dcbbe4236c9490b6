/*
 * Tests the organisation card screen end to end against the database. Each UI test seeds an
 * organisation row through ensureOrg, opens a new main window through openMain with the chosen
 * authorities, and opens the card tab from the menu. It then drives controls on the FX thread and
 * checks the resulting dialogs, the reopened card and the values read back through the services. A
 * button whose handler shows a dialog is fired with Platform.runLater, so the test thread stays
 * free to read and close that dialog through FxTestBase; plain actions go through runFx. Each
 * controller created by openMain is kept in MAINS and unregistered from the event bus once all
 * tests have run.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.OrgContService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.view.SearchableComboBox;

class OrgCardTest extends DbTestBase {

    /**
     * Text of the success dialog that both the card's save and the commissariat dialog's save are
     * expected to show.
     */
    static final String SAVED = "Данные успешно сохранены!";
    /** Main windows opened here; they subscribe to the shared event bus and must leave it. */
    private static final List<Object> MAINS = new ArrayList<>();

    /**
     * Handed to each MainController through openMain, so the windows built here use the test's
     * Spring context.
     */
    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private ClassifierService classifierService;
    @Autowired
    private OrgService orgService;
    @Autowired
    private OrgContService orgContService;

    @BeforeAll
    static void fx() {
        // The JavaFX toolkit must be running before any test builds a Scene or a Stage.
        FxTestBase.startFx();
    }

    @AfterAll
    static void leaveBus() {
        // Each controller added by openMain is unregistered, so events posted by later test
        // classes do not reach windows left over from these tests.
        MAINS.forEach(FxApplication.fxEventBus::unregister);
        MAINS.clear();
    }

    /**
     * Fills the card, uses "Как фактический", picks a commissariat in its own dialog, saves, and
     * checks that the reopened card and the services return the stored values.
     */
    @Test
    void cardIsSavedAndShownAgain() throws Exception {
        ensureOrg(classifierService, orgService);
        // A new commissariat row whose id is known, so the dialog's combo can be set to it and the
        // stored OVK id compared afterwards.
        int ovk = classifier(classifierService, "KOVK", Map.of("OVK_NAME", "ОВК карточки", "ISOVK", true));
        Scene main = openMain(context, "EDIT");
        Parent card = openCard(main);
        FxTestBase.runFx(() -> {
            text(card, "#orgName").setText("ООО Карточка");
            text(card, "#INN").setText("7701000001");
            text(card, "#fizAddress").setText("Москва, Лесная, 2");
            text(card, "#fizOKATO").setText("45286555001");
            text(card, "#fizOKTMO").setText("45382000001");
            ((CheckBox) card.lookup("#hasBron")).setSelected(true);
            button(card, "Как фактический").fire();
        });

        // Runs later because the handler opens a separate window; window() then polls until a
        // stage with this title exists.
        Platform.runLater(() -> button(card, "Военный комиссариат").fire());
        Window dialog = window("Сведения об организации - Военный комиссариат");
        // Selects the combo item whose id is the commissariat created above; select throws if the
        // list does not offer it.
        FxTestBase.runFx(() -> select((SearchableComboBox) dialog.getScene().lookup("#OVK"), ovk));
        // This save shows the success dialog, so it is queued and the dialog is handled on the
        // test thread by closeDialog.
        Platform.runLater(() -> ((Button) dialog.getScene().lookup("#saveBtn")).fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo(SAVED);
        // The dialog was just saved, so its close button is fired directly.
        FxTestBase.runFx(() -> ((Button) dialog.getScene().lookup("#closeBtn")).fire());

        Platform.runLater(() -> button(card, "Сохранить").fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo(SAVED);
        FxTestBase.runFx(() -> button(card, "Закрыть").fire());

        // A second openCard builds the card again, so these checks see what was loaded from
        // storage and not the old controls.
        Parent again = openCard(main);
        FxTestBase.runFx(() -> {
            assertThat(text(again, "#orgName").getText()).isEqualTo("ООО Карточка");
            assertThat(text(again, "#urAddress").getText()).isEqualTo("Москва, Лесная, 2");
            assertThat(text(again, "#urOKTMO").getText()).isEqualTo("45382000001");
        });
        // The OVK id was written by the commissariat dialog's own save.
        assertThat(orgService.getOrg().getOvkId()).isEqualTo(ovk);
        // «ведет бронирование» is what unlocks the PDP extract menu item
        assertThat(orgService.orgHasBron()).isTrue();
        FxTestBase.runFx(() -> button(again, "Закрыть").fire());
    }

    /**
     * An INN of 5 digits and a year-2100 registration date are refused together in one message;
     * closing with pending edits asks, and "Да" removes the card tab.
     */
    @Test
    void badValuesAreRefusedAndClosingAsks() throws Exception {
        ensureOrg(classifierService, orgService);
        Scene main = openMain(context, "EDIT");
        Parent card = openCard(main);
        FxTestBase.runFx(() -> {
            text(card, "#INN").setText("77010");
            ((DatePicker) card.lookup("#regDate")).setValue(LocalDate.of(2100, 1, 1));
        });
        Platform.runLater(() -> button(card, "Сохранить").fire());
        assertThat(FxTestBase.closeDialog())
                .contains("ИНН: 10 цифр")
                .contains("Дата должна быть в диапазоне с 01.01.1900 по 31.12.2099");
        // The stored INN still has 10 digits, so the refused values were not written.
        assertThat(orgService.getOrg().getInn()).hasSize(10);

        // Closing the commissariat window without saving there keeps the card's own edits pending.
        Platform.runLater(() -> button(card, "Военный комиссариат").fire());
        Window dialog = window("Сведения об организации - Военный комиссариат");
        FxTestBase.runFx(() -> ((Button) dialog.getScene().lookup("#closeBtn")).fire());
        Platform.runLater(() -> button(card, "Закрыть").fire());
        // Answering "Да" to the exit question discards the pending edits.
        assertThat(FxTestBase.answerDialog("Да")).isEqualTo("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
        // No tab with the id org_cardMenu remains in the main tab pane, which shows that the card
        // has closed.
        assertThat(FxTestBase.onFx(() -> tabs(main).getTabs().stream().noneMatch(t -> "org_cardMenu".equals(t.getId())))).isTrue();
    }

    @Test
    void contactsAreAddedRemovedAndSaved() throws Exception {
        ensureOrg(classifierService, orgService);
        Scene main = openMain(context, "EDIT");
        Parent card = openCard(main);
        // Switches the card to its contacts tab, which is index 1 of orgTabPane.
        FxTestBase.runFx(() -> button(card, "Контакты").fire());
        Parent contacts = FxTestBase.onFx(() -> {
            Parent content = (Parent) ((TabPane) card.lookup("#orgTabPane")).getTabs().get(1).getContent();
            // CSS and layout are applied so that nodes created by control skins can be found by
            // lookup.
            content.applyCss();
            content.layout();
            return content;
        });
        FxTestBase.runFx(() -> {
            String[] ruk = {"Директор", "Рукин", "Иван", "Петрович", "111"};
            String[] vur = {"Инспектор", "Учетова", "Анна", "Ивановна", "222"};
            String[] fields = {"Post", "Surname", "Name", "Otchestvo", "Phone"};
            // Builds ids from a prefix and a suffix, for example "#rukPost" and "#vurSurname",
            // filling the head block and the registration officer block in one loop.
            for (int i = 0; i < fields.length; i++) {
                text(contacts, "#ruk" + fields[i]).setText(ruk[i]);
                text(contacts, "#vur" + fields[i]).setText(vur[i]);
            }
            TableView<OrgCont> members = (TableView<OrgCont>) contacts.lookup("#membersTable");
            // Two clicks add two member rows, which are named below and from which the second is
            // then removed.
            button(contacts, "Добавить").fire();
            button(contacts, "Добавить").fire();
            // Column 1 of the members table is the one whose committed value is checked later
            // through getIniz.
            TableColumn<OrgCont, String> fio = (TableColumn<OrgCont, String>) members.getColumns().get(1);
            for (int row = 0; row < 2; row++) {
                // Fires a commit event on the column, as a finished cell edit would, without
                // opening a cell editor: row 0 gets "Членова А. А." and row 1 gets "Лишний Б. Б.".
                Event.fireEvent(fio, new TableColumn.CellEditEvent<>(members, new TablePosition<>(members, row, fio),
                        TableColumn.editCommitEvent(), row == 0 ? "Членова А. А." : "Лишний Б. Б."));
            }
            // Selects only the second row, so "Удалить" removes "Лишний Б. Б." and the first
            // member is kept.
            members.getSelectionModel().clearAndSelect(1);
            button(contacts, "Удалить").fire();
        });
        Platform.runLater(() -> button(card, "Сохранить").fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo(SAVED);

        // The head's initials come from the name fields: surname "Рукин", name "Иван" and
        // patronymic "Петрович" give "И. П. Рукин".
        assertThat(orgContService.getContacts(isKontEnum.RUKOVODITEL).get(0).getIniz()).isEqualTo("И. П. Рукин");
        assertThat(orgContService.getContacts(isKontEnum.COMM_MEMBER)).extracting(OrgCont::getIniz)
                .contains("Членова А. А.").doesNotContain("Лишний Б. Б.");
        FxTestBase.runFx(() -> button(card, "Закрыть").fire());
    }

    /**
     * Checks the contact validation without the UI: an empty surname is reported only for the VUR
     * and RUKOVODITEL kinds, each time with the message of its block.
     */
    @Test
    void onlyHeadAndRegistrationOfficerMustBeFilled() {
        // A plain Bean Validation validator built outside Spring, applied directly to the entity's
        // constraints.
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        OrgCont contact = new OrgCont();
        contact.setFam("");
        contact.setIm("Иван");
        contact.setOtch("Иванович");
        contact.setPhone("1");
        contact.setPost("Директор");
        contact.setIsKont(isKontEnum.VUR);
        assertThat(validator.validate(contact)).extracting(v -> v.getMessage())
                .containsExactly("Не заполнены обязательные поля блока \"Ответственный за воинский учет\"");
        contact.setIsKont(isKontEnum.RUKOVODITEL);
        assertThat(validator.validate(contact)).extracting(v -> v.getMessage())
                .containsExactly("Не заполнены обязательные поля блока \"Руководитель\"");
        contact.setIsKont(isKontEnum.EXECUTOR);
        // The same contact with an empty surname passes as EXECUTOR, so the surname is required
        // only for the two checked kinds.
        assertThat(validator.validate(contact)).isEmpty();
        contact.setIsKont(isKontEnum.RUKOVODITEL);
        contact.setFam("Иванов");
        assertThat(validator.validate(contact)).isEmpty();
    }

    /** A classifier row saved as the classifier tab saves it; returns its id. */
    static int classifier(ClassifierService cs, String table, Map<String, Object> values) throws AppException {
        // Starts from the service's template row for the table; the given values replace or add
        // keys before it is saved.
        Map<String, Object> item = cs.getNewClassifierItem(table);
        item.putAll(values);
        // The id of the saved row, used by callers as a foreign key.
        return cs.saveClassifierItem(table, item);
    }

    /** The organisation row every test starts from (an empty database has none). */
    static Org ensureOrg(ClassifierService cs, OrgService orgService) throws AppException {
        // With an empty database, getOrg returns an Org whose orgid is null; only then is the row
        // filled and saved.
        Org org = orgService.getOrg();
        if (org.getOrgid() == null) {
            org.setOrgName("ООО Ромашка");
            org.setOrgShortName("Ромашка");
            org.setInn("7701234567");
            org.setUraddr("Москва, Лесная, 1");
            org.setFizaddr("Москва, Лесная, 1");
            org.setKodreg("45286555000");
            org.setOkato2("45286555000");
            org.setKodOktmo("45382000000");
            org.setKodOktmo2("45382000000");
            org.setTerr("45000000000");
            org.setMainokonh("01.11");
            // Each call to classifier inserts a new row, so these three classifier rows are
            // created only when the organisation is first seeded.
            org.setKopfId(classifier(cs, "KOPF", Map.of("KOD", "12300", "KOPF_NAME", "ООО")));
            org.setFsId(classifier(cs, "KFS", Map.of("KOD", "16", "FS_NAME", "Частная")));
            org.setOvkId(classifier(cs, "KOVK", Map.of("OVK_NAME", "ОВК Лесной", "ISOVK", true)));
            orgService.save(org);
        }
        // Read again so the caller gets the stored row with its id.
        return orgService.getOrg();
    }

    @Test
    void withoutTheEditRightTheMilitaryDepartmentStaysLocked() throws Exception {
        Org org = ensureOrg(classifierService, orgService);
        // Sets hasVk on the stored organisation before the card opens.
        org.setHasVk(true);
        orgService.save(org);
        Parent card = openCard(openMain(context, "PRINT"));
        // Opening the card without the EDIT right first shows a dialog that starts with the
        // no-edit-right notice.
        assertThat(FxTestBase.closeDialog()).startsWith("В вашей учетной записи нет права на редактирование.");
        FxTestBase.runFx(() -> button(card, "Для ВУЗов").fire());
        assertThat(FxTestBase.onFx(() -> {
            // CSS is applied so that the VKChief control can be found before its disabled state is
            // read.
            card.applyCss();
            return card.lookup("#VKChief").isDisabled();
        })).isTrue();
    }

    @Test
    void firstOkvedListOfTheCardCountsAsAChange() throws Exception {
        Org org = ensureOrg(classifierService, orgService);
        // The OKVED list is cleared so the dialog starts empty.
        org.setOkved(null);
        orgService.save(org);
        Parent card = openCard(openMain(context, "EDIT"));
        Platform.runLater(() -> button(card, "Список ОКВЭД").fire());
        Parent modal = window("Список ОКВЭД").getScene().getRoot();
        FxTestBase.runFx(() -> {
            // The dialog's list field is found by its style class, because no id is used for it.
            text(modal, ".text-area").setText("85.22");
            // "Отменить" becomes enabled, which shows the dialog has recorded the edit.
            assertThat(button(modal, "Отменить").isDisabled()).isFalse();
            button(modal, "Закрыть").fire();
        });
        Platform.runLater(() -> button(card, "Закрыть").fire());
        // "Нет" keeps the card open with the edit pending, so the following save can write it.
        assertThat(FxTestBase.answerDialog("Нет")).isEqualTo("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
        Platform.runLater(() -> button(card, "Сохранить").fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo(SAVED);
        assertThat(orgService.getOrg().getOkved()).isEqualTo("85.22");
        FxTestBase.runFx(() -> button(card, "Закрыть").fire());
    }

    /** The main window after a login with the given rights (no licence: demo mode). */
    static Scene openMain(ConfigurableApplicationContext context, String... rights) throws Exception {
        // The authentication is set before the FXML loads and init runs, so the main window is
        // built for these rights; the same list is given as the user's and the token's
        // authorities.
        return FxTestBase.onFx(() -> {
            SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                    new User("TESTER", "x", AuthorityUtils.createAuthorityList(rights)), null,
                    AuthorityUtils.createAuthorityList(rights)));
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/main.fxml"));
            Scene scene = new Scene(loader.<Parent>load(), 1400, 900);
            ((MainController) loader.getController()).init(new SimpleObjectProperty<>(context), true);
            // Kept so leaveBus can unregister this controller from the event bus.
            MAINS.add(loader.getController());
            Stage stage = new Stage();
            stage.setScene(scene);
            stage.show();
            return scene;
        });
    }

    static MenuItem menuItem(Scene main, String id) {
        // Searches only the direct items of each top-level menu and throws if no item has the id.
        return ((MenuBar) main.lookup("#mainMenu")).getMenus().stream().flatMap(m -> m.getItems().stream())
                .filter(i -> id.equals(i.getId())).findFirst().orElseThrow();
    }

    static TabPane tabs(Scene main) {
        return (TabPane) main.lookup("#mainTabPane");
    }

    /** Opens the card from the Cards menu and returns its content. */
    private static Parent openCard(Scene main) throws Exception {
        return FxTestBase.onFx(() -> {
            // Firing the menu item is expected to leave the card's tab selected, so its content is
            // taken from the current selection.
            menuItem(main, "org_cardMenu").fire();
            Parent card = (Parent) tabs(main).getSelectionModel().getSelectedItem().getContent();
            // CSS and layout are applied so later lookups find nodes inside the skins.
            card.applyCss();
            card.layout();
            return card;
        });
    }

    static Button button(Parent root, String text) {
        // The first button whose text matches exactly; it throws NoSuchElementException if none
        // matches.
        return root.lookupAll(".button").stream().map(Button.class::cast)
                .filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    private static TextInputControl text(Parent root, String selector) {
        // Returns the first match of the selector; a selector that matches nothing yields null and
        // fails on its first use.
        return (TextInputControl) root.lookup(selector);
    }

    private static void select(SearchableComboBox combo, int id) {
        // Matches the combo item by id and throws if the list does not offer it.
        combo.setValue(combo.getItems().stream().filter(i -> i.id() == id).findFirst().orElseThrow());
    }

    private static Window window(String title) throws Exception {
        AtomicReference<Window> found = new AtomicReference<>();
        // Polls up to 100 times with a 100 ms pause, so about 10 seconds, and returns null if no
        // stage has this title by then.
        for (int i = 0; i < 100 && found.get() == null; i++) {
            Thread.sleep(100);
            // The window list is read on the FX thread; a match must be a Stage whose title equals
            // the given text exactly.
            found.set(FxTestBase.onFx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage s && title.equals(s.getTitle())).findFirst().orElse(null)));
        }
        return found.get();
    }
}
