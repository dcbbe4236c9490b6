/*
 * Main-window controller: it turns menu clicks into tabs of a single TabPane, hands each new tab's
 * controller the Spring context, and checks access rights before protected menus open. Shared
 * state is the context property (null means no database connection, which disables the bound
 * menus), the cached services, the employee id last reported on the event bus, and the demo flag.
 * initialize registers the controller on the application event bus. init must then run before any
 * menu handler, because those handlers dereference the context field. Login, personal-card
 * requests and selection changes arrive as bus events and update that state or open tabs.
 */
package ru.dalmenix.granvur.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.shape.Circle;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.configuration.ApplicationProperties;
import ru.dalmenix.granvur.controller.admin.DbConnectionController;
import ru.dalmenix.granvur.controller.admin.EventLogController;
import ru.dalmenix.granvur.controller.admin.SettingsController;
import ru.dalmenix.granvur.controller.admin.UsersController;
import ru.dalmenix.granvur.controller.employees_list.EmployeesListController;
import ru.dalmenix.granvur.controller.events.LoginRequestEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardCreatedEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardRequestEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardSelectedEvent;
import ru.dalmenix.granvur.controller.events.RegistrationWindowClosedEvent;
import ru.dalmenix.granvur.controller.events.RegistrationWindowRequestEvent;
import ru.dalmenix.granvur.controller.exchange.ExportController;
import ru.dalmenix.granvur.controller.mvk.MvkOrdersListController;
import ru.dalmenix.granvur.controller.org_card.OrgController;
import ru.dalmenix.granvur.controller.pdp.PdpItemsListController;
import ru.dalmenix.granvur.controller.person_changes.PersonChangesListController;
import ru.dalmenix.granvur.controller.personal_card.PersonalCardMainController;
import ru.dalmenix.granvur.controller.register.RegisterUtil;
import ru.dalmenix.granvur.controller.staff_list.StaffListController;
import ru.dalmenix.granvur.model.KlData;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.model.dto.PersonFormDto;
import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.service.PersonService;
import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.service.UsersService;
import ru.dalmenix.granvur.viewmodel.ClassifierViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

/**
 * Created by FXMLLoader, which calls initialize; the owner then supplies the context through init.
 */
public class MainController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(MainController.class);

    /**
     * The menus cards, initial_vur_data, calculated_vur_data, forms and exchange get their
     * disabled state bound to the context in setBindings, so they are disabled while the context
     * is null.
     */
    @FXML
    private Menu cards;
    @FXML
    private Menu initial_vur_data;
    @FXML
    private Menu calculated_vur_data;
    @FXML
    private Menu forms;
    @FXML
    private Menu exchange;
    @FXML
    private Menu admin;

    /**
     * Holds no items; its graphic becomes the exit button built in initialize.
     */
    @FXML
    private Menu exitMenu;

    /**
     * Rebuilt by createClassifiersMenu with one item per classifier; each item's id is the
     * classifier's klName.
     */
    @FXML
    private Menu classifiersMenu;

    @FXML
    private MenuItem settingsMenu;

    /**
     * Fired from code by openDbConnection, so the database connection screen opens through the
     * same handler as a click.
     */
    @FXML
    private MenuItem db_connectionMenu;

    @FXML
    private MenuItem usersMenu;

    @FXML
    private MenuItem event_logMenu;

    @FXML
    private MenuItem backupMenu;

    @FXML
    private MenuItem restoreMenu;

    /**
     * Every tab gets an id: a menu item id, a classifier table name, or PersonalCard_ plus a
     * person id or "new". The handlers search tabs by that id to reselect an open tab instead of
     * opening a duplicate.
     */
    @FXML
    private TabPane mainTabPane;

    /**
     * Shared with the owner of this controller. The disable bindings observe it, and a failed
     * login closes the context and sets it to null, which disables those menus again.
     */
    private ObjectProperty<ConfigurableApplicationContext> context;

    /**
     * Taken from the context in init and taken again after a successful login; it stays null while
     * there is no context, and checkMenuAccess and checkMenuItemAccess use it only when the
     * context is non-null.
     */
    private SecurityContextFacade securityContext;

    /**
     * These services are null until a context exists, so createClassifiersMenu, handlePdpClick and
     * validateOrg return early when theirs is null.
     */
    private ClassifierService classifierService;
    private OrgService orgService;
    private PersonService personService;
    private UsersService usersService;

    /**
     * The last id reported by a selection or creation event; handleFormGenerate needs it for forms
     * that require a person. It stays null until such an event arrives.
     */
    private Integer selectedEmployeeId;

    /**
     * Starts true and is replaced by init and by the registration window's result; while true, the
     * exchange menu shows the demo notice.
     */
    private boolean isDemo = true;

    /**
     * A Menu placed directly on the menu bar has no click action of its own, so a Button set as
     * its graphic gives the bar a one-click exit.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        //добавление в menubar кнопки Выход
        Button exitBtn = new Button("Выход");
        exitBtn.setId("exitBtn");
        // Not focus-traversable, so keyboard focus traversal skips the exit button.
        exitBtn.setFocusTraversable(false);
        exitBtn.setOnAction(e -> {
            // Closing tabs first runs the employee list's close handler before the JavaFX runtime
            // shuts down.
            closeTabs();
            Platform.exit();
        });
        exitMenu.setGraphic(exitBtn);

        // From here on, the @Subscribe methods below receive events; events posted before this
        // line never reach this controller.
        FxApplication.fxEventBus.register(this);
    }

    /**
     * If the context is still null, the services stay null and the classifiers menu is not built,
     * but the bindings are still set, so the protected menus start disabled.
     */
    public void init(ObjectProperty<ConfigurableApplicationContext> context, boolean isDemo) {
        this.context = context;
        if (Objects.nonNull(context.get())) {
            securityContext = context.get().getBean(SecurityContextFacade.class);
            classifierService = context.get().getBean(ClassifierService.class);
            orgService = context.get().getBean(OrgService.class);
            personService = context.get().getBean(PersonService.class);
            usersService = context.get().getBean(UsersService.class);
            // Must follow the lookups above, because createClassifiersMenu returns at once while
            // classifierService is null.
            createClassifiersMenu();
        }
        this.isDemo = isDemo;
        // Runs after the field is assigned, since every binding reads context.isNull().
        setBindings();
    }

    /**
     * Метод устанавливает биндинги, для связи отдельных элементов меню с контекстом.
     * Биндинги проверят изменение контекста и если контекст равен null, то элементы меню недоступны.
     * В противном случае свойство disabled=false
     */
    private void setBindings() {
        cards.disableProperty().bind(context.isNull());
        initial_vur_data.disableProperty().bind(context.isNull());
        calculated_vur_data.disableProperty().bind(context.isNull());
        forms.disableProperty().bind(context.isNull());
        exchange.disableProperty().bind(context.isNull());
        // Only settings, users and event log among the admin items are bound; the database
        // connection, backup and restore items and the classifiers menu stay enabled, so a
        // connection can be set up with no context.
        settingsMenu.disableProperty().bind(context.isNull());
        usersMenu.disableProperty().bind(context.isNull());
        event_logMenu.disableProperty().bind(context.isNull());
        //выход должен быть доступен всегда
    }

    /**
     * Shared handler for menu items that open a screen in a tab. The tab takes the item's id and
     * text, and the item's userData gives the FXML path under /ru/dalmenix/granvur/view/. A second
     * click on the same item reselects the open tab instead of loading the view again.
     */
    @FXML
    public void handleMenuBarClick(ActionEvent event) {
        // Read once into a local that shadows the field; this is the value passed to every
        // controller's init below.
        ApplicationContext context = this.context.get();
        MenuItem source = (MenuItem) event.getSource();
        Optional<Tab> openedTab = mainTabPane.getTabs().stream()
                .filter(tab -> tab.getId().equals(source.getId()))
                .findFirst();

        if (openedTab.isPresent()) {
            mainTabPane.getSelectionModel().select(openedTab.get());
        } else {
            String tabTitle = source.getText();
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/" + source.getUserData()));

            Tab tab = new Tab(tabTitle);
            tab.setClosable(true);
            tab.setId(source.getId());

            // A load failure is logged and rethrown unchecked, and the tab is never added to the
            // pane.
            try {
                tab.setContent(fxmlLoader.load());
            } catch (IOException e) {
                log.error(tabTitle + " tab не загружен", e);
                throw new RuntimeException(e);
            }

            Object controller = fxmlLoader.getController();

            // Pattern switch on the loaded controller's type. Each case passes the dependencies
            // that controller takes, and some also attach close or selection handlers so the
            // controller can react when its tab closes or changes. Controllers not listed, and a
            // view with no controller, fall to the empty case and get no init.
            switch (controller) {
                case EmployeesListController employeesListController -> {
                    tab.setOnCloseRequest(employeesListController::onCloseRequest);
                    employeesListController.init(context, mainTabPane, isDemo);
                }
                case OrgController orgController -> {
                    tab.setOnCloseRequest(orgController::onCloseRequest);
                    tab.setOnSelectionChanged(e -> orgController.onTabSelectionChanged());
                    orgController.init(tab, context);
                }
                case PdpItemsListController pdpItemsListController ->
                        pdpItemsListController.init(context, mainTabPane);
                case SettingsController settingsController -> settingsController.init(tab, context);
                case StaffListController staffListController -> {
                    tab.setOnCloseRequest(staffListController::close);
                    staffListController.init(context, mainTabPane);
                }
                case OkvedClarificationController okvedClarificationController ->
                        okvedClarificationController.init(context);
                case PersonChangesListController personChangesListController ->
                        personChangesListController.init(context);
                case UsersController usersController -> usersController.init(context);
                case DbConnectionController dbConnectionController -> dbConnectionController.init();
                case Form6CalculatorController form6CalculatorController -> {
                    tab.setOnCloseRequest(form6CalculatorController::close);
                    form6CalculatorController.init(context);
                }
                // The boolean is true only when the click came from exportOldMenu, so both export
                // items share one view with a different mode.
                case ExportController exportController ->
                        exportController.init(context, source.getId().equals("exportOldMenu"));
                case MvkOrdersListController mvkOrdersListController ->
                        mvkOrdersListController.init(context, mainTabPane);
                case EventLogController eventLogController -> eventLogController.init(context);
                case null, default -> {
                }
            }

            // The tab is added and selected only after its controller has been initialized.
            mainTabPane.getTabs().add(tab);
            mainTabPane.getSelectionModel().select(tab);
        }
    }

    @FXML
    private void showActivation() {
        // Carries the current demo flag; the outcome comes back as a RegistrationWindowClosedEvent
        // handled below.
        FxApplication.fxEventBus.post(new RegistrationWindowRequestEvent(isDemo));
    }

    /**
     * Shows the login dialog as window-modal over the main stage and blocks in showAndWait until
     * it closes. The title ends in " W" on Windows and " UX" elsewhere. Closing the dialog from
     * its window frame exits the whole application, and any failure while building it is logged
     * and rethrown unchecked.
     */
    public void showLogin() {
        try {
            Stage stage = new Stage();
            stage.initOwner(FxApplication.appStage);
            stage.initModality(Modality.WINDOW_MODAL);
            String suffix = " UX";
            if (SystemUtils.IS_OS_WINDOWS) {
                suffix = " W";
            }
            stage.setTitle("Гран-ВУР" + suffix + ": Система безопасности");
            stage.getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
            stage.setOnCloseRequest(e -> {
                Platform.exit();
            });

            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/login.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            stage.setResizable(false);

            LoginController controller = fxmlLoader.getController();
            // Receives the current context value, which may be null.
            controller.init(context.get());

            stage.showAndWait();
        } catch (Exception e) {
            log.error("Форма логина не загружена", e);
            throw new RuntimeException(e);
        }
    }

    public void openDbConnection() {
        // fire() runs the item's own onAction, as a click would.
        db_connectionMenu.fire();
    }

    /**
     * Opens a printable form through FormUniversalController. Only the last style class of the
     * item is read, and flags are found by substring: a last class "needsPerson-showModal" sets
     * showModal and also requires a selected employee. Forms without needsPerson get a null
     * person.
     */
    @FXML
    public void handleFormGenerate(ActionEvent event) {
        ApplicationContext context = this.context.get();
        MenuItem source = (MenuItem) event.getSource();
        FormUniversalController formController = new FormUniversalController();
        PersonFormDto pers = null;
        // Earlier style classes are ignored; the last one holds all the flags for this item.
        String classes = source.getStyleClass().get(source.getStyleClass().size()-1);
        boolean showModal = classes.contains("showModal");
        boolean manyPages = classes.contains("manyPages");
        if (classes.contains("needsPerson")) {
            if (Objects.nonNull(selectedEmployeeId)) {
                pers = personService.getPersonFormById(selectedEmployeeId);
                // A null isStudent counts as not a student, so needsStudent rejects it and
                // needsWorker accepts it.
                if (classes.contains("needsStudent") && !Boolean.TRUE.equals(pers.getIsStudent())) {
                    DialogsUtil.showInformDialog("Данный сотрудник не является учащимся. Печать справки невозможна");
                } else if (classes.contains("needsWorker") && Boolean.TRUE.equals(pers.getIsStudent())) {
                    DialogsUtil.showInformDialog("Печать Справки доступна только для работника");
                } else {
                    formController.init(context, source.getId(), pers, showModal, manyPages, source.getText());
                    formController.preGenerate();
                }
            } else {
                DialogsUtil.showInformDialog("Требуется выбрать работника из картотеки для открытия данной формы.");
            }
        } else {
            formController.init(context, source.getId(), pers, showModal, manyPages,source.getText());
            formController.preGenerate();
        }
    }

    /**
     * Called from init and again after each login; clearing first stops items from a previous
     * connection piling up. Each item opens its classifier through showClassifier, using the item
     * id as the table name.
     */
    public void createClassifiersMenu() {
        if (Objects.isNull(classifierService)) return;
        if (!classifiersMenu.getItems().isEmpty()) {
            classifiersMenu.getItems().clear();
        }
        List<KlData> cls = classifierService.getClassifiersMetaData();
        cls.forEach(cl -> {
            MenuItem item = new MenuItem(cl.getDispName());
            item.setId(cl.getKlName());
            item.setGraphic(getCircle(cl.getIsEdit()));
            // runLater defers opening the tab until the current menu event has finished being
            // handled on the FX thread.
            item.setOnAction(e -> Platform.runLater(() -> showClassifier(((MenuItem) e.getSource()).getId())));
            classifiersMenu.getItems().add(item);
        });
    }

    /**
     * Marks a classifier's edit status with a circle of radius 5: NO is red, FULL is blue, PARTIAL
     * is yellow. Any other constant keeps the Circle's default fill, and a null status throws
     * NullPointerException in the switch.
     */
    private static Circle getCircle(ClassifierEditStatus isEdit) {
        Circle graphic = new Circle(5);

        switch (isEdit) {
            case NO -> graphic.setFill(javafx.scene.paint.Color.RED);
            case FULL -> graphic.setFill(javafx.scene.paint.Color.BLUE);
            case PARTIAL -> graphic.setFill(javafx.scene.paint.Color.YELLOW);
        }
        return graphic;
    }

    /**
     * Lookup is by the requested name, but the new tab's id comes from the view model's
     * getTableName(). Reselecting an open tab therefore relies on those two values being equal.
     */
    private void showClassifier(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) {
            throw new RuntimeException("Таблица справочника не задана");
        }

        Optional<Tab> openedTab = mainTabPane.getTabs().stream()
                .filter(tab -> tab.getId().equals(classifierTableName))
                .findFirst();

        if (openedTab.isPresent()) {
            mainTabPane.getSelectionModel().select(openedTab.get());
            return;
        }

        try {
            ClassifierViewModel classifierViewModel = getClassifierViewModel(classifierTableName);

            String tabTitle = "Базовые справочники: " + classifierViewModel.getClassifierName();
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/classifier.fxml"));

            Tab classifierTab = new Tab(tabTitle);
            classifierTab.setClosable(true);
            // The controller is fetched inside the lambda, at close time, long after load has
            // created it; saveDialog receives the close event.
            classifierTab.setOnCloseRequest(e -> ((ClassifierController) fxmlLoader.getController()).saveDialog(e));
            classifierTab.setId(classifierViewModel.getTableName());
            classifierTab.setContent(fxmlLoader.load());

            ((ClassifierController) fxmlLoader.getController()).init(context.get(), classifierViewModel);

            mainTabPane.getTabs().add(classifierTab);
            mainTabPane.getSelectionModel().select(classifierTab);
        } catch (Exception e) {
            log.error("Classifier tab не загружен", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the view model from three service calls: metadata, field descriptions keyed by name,
     * and item rows. A blank name or a missing metadata record stops it with a RuntimeException.
     */
    private ClassifierViewModel getClassifierViewModel(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) {
            throw new RuntimeException("Таблица справочника не задана");
        }

        KlData classifier = classifierService.getClassifierMetaData(classifierTableName);
        if (Objects.isNull(classifier)) {
            throw new RuntimeException("Запись о справочнике не найдена");
        }

        Map<String, KlFldDto> fieldsDTO = classifierService.getClassifierFields(classifier);
        List<Map<String, Object>> itemsDTO = classifierService.getClassifierItems(classifier.getKlName(), classifier.getHandSort(), true);

        return new ClassifierViewModel(classifier, fieldsDTO, itemsDTO);
    }

    /**
     * A null persId opens an empty card. Because that tab's id is "PersonalCard_new", only one new
     * card can be open at a time. For a fam of A, im B and otch C the title becomes "Личная
     * карточка A B.C."; with a blank otch it ends at "A B.".
     */
    private void openPersonalCard(Integer persId, Integer tabToSelect, List<Integer> employeesList) {
        boolean isNew = Objects.isNull(persId);
        String tabId = !isNew ? "PersonalCard_" + persId : "PersonalCard_new";

        Optional<Tab> openedTab = mainTabPane.getTabs().stream()
                .filter(tab -> tab.getId().equals(tabId))
                .findFirst();

        if (openedTab.isPresent()) {
            mainTabPane.getSelectionModel().select(openedTab.get());
            return;
        }

        // Declared outside the try so the catch block can put the title in its log message.
        String tabTitle = "Личная карточка ";
        try {
            PersonDto person;
            if (isNew) {
                person = new PersonDto();
                tabTitle = "Новая личная карточка";
            } else {
                person = personService.getPersonById(persId);
                tabTitle += person.getFam() + " " + person.getIm().charAt(0) + "." +
                        (StringUtils.isNotBlank(person.getOtch()) ? person.getOtch().charAt(0) + "." : "");
            }

            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/main.fxml"));
            Tab tab = new Tab(tabTitle);
            tab.setClosable(true);
            tab.setId(tabId);
            tab.setContent(fxmlLoader.load());

            PersonalCardMainController controller = fxmlLoader.getController();
            // The controller's saveDialog handles the tab's close request, and its
            // onTabSelectionChanged runs each time the tab is selected or deselected.
            tab.setOnCloseRequest(controller::saveDialog);
            tab.setOnSelectionChanged(e -> controller.onTabSelectionChanged());

            Map<String, List<ListItemDto>> classifiers = classifierService.getPersonalCardClassifiers();
            List<PCKwrangeDto> kwrange = classifierService.getPersonalCardKwrange();
            List<PCKpostKokpdtrDto> kpostKokpdtr = classifierService.getPersonalCardKpostKokpdtr();
            // A new card has no change history, so null is passed instead of querying with a null
            // id.
            List<PCPersonChangesDto> personChanges = !isNew ? personService.getPersonChangesForPersonalCard(persId)  : null;

            PersonalCardViewModel viewModel = new PersonalCardViewModel(person, personChanges, classifiers, kwrange, kpostKokpdtr, employeesList);
            controller.init(context.get(), tab, tabToSelect, viewModel);

            mainTabPane.getTabs().add(tab);
            mainTabPane.getSelectionModel().select(tab);
        } catch (Exception e) {
            log.error(tabTitle + " tab не загружен", e);
            throw new RuntimeException(e);
        }
    }

    @Subscribe
    public void onRegistrationWindowClosed(RegistrationWindowClosedEvent event) {
        // Replaces the demo flag with the registration window's result, which affects the exchange
        // menu check from then on.
        isDemo = event.getData();
    }

    @Subscribe
    public void onPersonalCardSelected(PersonalCardSelectedEvent event) {
        // Remembers the employee picked elsewhere, for forms that need a person.
        selectedEmployeeId = event.getData();
    }

    @Subscribe
    public void onPersonalCardCreated(PersonalCardCreatedEvent event) {
        // A newly created card becomes the current employee, just as a selection does.
        selectedEmployeeId = event.getData();
    }

    @Subscribe
    public void onPersonalCardRequest(PersonalCardRequestEvent event) {
        // A null id in the event opens the "new card" tab.
        openPersonalCard(event.getData(), event.getTabToSelect(), event.getEmployeesList());
    }

    /**
     * Does nothing without a context. Otherwise, on the FX thread, it authenticates with the
     * "user" and "pwd" properties, then saves the user name as last_login. It then takes fresh
     * service beans, clears every open tab and rebuilds the classifiers menu. Any failure closes
     * the context and sets it to null, which disables the bound menus again.
     */
    @Subscribe
    public void onLoginRequestEvent(LoginRequestEvent event) {
        if (Objects.isNull(context.get())) return;

        // Deferred to the FX thread because it clears tabs, rebuilds menus and shows dialogs.
        Platform.runLater(() -> {
            Properties props = event.getData();
            try {
                usersService = context.get().getBean(UsersService.class);
                usersService.authenticate(props.getProperty("user"), props.getProperty("pwd"));
                securityContext = context.get().getBean(SecurityContextFacade.class);
                SettingsService settingsService = context.get().getBean(SettingsService.class);
                settingsService.saveAppSettings("last_login", securityContext.getUsername());
                personService = context.get().getBean(PersonService.class);
                classifierService = context.get().getBean(ClassifierService.class);
                orgService = context.get().getBean(OrgService.class);
                // Tabs opened under the previous connection or user are dropped.
                mainTabPane.getTabs().clear();
                createClassifiersMenu();
                DialogsUtil.showInformDialog("Вы подключены к " + ApplicationProperties.selected_db_path);
            } catch (AuthenticationException e) {
                // Closed before being set to null; once the property is cleared, the context
                // object can no longer be reached to close it.
                context.get().close();
                context.set(null);
                String msg = String.format("Пользователь %s не может быть авторизован.", props.getProperty("user"));
                log.error(msg, e);
                DialogsUtil.showInformDialog(msg);
            } catch (Exception e) {
                context.get().close();
                context.set(null);
                log.error(e.getMessage(), e);
                DialogsUtil.showInformDialog("Не удалось установить соединение с базой данных.");
            }
        });
    }

    /**
     * Does nothing while orgService is null; otherwise the shared tab handler runs only when the
     * organization has the reservation mark.
     */
    @FXML
    private void handlePdpClick(ActionEvent actionEvent) {
        if (Objects.isNull(orgService)) return;
        //Для доступа к меню "Выписка из ПДП" организация должна иметь отметку "ведет бронирование"
        if (orgService.orgHasBron()) {
            handleMenuBarClick(actionEvent);
        } else {
            DialogsUtil.showInformDialog("В карточке организации нет отметки \"Ведет бронирование\".\nВыписка из ПДП недоступна.");
        }
    }

    /**
     * Runs for the menu named in the event source. With no context, authorities is null and
     * securityContext is never read. forms needs PRINT and exchange needs EXPORT; on denial the
     * menu is hidden and a message is shown. For exchange in demo mode the demo notice is shown
     * and the authority check is not reached.
     */
    @FXML
    private void checkMenuAccess(Event event) {
        final String accessDenied = """
                В вашей учетной записи нет права доступа
                к данному пункту меню.""";
        Menu menu = (Menu) event.getSource();
        Collection<? extends GrantedAuthority> authorities = Objects.nonNull(context.get()) ?
                securityContext.getAuthorities()
                : null;
        if (menu.getId().equals("forms")) {
            // Null or empty authorities short-circuit the test, so hasAuthority is never called on
            // a missing context.
            if (Objects.isNull(authorities) || authorities.isEmpty() || !securityContext.hasAuthority("PRINT")) {
                menu.hide();
                DialogsUtil.showInformDialog(accessDenied);
            }
        } else if (menu.getId().equals("exchange")) {
            if (isDemo) {
                DialogsUtil.showInformDialog(RegisterUtil.DEMO_ACCESS_DENIED);
            } else if (Objects.isNull(authorities) || authorities.isEmpty() || !securityContext.hasAuthority("EXPORT")) {
                menu.hide();
                DialogsUtil.showInformDialog(accessDenied);
            }
        }
    }

    /**
     * Gate for protected items. Both export items need EXPORT plus a complete organization card
     * before the tab opens; usersMenu needs ADMIN. Any other item id passes through without
     * action, and a denied action event is consumed.
     */
    @FXML
    private void checkMenuItemAccess(ActionEvent actionEvent) {
        final String accessDenied = """
                В вашей учетной записи нет права доступа
                к данному пункту меню.""";
        MenuItem menuItem = (MenuItem) actionEvent.getSource();
        Collection<? extends GrantedAuthority> authorities = Objects.nonNull(context.get()) ?
                securityContext.getAuthorities()
                : null;
        if (menuItem.getId().equals("exportMenu") || menuItem.getId().equals("exportOldMenu")) {
            if (Objects.isNull(authorities) || authorities.isEmpty() || !securityContext.hasAuthority("EXPORT")) {
                actionEvent.consume();
                DialogsUtil.showInformDialog(accessDenied);
            } else {
                // A null result means no required organization field is empty.
                ValidationError error = validateOrg();
                if (Objects.isNull(error)) {
                    handleMenuBarClick(actionEvent);
                } else {
                    DialogsUtil.showInformDialog(error.msg());
                }
            }
        } else if (menuItem.getId().equals("usersMenu")) {
            if (Objects.isNull(authorities) || authorities.isEmpty() || !securityContext.hasAuthority("ADMIN")) {
                actionEvent.consume();
                DialogsUtil.showInformDialog(accessDenied);
            } else {
                handleMenuBarClick(actionEvent);
            }
        }
    }

    /**
     * Returns null when there is no orgService or when all twelve required fields are filled.
     * Otherwise the message lists each missing field after the header, one per line. For example,
     * with only the INN and the OKFS id missing, it ends "ИНН,\nОКФС". The list's capacity of 12
     * matches the number of checks.
     */
    private ValidationError validateOrg() {
        if (Objects.isNull(orgService)) return null;
        Org org = orgService.getOrg();
        List<String> fields = new ArrayList<>(12);
        StringBuilder errorMsg = new StringBuilder("Экспорт данных невозможен, т.к. не заполнены обязательные поля в Карточке организации:\n");
        ValidationError error = null;

        if (StringUtils.isBlank(org.getOrgName())) {
            fields.add("Полное наименование организации");
        }
        if (StringUtils.isBlank(org.getInn())) {
            fields.add("ИНН");
        }
        if (StringUtils.isBlank(org.getUraddr())) {
            fields.add("Юридический адрес");
        }
        if (StringUtils.isBlank(org.getKodreg())) {
            fields.add("ОКАТО (по юр. адресу)");
        }
        if (StringUtils.isBlank(org.getKodOktmo())) {
            fields.add("ОКТМО (по юр. адресу)");
        }
        if (StringUtils.isBlank(org.getFizaddr())) {
            fields.add("Фактический адрес");
        }
        if (StringUtils.isBlank(org.getOkato2())) {
            fields.add("ОКАТО (по факт. адресу)");
        }
        if (StringUtils.isBlank(org.getKodOktmo2())) {
            fields.add("ОКТМО (по факт. адресу)");
        }
        if (StringUtils.isBlank(org.getMainokonh())) {
            fields.add("Основной ОКВЭД");
        }
        // These two are ids, so they are checked for null rather than for blank text.
        if (Objects.isNull(org.getFsId())) {
            fields.add("ОКФС");
        }
        if (Objects.isNull(org.getKopfId())) {
            fields.add("ОКОПФ");
        }
        if (StringUtils.isBlank(org.getTerr())) {
            fields.add("Вышестоящий ВУО курирует");
        }

        if (!fields.isEmpty()) {
            errorMsg.append(String.join(",\n", fields));
            error = new ValidationError(errorMsg.toString(), null);
        }

        return error;
    }

    //при выходе из программы вызывается обработчик onCloseRequest вкладки списка сотрудников с событием null
    public void closeTabs() {
        // The employees list tab carries the id employees_listMenu from its menu item, and its
        // close handler was set in handleMenuBarClick. Any other open tab gets no close call here.
        Optional<Tab> employeesListTab = mainTabPane.getTabs().stream()
                .filter(tab -> tab.getId().equals("employees_listMenu"))
                .findFirst();
        employeesListTab.ifPresent(tab -> tab.getOnCloseRequest().handle(null));
    }
}
