/*
 * Administration tests that run against the database, with the FX toolkit started once for the
 * class. Every test starts logged in as the administrator. The tests save a setting from its tab
 * and read it back, create a user with the print right only and check that services refuse him
 * elsewhere, check that the administrator account cannot be deleted, and filter the event log by
 * type and user. A modal dialog opened by an action is always triggered through Platform.runLater
 * and answered from the test thread.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;

import java.util.List;
import java.util.function.LongSupplier;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.AccessDeniedException;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.admin.EventLogController;
import ru.dalmenix.granvur.controller.admin.SettingsController;
import ru.dalmenix.granvur.controller.admin.UsersController;
import ru.dalmenix.granvur.model.dto.UsersDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.service.EventLogService;
import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.service.UsersService;

/**
 * Administration: settings saved from their tab, a user created who logs in and is refused where
 * his rights end, and the event log filter.
 */
class AdminTest extends DbTestBase {

    /**
     * The context is handed to controllers' init methods, as the application itself does.
     */
    @Autowired
    private ApplicationContext context;
    @Autowired
    private UsersService usersService;
    @Autowired
    private EventLogService eventLogService;
    @Autowired
    private SettingsService settingsService;
    @Autowired
    private SecurityContextFacade securityContext;

    /**
     * Started here because the class extends DbTestBase and not FxTestBase.
     */
    @BeforeAll
    static void startFx() {
        FxTestBase.startFx();
    }

    /**
     * Each test starts as the administrator, since one test switches to another user in the
     * middle.
     */
    @BeforeEach
    void asAdministrator() {
        usersService.authenticate("ADMIN", "admin");
    }

    /**
     * The controller is kept in the root's user data, so tests can reach it without holding on to
     * the loader.
     */
    private static Parent load(String view) throws Exception {
        return onFx(() -> {
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/" + view));
            Parent root = loader.load();
            root.setUserData(loader.getController());
            return root;
        });
    }

    @Test
    void settingsAreSavedFromTheirTabAndReadBack() throws Exception {
        Parent root = load("admin/settings.fxml");
        SettingsController controller = (SettingsController) root.getUserData();
        // The tab is placed in a TabPane inside a scene, and CSS is applied before init, so the
        // controller has a tab pane to close from and lookups work.
        Tab tab = onFx(() -> {
            Tab settingsTab = new Tab("Настройки", root);
            new Scene(new TabPane(settingsTab)).getRoot().applyCss();
            root.applyCss();
            controller.init(settingsTab, context);
            ((TextField) root.lookup("#eOvkKomissar")).setText("Военный комиссар Сидоров");
            return settingsTab;
        });

        // saveAll shows a modal dialog, so it is posted to the FX thread while answerDialog waits
        // for the dialog on the test thread.
        Platform.runLater(controller::saveAll);
        assertThat(answerDialog(null)).isEqualTo("Данные успешно сохранены!");
        // The text field is stored as the setting named komissar_reference.
        assertThat(settingsService.getAppSettingsUIByName("komissar_reference").getParamValue()).isEqualTo("Военный комиссар Сидоров");
        onFx(() -> {
            controller.close();
            return null;
        });
        // Closing removes the tab from its pane, so getTabPane returns null.
        assertThat(onFx(tab::getTabPane)).isNull();
    }

    @Test
    void aNewUserLogsInAndIsRefusedWhereHisRightsEnd() {
        UsersDto user = new UsersDto();
        user.setFam("Печатников");
        user.setIm("Петр");
        user.setOtch("Петрович");
        user.setLogin("PRINTER");
        user.setPwd("printer1");
        // Only the print right is set, so PRINT is expected to be the single authority after
        // login.
        user.setRPrint(true);
        UsersDto saved = usersService.save(user);
        // With a null id the login is checked against every user; false means the login is taken.
        assertThat(usersService.checkLoginNotExists("PRINTER", (Integer) null)).isFalse();

        usersService.authenticate("PRINTER", "printer1");

        assertThat(securityContext.getAuthorities()).extracting(Object::toString).containsExactly("PRINT");
        // Both service methods are refused by method security for this user; the refusal surfaces
        // as AccessDeniedException.
        assertThatThrownBy(usersService::getUsersList).isInstanceOf(AccessDeniedException.class);
        assertThatThrownBy(() -> eventLogService.deleteEvents(List.of(1))).isInstanceOf(AccessDeniedException.class);
        // Back to the administrator, whose rights allow the delete; afterwards the login is
        // reported free again.
        usersService.authenticate("ADMIN", "admin");
        usersService.delete(saved.getId());
        assertThat(usersService.checkLoginNotExists("PRINTER", (Integer) null)).isTrue();
    }

    @Test
    @SuppressWarnings("unchecked")
    void theAdministratorCannotBeDeleted() throws Exception {
        Parent root = load("admin/users.fxml");
        // init runs on the FX thread, so the login is repeated there as well.
        Button deleteBtn = onFx(() -> {
            usersService.authenticate("ADMIN", "admin");
            ((UsersController) root.getUserData()).init(context);
            TableView<UsersDto> table = (TableView<UsersDto>) root.lookup("#usersTableView");
            // Selects the row with id 1, the account whose deletion the dialog below refuses.
            table.getSelectionModel().select(table.getItems().stream().filter(u -> u.getId() == 1).findFirst().orElseThrow());
            return (Button) root.lookup("#deleteBtn");
        });

        Platform.runLater(deleteBtn::fire);

        // The account still exists after the refusal.
        assertThat(answerDialog(null)).isEqualTo("Учетную запись администратора удалять нельзя!");
        assertThat(usersService.checkLoginNotExists("ADMIN", (Integer) null)).isFalse();
    }

    @Test
    void eventLogFilterKeepsOnlyTheChosenTypesAndUser() {
        // A failed login first, so that the log holds at least one event of type 2 for this login.
        assertThatThrownBy(() -> usersService.authenticate("ADMIN", "wrong")).isNotNull();
        EventLogFilter filter = new EventLogFilter();
        filter.setEventTypeIds(List.of(2));
        filter.setUserLogin("ADMIN");

        // First page, with up to 60 events per page.
        var failed = eventLogService.getEventsList(filter, null, null, 0, 60).getContent();

        // Each returned event must be a failed login by this user, so the filter drops every other
        // type and user.
        assertThat(failed).isNotEmpty().allSatisfy(event -> {
            assertThat(event.getEventType()).isEqualTo("Неудачная попытка входа");
            assertThat(event.getUserLogin()).isEqualTo("ADMIN");
        });
    }

    @Test
    void theEventLogPrintIsLoggedWithTheUser() throws Exception {
        EventLogFilter printedByAdmin = new EventLogFilter();
        printedByAdmin.setEventTypeIds(List.of(7));
        printedByAdmin.setUserLogin("ADMIN");
        // Queries the service on every call, so the count can be polled while the report is built.
        LongSupplier printed = () -> eventLogService.getEventsList(printedByAdmin, null, null, 0, 60).getTotalElements();
        long before = printed.getAsLong();
        Parent root = load("admin/event_log.fxml");

        onFx(() -> {
            // The print runs from the FX thread, so the login is repeated there before the first
            // print item is fired.
            usersService.authenticate("ADMIN", "admin");
            ((EventLogController) root.getUserData()).init(context);
            ((MenuButton) root.lookup("#printBtn")).getItems().get(0).fire();
            return null;
        });

        // The report is built on a pool thread: wait for its event.
        for (int i = 0; i < 100 && printed.getAsLong() == before; i++) {
            Thread.sleep(100);
        }
        // The count was polled up to 100 times 100 ms apart (about 10 seconds); exactly one new
        // event must have been logged for the print.
        assertThat(printed.getAsLong()).isEqualTo(before + 1);
    }
}
