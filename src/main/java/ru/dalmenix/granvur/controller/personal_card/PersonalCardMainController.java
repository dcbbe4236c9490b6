/*
 * Shows one person's personal card as a set of tabs. It loads each tab's form and controller,
 * checks the input, saves through PersonService and guards against losing unsaved edits. init
 * takes services and the EDIT authority from the Spring context and records a CRC32 of the person
 * as a baseline. It loads the common info and military registration tabs at once and the other
 * tabs the first time they are selected, then registers on the application event bus. The baseline
 * is compared with a freshly computed checksum before closing, leaving the tab or moving to
 * another card. It is reset after every save or load. The outer tab's id "PersonalCard_<persId>"
 * marks a saved card, and PersonalCardSelectedEvent tells other views which person is current, or
 * null.
 */
package ru.dalmenix.granvur.controller.personal_card;

import com.google.common.eventbus.Subscribe;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.controller.events.ClassifierEditedEvent;
import ru.dalmenix.granvur.controller.events.EmployeesListChangedEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardCreatedEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardSelectedEvent;
import ru.dalmenix.granvur.controller.personal_card.military_reg.MilitaryRegController;
import ru.dalmenix.granvur.controller.personal_card.military_reg.MobOrderController;
import ru.dalmenix.granvur.controller.personal_card.student.StudentInfoController;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.PersonService;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

/**
 * One instance is tied to one outer personal card tab. It receives bus events from init until the
 * tab is removed by close or saveDialog, which unregister it.
 */
public class PersonalCardMainController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PersonalCardMainController.class);

    @FXML
    private BorderPane personalCardMainPane;

    @FXML
    private TabPane personalCardMainTabPane;

    @FXML
    private Tab commonInfoTab;

    @FXML
    private Tab addressesTab;

    @FXML
    private Tab educationTab;

    @FXML
    private Tab militaryRegTab;

    @FXML
    private Tab mobOrderTab;

    @FXML
    private Tab authoritiesTab;

    @FXML
    private Tab appointmentsTab;

    @FXML
    private Tab studentInfoTab;

    @FXML
    private Label confdateLabel;

    @FXML
    private Button rewindBtn;

    @FXML
    private Button backBtn;

    @FXML
    private Button forwardBtn;

    @FXML
    private Button fastForwardBtn;

    @FXML
    private Button closeBtn;

    @FXML
    private Button saveBtn;

    /**
     * The outer tab in the application's tab pane that holds this whole card. Its id and text are
     * rewritten when the shown person changes or is first saved.
     */
    private Tab personalCardTab;

    private ApplicationContext context;
    private PersonService personService;
    private ClassifierService classifierService;
    private PersonalCardViewModel viewModel;
    /**
     * Holds the result of the EDIT authority check. Without it the save button is disabled and the
     * OKVED hint is not shown.
     */
    private boolean authorityEdit;

    /**
     * Each tab controller stays null until its tab content has been loaded. validateInput skips
     * null controllers, so tabs never opened are not validated.
     */
    private CommonInfoController commonInfoController;
    private AddressesController addressesController;
    private EducationController educationController;
    private MilitaryRegController militaryRegController;
    private MobOrderController mobOrderController;
    private AuthoritiesController authoritiesController;
    private AppointmentsController appointmentsController;
    private StudentInfoController studentInfoController;

    /**
     * Checksum of the person as last loaded or saved. A different checksum from the current view
     * model means there are unsaved edits.
     */
    private long personCRC32;

    /**
     * Left empty because FXML injection alone supplies no context or view model. The caller must
     * invoke init after loading the FXML.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Sets up the card in order: services and authority first, then the baseline checksum, tabs,
     * controls and bindings. Tab loading needs context and viewModel already assigned. tabToSelect
     * is an index into the inner tab pane, or null to keep the default tab.
     */
    public void init(ApplicationContext context, Tab personalCardTab, Integer tabToSelect,
                     PersonalCardViewModel viewModel) {
        // With a missing argument the controller stays uninitialised: it has no services and is
        // not registered on the bus.
        if (Objects.isNull(context) || Objects.isNull(personalCardTab) || Objects.isNull(viewModel)) return;

        this.context = context;
        this.personalCardTab = personalCardTab;
        this.personService = context.getBean(PersonService.class);
        this.classifierService = context.getBean(ClassifierService.class);

        var securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        this.viewModel = viewModel;
        // Taken before any tab loads, so it reflects the person exactly as handed in by the
        // caller.
        personCRC32 = viewModel.getPersonViewModel().getPersonCRC32();

        initTabs(tabToSelect);
        initControls();
        setBindings();

        // Registered only after all fields are set, so bus handlers never see a half-built
        // controller.
        FxApplication.fxEventBus.register(this);

        // Users without EDIT get a notice. Only editors are prompted about an unclarified OKVED
        // code.
        if (!authorityEdit) {
            FormsUtil.showNotAuthorizedInfo();
        } else {
            showUnclarifiedOkvedInfo();
        }
    }

    /**
     * Loads the common info and military registration tabs at once. Every other tab gets a
     * selection listener that loads it on first selection. A load failure is logged and rethrown,
     * which aborts init or the selection.
     */
    private void initTabs(Integer tabToSelect) {
        // Вкладка "Общие сведения"
        try {
            var fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/common_info.fxml"));
            commonInfoTab.setContent(fxmlLoader.load());
            commonInfoController = fxmlLoader.getController();
            commonInfoController.init(context, viewModel);
        } catch (Exception e) {
            log.error(commonInfoTab.getText() + " tab не загружен", e);
            throw new RuntimeException(e);
        }

        // Вкладка "Адреса"
        addressesTab.setOnSelectionChanged(event -> {
            if (addressesTab.isSelected() && Objects.isNull(addressesTab.getContent())) {
                try {
                    var addressesLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/addresses.fxml"));
                    addressesTab.setContent(addressesLoader.load());
                    addressesController = addressesLoader.getController();
                    addressesController.init(context, viewModel);
                } catch (Exception e) {
                    log.error(addressesTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });

        // Вкладка "Образование"
        educationTab.setOnSelectionChanged(event -> {
            if (educationTab.isSelected() && Objects.isNull(educationTab.getContent())) {
                try {
                    var educationLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/education.fxml"));
                    educationTab.setContent(educationLoader.load());
                    educationController = educationLoader.getController();
                    educationController.init(context, viewModel);
                } catch (Exception e) {
                    log.error(educationTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });

        // Вкладка "Воинский учет"
        try {
            // Loaded eagerly like common info, so its controller exists for validation even if the
            // tab is never opened.
            var militaryRegLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/military_reg/military_reg.fxml"));
            militaryRegTab.setContent(militaryRegLoader.load());
            militaryRegController = militaryRegLoader.getController();
            militaryRegController.init(context, viewModel);
        } catch (Exception e) {
            log.error(militaryRegTab.getText() + " tab не загружен", e);
            throw new RuntimeException(e);
        }

        // Вкладка "Мобилизационное предписание"
        mobOrderTab.setOnSelectionChanged(event -> {
            if (mobOrderTab.isSelected() && Objects.isNull(mobOrderTab.getContent())) {
                try {
                    var mobOrderLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/military_reg/mob_order.fxml"));
                    mobOrderTab.setContent(mobOrderLoader.load());
                    mobOrderController = mobOrderLoader.getController();
                    mobOrderController.init(context, viewModel);
                } catch (Exception e) {
                    log.error(mobOrderTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });

        // Вкладка "Доверенности"
        authoritiesTab.setOnSelectionChanged(event -> {
            if (authoritiesTab.isSelected() && Objects.isNull(authoritiesTab.getContent())) {
                try {
                    var authoritiesLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/authorities.fxml"));
                    authoritiesTab.setContent(authoritiesLoader.load());
                    authoritiesController = authoritiesLoader.getController();
                    authoritiesController.init(context, viewModel);
                } catch (Exception e) {
                    log.error(authoritiesTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });

        // Вкладка "Назначения"
        appointmentsTab.setOnSelectionChanged(event -> {
            // On the first selection it loads the tab. On later selections it refreshes the first
            // and last appointment auto-complete text in the view model.
            if (appointmentsTab.isSelected()) {
                if (Objects.isNull(appointmentsTab.getContent())) {
                    try {
                        var appointmentsLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/appointments.fxml"));
                        appointmentsTab.setContent(appointmentsLoader.load());
                        appointmentsController = appointmentsLoader.getController();
                        // Unlike the simpler tabs, this controller also receives the inner tab
                        // pane and its own tab.
                        appointmentsController.init(context, personalCardMainTabPane, appointmentsTab, viewModel);
                    } catch (Exception e) {
                        log.error(appointmentsTab.getText() + " tab не загружен", e);
                        throw new RuntimeException(e);
                    }
                } else {
                    viewModel.getPersonViewModel().setFirstLastAppointmentsAutoCompText();
                }
            }
        });

        // Вкладка "Сведения о студенте"
        studentInfoTab.setOnSelectionChanged(event -> {
            // Follows the same pattern as appointments, and on revisits it calls the same
            // appointments auto-complete refresh.
            if (studentInfoTab.isSelected()) {
                if (Objects.isNull(studentInfoTab.getContent())) {
                    try {
                        var studentInfoLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/student/student_info.fxml"));
                        studentInfoTab.setContent(studentInfoLoader.load());
                        studentInfoController = studentInfoLoader.getController();
                        studentInfoController.init(context, personalCardMainTabPane, studentInfoTab, viewModel);
                    } catch (Exception e) {
                        log.error(studentInfoTab.getText() + " tab не загружен", e);
                        throw new RuntimeException(e);
                    }
                } else {
                    viewModel.getPersonViewModel().setFirstLastAppointmentsAutoCompText();
                }
            }
        });

        // Runs after every listener is installed, so selecting a lazily loaded tab here also loads
        // its content.
        if (Objects.nonNull(tabToSelect)) {
            personalCardMainTabPane.getSelectionModel().select(tabToSelect.intValue());
        }
    }

    private void initControls() {
        setNavigationButtons();
        saveBtn.setDisable(!authorityEdit);
    }

    /**
     * Buttons are enabled only for a saved person (non-null persId) found in the employees list.
     * Example: with a list of 5 and index 0, rewind and back are disabled and forward is enabled.
     * With index 4, forward and fast-forward are disabled. With a single entry, all four are
     * disabled.
     */
    private void setNavigationButtons() {
        var personViewModel = viewModel.getPersonViewModel();
        if (Objects.nonNull(personViewModel.getPerson()) && Objects.nonNull(personViewModel.getPerson().getPersId())) {
            int employeesListIndex = viewModel.getEmployeesListIndex();
            // An index of -1 means the person is not in the current list, and all four buttons are
            // disabled.
            if (employeesListIndex >= 0) {
                rewindBtn.setDisable(employeesListIndex == 0);
                backBtn.setDisable(employeesListIndex == 0);
                forwardBtn.setDisable(employeesListIndex == viewModel.getEmployeesList().size() - 1);
                fastForwardBtn.setDisable(employeesListIndex == viewModel.getEmployeesList().size() - 1);
            } else {
                disableNavigationButtons();
            }
        } else {
            disableNavigationButtons();
        }
    }

    private void disableNavigationButtons() {
        rewindBtn.setDisable(true);
        backBtn.setDisable(true);
        forwardBtn.setDisable(true);
        fastForwardBtn.setDisable(true);
    }

    private void setBindings() {
        // A one-way binding, so the label follows the view model's confirm-date text without
        // manual updates.
        confdateLabel.textProperty().bind(viewModel.getPersonViewModel().getConfirmDateTxt());
    }

    /**
     * If the outer tab has a close-request handler, closing goes through it with a null event,
     * which saveDialog accepts. Otherwise the tab is removed and the controller unregistered
     * directly.
     */
    @FXML
    private void close() {
        var handler = personalCardTab.getOnCloseRequest();
        if (Objects.nonNull(handler)) {
            handler.handle(null);
        } else {
            personalCardTab.getTabPane().getTabs().remove(personalCardTab);
            FxApplication.fxEventBus.unregister(this);
        }
    }

    /**
     * Validates first. An error with a blank message only moves focus to the offending control.
     * The save itself runs later on the FX thread. Failures are logged and reported in a dialog,
     * and the view model is left as it was.
     */
    @FXML
    private void save() {
        var error = validateInput();
        if (Objects.nonNull(error)) {
            if (StringUtils.isNotBlank(error.msg())) {
                DialogsUtil.showInformDialog(error.msg());
            }
            error.control().requestFocus();
            return;
        }
        Platform.runLater(() -> {
            try {
                var personViewModel = viewModel.getPersonViewModel();
                // Must be decided before saving, because the saved person comes back with an id.
                boolean isNew = Objects.isNull(personViewModel.getPerson().getPersId());
                var savedPerson = personService.savePerson(personViewModel.getPersonFromViewModel());
                // Обновляем ид нового физика, изменения в связной информации и CRC32
                personViewModel.setPersonToViewModel(savedPerson);
                // The change history is reloaded from the service so the card shows what the save
                // recorded.
                List<PCPersonChangesDto> personChanges = personService.getPersonChangesForPersonalCard(savedPerson.getPersId());
                personViewModel.setPersonChangesToViewModel(personChanges);
                // A new baseline, so closing or navigating right after a save does not prompt
                // about unsaved changes.
                personCRC32 = personViewModel.getPersonCRC32();
                renameTab(savedPerson, isNew);
                if (isNew) {
                    // Only a first save announces a new card. Later saves just update it.
                    FxApplication.fxEventBus.post(new PersonalCardCreatedEvent(savedPerson.getPersId()));
                }
                DialogsUtil.showInformDialog("Данные успешно сохранены!");
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
            }
        });
    }

    /**
     * Builds the tab title from the surname and initials. Example: surname X, first name starting
     * with A and patronymic starting with B gives "Личная карточка X A.B.". With a blank
     * patronymic it gives "Личная карточка X A.". Nothing changes unless the person has an id.
     */
    private void renameTab(PersonDto person, boolean fromNew) {
        if (Objects.isNull(personalCardTab) || Objects.isNull(person) || Objects.isNull(person.getPersId())) return;

        if (fromNew) {
            // The id is set only on the first save. Cards that are already saved carry their id,
            // and changePerson sets it itself.
            personalCardTab.setId("PersonalCard_" + person.getPersId());
        }
        personalCardTab.setText("Личная карточка "
                + person.getFam() + " " + person.getIm().charAt(0) + "."
                + (StringUtils.isNotBlank(person.getOtch()) ? person.getOtch().charAt(0) + "." : ""));
    }

    /**
     * Used as the close-request handler of the outer tab. If the checksum differs from the
     * baseline, the user confirms. A Cancel answer consumes the event when there is one, which
     * keeps the tab open. Otherwise the selection is cleared, another saved card is selected, and
     * this tab is removed and unregistered here.
     */
    public void saveDialog(Event event) {
        var personViewModel = viewModel.getPersonViewModel();
        boolean close = true;
        long personCRC32AfterEdit = personViewModel.calculatePersonCRC32(personViewModel.getPersonFromViewModel());
        if (personCRC32 != personCRC32AfterEdit) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
                if (Objects.nonNull(event)) {
                    event.consume();
                }
                close = false;
            }
        }
        if (close) {
            // Updated before removal so the deselection that follows does not report unsaved
            // changes.
            personCRC32 = personCRC32AfterEdit;
            // Posted before selectLastPersonalCardTab, which may then post the id of the card it
            // selects.
            FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(null));
            selectLastPersonalCardTab();
            personalCardTab.getTabPane().getTabs().remove(personalCardTab);
            FxApplication.fxEventBus.unregister(this);
        }
    }

    /**
     * Among the other tabs whose id matches "PersonalCard_<digits>", selects the last in tab order
     * and announces its person. Example: id "PersonalCard_42" gives persId 42. Nothing happens if
     * there is no such tab.
     */
    private void selectLastPersonalCardTab() {
        if (Objects.isNull(personalCardTab) || Objects.isNull(personalCardTab.getTabPane())) return;

        var savedPersonalCards = personalCardTab.getTabPane().getTabs().stream()
                .filter(t -> !t.getId().equals(personalCardTab.getId()) && t.getId().matches("PersonalCard_\\d+"))
                .toList();
        if (savedPersonalCards.isEmpty()) return;

        Tab lastTab = savedPersonalCards.getLast();
        personalCardTab.getTabPane().getSelectionModel().select(lastTab);

        String lastTabId = lastTab.getId();
        Integer persId = Integer.valueOf(lastTabId.substring(lastTabId.indexOf("_") + 1));
        FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(persId));
    }

    /**
     * Public so the caller can wire it to the outer tab's selection changes. On selection it posts
     * the card's persId, or null for an unsaved new card. On deselection with unsaved edits it
     * shows a warning and selects this tab again.
     */
    public void onTabSelectionChanged() {
        if (personalCardTab.isSelected()) {
            String tabId = personalCardTab.getId();
            if (tabId.matches("PersonalCard_\\d+")) {
                Integer persId = Integer.valueOf(tabId.substring(tabId.indexOf("_") + 1));
                FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(persId));
            } else {
                FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(null));
            }
        } else {
            var personViewModel = viewModel.getPersonViewModel();
            long personCRC32AfterEdit = personViewModel.calculatePersonCRC32(personViewModel.getPersonFromViewModel());
            // при переключении с вкладки несохраненной личной карточки ругаемся и остаемся на ней
            if (personCRC32 != personCRC32AfterEdit) {
                DialogsUtil.showInformDialog("В данной карточке не сохранены внесенные изменения.");
                // Deferred because the tab pane is still processing the current selection change.
                // Reselecting inside the callback would be overridden.
                Platform.runLater(() -> {
                    int index = personalCardTab.getTabPane().getTabs().indexOf(personalCardTab);
                    personalCardTab.getTabPane().getSelectionModel().clearAndSelect(index);
                });
            } else {
                FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(null));
            }
        }
    }

    /**
     * Asks the loaded tab controllers in a fixed order: common info, military registration,
     * mobilization order, addresses, education, appointments, student info, authorities. The first
     * error wins, and its tab is selected so the focused control is visible. For appointments and
     * student info no tab is selected here.
     */
    private ValidationError validateInput() {
        if (Objects.nonNull(commonInfoController)) {
            var error = commonInfoController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(commonInfoTab);
                return error;
            }
        }
        if (Objects.nonNull(militaryRegController)) {
            var error = militaryRegController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(militaryRegTab);
                return error;
            }
        }
        if (Objects.nonNull(mobOrderController)) {
            var error = mobOrderController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(mobOrderTab);
                return error;
            }
        }
        if (Objects.nonNull(addressesController)) {
            var error = addressesController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(addressesTab);
                return error;
            }
        }
        if (Objects.nonNull(educationController)) {
            var error = educationController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(educationTab);
                return error;
            }
        }
        if (Objects.nonNull(appointmentsController)) {
            var error = appointmentsController.validateInput();
            if (Objects.nonNull(error)) {
                return error;
            }
        }
        if (Objects.nonNull(studentInfoController)) {
            var error = studentInfoController.validateInput();
            if (Objects.nonNull(error)) {
                return error;
            }
        }
        if (Objects.nonNull(authoritiesController)) {
            var error = authoritiesController.validateInput();
            if (Objects.nonNull(error)) {
                personalCardMainTabPane.getSelectionModel().select(authoritiesTab);
                return error;
            }
        }
        return null;
    }

    /**
     * Applies only to a saved person. If more than one OKVED code is listed and none is clarified,
     * it explains what to do and switches to the mobilization order tab, which loads that tab
     * lazily. Deferred so it runs after the card has been set up.
     */
    private void showUnclarifiedOkvedInfo() {
        var personViewModel = viewModel.getPersonViewModel();
        PersonDto person = personViewModel.getPerson();
        if (Objects.isNull(person.getPersId())) return;

        Platform.runLater(() -> {
            if (Objects.nonNull(person.getOkvedList()) && person.getOkvedList().size() > 1 && Objects.isNull(person.getClarifiedOkved())) {
                String msg = """
                        Для корректного бронирования работника необходимо
                        в закладке "Моб.предписание и Специальный ВУ"
                        выбрать код ОКВЭД из Выписки из ПДП""";
                DialogsUtil.showInformDialog(msg);
                personalCardMainTabPane.getSelectionModel().select(mobOrderTab);
            }
        });
    }

    /**
     * KPOST edits reload the two derived lists KPOST_STUDENT and KPOST_NOT_STUDENT instead of a
     * list with the edited name. For any other table, the current selections are captured before
     * the list is replaced, so they can be applied again against the new items.
     */
    @Subscribe
    public void onClassifierEdited(ClassifierEditedEvent event) {
        String classifierTableName = event.getData();
        if (classifierTableName.equals("KPOST")) {
            List<ListItemDto> classifierSt = classifierService.getPersonalCardClassifier("KPOST_STUDENT");
            viewModel.setClassifier("KPOST_STUDENT", classifierSt);
            List<ListItemDto> classifierNotSt = classifierService.getPersonalCardClassifier("KPOST_NOT_STUDENT");
            viewModel.setClassifier("KPOST_NOT_STUDENT", classifierNotSt);
        } else {
            var personViewModel = viewModel.getPersonViewModel();
            Map<ObjectProperty<ListItemDto>, ListItemDto> propertyToValue = personViewModel.getClassifierSelectedValues(classifierTableName);
            List<ListItemDto> classifier = classifierService.getPersonalCardClassifier(classifierTableName);
            viewModel.setClassifier(classifierTableName, classifier);
            personViewModel.updateClassifierSelectedValues(classifierTableName, propertyToValue);
        }
    }

    // <- Навигация :

    @FXML
    private void toFirstCard() {
        // An empty list is guarded here. changePerson rejects any other out-of-range index.
        if (viewModel.getEmployeesList().isEmpty()) return;

        changePerson(0);
    }

    @FXML
    private void toPreviousCard() {
        if (viewModel.getEmployeesList().isEmpty()) return;

        // At index 0 (or -1 when not found) this gives -1 (or -2), which changePerson rejects.
        changePerson(viewModel.getEmployeesListIndex() - 1);
    }

    @FXML
    private void toNextCard() {
        if (viewModel.getEmployeesList().isEmpty()) return;

        changePerson(viewModel.getEmployeesListIndex() + 1);
    }

    @FXML
    private void toLastCard() {
        if (viewModel.getEmployeesList().isEmpty()) return;

        changePerson(viewModel.getEmployeesList().size() - 1);
    }

    /**
     * Deferred to the FX thread. If there are unsaved edits, a Cancel answer leaves the current
     * card as it is. If another tab already shows the target person, that tab is closed first
     * through its own close handler. When that handler consumes the synthetic event, the move is
     * abandoned. Then the person, the change history, the baseline, the tab id and title, the list
     * index and the buttons are updated. Any exception disables navigation.
     */
    private void changePerson(int employeesListIndex) {
        if (employeesListIndex < 0 || employeesListIndex >= viewModel.getEmployeesList().size()) return;

        Platform.runLater(() -> {
            try {
                var personViewModel = viewModel.getPersonViewModel();
                var oldPerson = personViewModel.getPersonFromViewModel();
                if (personCRC32 != personViewModel.calculatePersonCRC32(oldPerson)) {
                    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
                    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
                        return;
                    }
                }
                // Example: with employees list [17, 42, 99] and index 1, persId is 42.
                Integer persId = viewModel.getEmployeesList().get(employeesListIndex);
                // обновляем id таба, если такая же карточка уже открыта - закрываем уже открытую
                var openedTab = personalCardTab.getTabPane().getTabs().stream()
                        .filter(tab -> tab.getId().equals("PersonalCard_" + persId)).findFirst().orElse(null);
                if (Objects.nonNull(openedTab) && personalCardTab != openedTab) {
                    var openedTabHandler = openedTab.getOnCloseRequest();
                    if (Objects.nonNull(openedTabHandler)) {
                        var closeRequest = new Event(Tab.TAB_CLOSE_REQUEST_EVENT);
                        // A consumed event means the user cancelled in the other card's own
                        // unsaved-changes dialog. Both cards then stay open.
                        openedTabHandler.handle(closeRequest);
                        if (closeRequest.isConsumed()) return;
                        // Closing may have selected another card tab.
                        personalCardTab.getTabPane().getSelectionModel().select(personalCardTab);
                    } else {
                        personalCardTab.getTabPane().getTabs().remove(openedTab);
                    }
                }

                PersonDto newPerson = personService.getPersonById(persId);
                personViewModel.setPersonToViewModel(newPerson);
                List<PCPersonChangesDto> personChanges = personService.getPersonChangesForPersonalCard(persId);
                personViewModel.setPersonChangesToViewModel(personChanges);
                personCRC32 = personViewModel.getPersonCRC32();

                // Set unconditionally because the tab now stands for a different person. renameTab
                // is told false so it does not set the id again.
                personalCardTab.setId("PersonalCard_" + persId);
                renameTab(newPerson, false);

                viewModel.setEmployeesListIndex(employeesListIndex);
                setNavigationButtons();

                // The OKVED hint is offered after navigation too, but only to editors, matching
                // init.
                if (authorityEdit) {
                    showUnclarifiedOkvedInfo();
                }

                FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(persId));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                disableNavigationButtons();
            }
        });
    }

    /**
     * Replaces the list and finds the current person in it. Example: list [5, 8, 13] with persId 8
     * gives index 1. A null list or an absent person gives -1, which disables every navigation
     * button.
     */
    @Subscribe
    public void onEmployeesListChanged(EmployeesListChangedEvent event) {
        viewModel.setEmployeesList(event.getData());
        int employeesListIndex = -1;
        if (Objects.nonNull(viewModel.getEmployeesList())) {
            employeesListIndex = viewModel.getEmployeesList().indexOf(viewModel.getPersonViewModel().getPersId());
        }
        viewModel.setEmployeesListIndex(employeesListIndex);
        setNavigationButtons();
    }

    // Навигация ->

}
