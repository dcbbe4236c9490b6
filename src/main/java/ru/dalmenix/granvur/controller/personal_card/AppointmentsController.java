/*
 * Controller for the appointments tab of a personal card: it edits employment, dismissal and
 * assignment fields and opens an appointment history tab. After FXML loading, `init` stores the
 * Spring context, tab pane and view model, checks the EDIT authority, configures the controls and
 * binds them to the `PersonViewModel`. The history tab and its controller are created on first
 * request and then kept for reuse. `validateInput` checks the field groups one after another,
 * stops at the first error and selects the tab that holds the offending control.
 */
package ru.dalmenix.granvur.controller.personal_card;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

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
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class AppointmentsController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(AppointmentsController.class);

    @FXML
    private TextField tabNumbTextField;

    @FXML
    private TextField dogNumbTextField;

    @FXML
    private CheckBox isRabCheckBox;

    @FXML
    private DatePicker dogDateDatePicker;

    @FXML
    private TextField appointmentFirstInDateAutoCompTextField;

    @FXML
    private TextField appointmentLastDepAutoCompTextField;

    @FXML
    private TextField appointmentLastWtpAutoCompTextField;

    @FXML
    private TextField appointmentLastWchAutoCompTextField;

    @FXML
    private TextField appointmentLastPostAutoCompTextField;

    @FXML
    private TextField appointmentLastPostKokpdtrAutoCompTextField;

    @FXML
    private DatePicker outDateDatePicker;

    @FXML
    private TextField outOrdNumbTextField;

    @FXML
    private DatePicker outOrdDateDatePicker;

    @FXML
    private DatePicker assignDateDatePicker;

    @FXML
    private SearchableComboBox assignComboBox;

    @FXML
    private TextField assignReasonTextField;

    /**
     * Main tab pane of the personal card, used to add tabs and to switch to the tab holding a
     * validation error.
     */
    private TabPane personalCardMainTabPane;

    private Tab appointmentsTab;

    private ApplicationContext context;

    private ClassifierService classifierService;

    private PersonalCardViewModel viewModel;

    /**
     * Null until the history tab is first opened, and reset to null if loading fails. Closing the
     * tab keeps this reference, so reopening reuses the same content and controller.
     */
    private Tab appointmentsHistoryTab;

    /**
     * Read once in `init` from the security context; when false, every editable control is
     * disabled.
     */
    private boolean authorityEdit;

    /**
     * Set only after the history tab has loaded successfully; while non-null, its validation is
     * part of `validateInput`.
     */
    private AppointmentsHistoryController appointmentsHistoryController;

    /**
     * Left empty because setup needs the Spring context and view model, which arrive later through
     * `init`.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    public void init(ApplicationContext context, TabPane personalCardMainTabPane, Tab appointmentsTab, PersonalCardViewModel viewModel) {

        // If any argument is null, the method returns without storing anything, so the controls
        // are neither configured nor bound.
        if (Objects.isNull(context) || Objects.isNull(personalCardMainTabPane) || Objects.isNull(appointmentsTab) || Objects.isNull(viewModel))
            return;

        this.context = context;
        this.classifierService = context.getBean(ClassifierService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        // Checked once here; a later change of authority does not re-enable or disable controls.
        authorityEdit = securityContext.hasAuthority("EDIT");
        this.personalCardMainTabPane = personalCardMainTabPane;
        this.appointmentsTab = appointmentsTab;
        this.viewModel = viewModel;

        initControls();
        setBindings();
    }

    private void initControls() {

        FormsUtil.setMaxTextLength(tabNumbTextField, 10);
        FormsUtil.setMaxTextLength(dogNumbTextField, 20);
        FormsUtil.initDatePicker(dogDateDatePicker);

        // These six fields only display values derived in the view model; `setBindings` binds them
        // one way, so they are disabled rather than editable.
        appointmentFirstInDateAutoCompTextField.setDisable(true);
        appointmentLastDepAutoCompTextField.setDisable(true);
        appointmentLastWtpAutoCompTextField.setDisable(true);
        appointmentLastWchAutoCompTextField.setDisable(true);
        appointmentLastPostAutoCompTextField.setDisable(true);
        appointmentLastPostKokpdtrAutoCompTextField.setDisable(true);

        FormsUtil.initDatePicker(outDateDatePicker);
        FormsUtil.setMaxTextLength(outOrdNumbTextField, 50);
        FormsUtil.initDatePicker(outOrdDateDatePicker);

        FormsUtil.initDatePicker(assignDateDatePicker);
        // When focus changes, text typed into the combo box is handed to `saveKassignItem`, which
        // returns the newly stored item or null.
        assignComboBox.initFocusChangeListener(this::saveKassignItem);
        FormsUtil.setMaxTextLength(assignReasonTextField, 200);

        // Only the editable controls need disabling here, because the six derived fields are
        // disabled unconditionally above.
        if (!authorityEdit)
            disableControls();
    }

    private void setBindings() {

        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        // Bidirectional bindings let data loaded into the view model appear in the controls and
        // user edits flow back into it for saving.
        tabNumbTextField.textProperty().bindBidirectional(personViewModel.getTabNumb());
        dogNumbTextField.textProperty().bindBidirectional(personViewModel.getDogNumb());
        dogDateDatePicker.valueProperty().bindBidirectional(personViewModel.getDogDate());
        isRabCheckBox.selectedProperty().bindBidirectional(personViewModel.getIsRab());
        // One-way bindings: these texts follow the view model but never write back to it.
        appointmentFirstInDateAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstInDateAutoCompText());
        appointmentLastDepAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastDepAutoCompText());
        appointmentLastWtpAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastWtpAutoCompText());
        appointmentLastWchAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastWchAutoCompText());
        appointmentLastPostAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastPostAutoCompText());
        appointmentLastPostKokpdtrAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastPostKokpdtrAutoCompText());
        outDateDatePicker.valueProperty().bindBidirectional(personViewModel.getOutDate());
        outOrdNumbTextField.textProperty().bindBidirectional(personViewModel.getOutOrdNumb());
        outOrdDateDatePicker.valueProperty().bindBidirectional(personViewModel.getOutOrdDate());
        assignDateDatePicker.valueProperty().bindBidirectional(personViewModel.getAssignDate());
        // The selectable items come from the view model's classifier list stored under the key
        // "KASSIGN", and the chosen value is kept in sync with the person's kassign property.
        assignComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KASSIGN"));
        assignComboBox.valueProperty().bindBidirectional(personViewModel.getKassign());
        assignReasonTextField.textProperty().bindBidirectional(personViewModel.getAssignReason());
    }

    private void disableControls() {
        tabNumbTextField.setDisable(true);
        dogNumbTextField.setDisable(true);
        isRabCheckBox.setDisable(true);
        dogDateDatePicker.setDisable(true);
        outDateDatePicker.setDisable(true);
        outOrdNumbTextField.setDisable(true);
        outOrdDateDatePicker.setDisable(true);
        assignDateDatePicker.setDisable(true);
        assignComboBox.setDisable(true);
        assignReasonTextField.setDisable(true);
    }

    /**
     * Stores a typed name as a new "KASSIGN" classifier entry. A blank name returns null without a
     * service call. On success it returns an item built from the returned id, for example id 42
     * and name "X" give ListItemDto(42, "X"), and posts a ClassifierEditedEvent so subscribers can
     * refresh that list. On any exception it logs, shows an error dialog and returns null.
     */
    private ListItemDto saveKassignItem(String name) {
        if (StringUtils.isBlank(name)) return null;
        ListItemDto newItem = null;
        try {
            Integer newId = classifierService.saveClassifierItem("KASSIGN", name);
            newItem = new ListItemDto(newId, name);
            FxApplication.fxEventBus.post(new ClassifierEditedEvent("KASSIGN"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
        }
        return newItem;
    }

    @FXML
    private void showAppointmentsHistory() {

        // After the user has closed the tab, it is no longer in the pane, so it is re-added before
        // being selected.
        if (Objects.nonNull(appointmentsHistoryTab)) {
            if (!personalCardMainTabPane.getTabs().contains(appointmentsHistoryTab)) personalCardMainTabPane.getTabs().add(appointmentsHistoryTab);
            personalCardMainTabPane.getSelectionModel().select(appointmentsHistoryTab);
            return;
        }

        appointmentsHistoryTab = new Tab("Все назначения");
        appointmentsHistoryTab.setClosable(true);

        // On failure both fields are cleared so the next click retries from scratch, and the
        // exception is rethrown wrapped in a RuntimeException.
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/personal_card/appointments_history.fxml"));
            appointmentsHistoryTab.setContent(fxmlLoader.load());

            appointmentsHistoryController = fxmlLoader.getController();
            appointmentsHistoryController.init(context, viewModel);

            personalCardMainTabPane.getTabs().add(appointmentsHistoryTab);
            personalCardMainTabPane.getSelectionModel().select(appointmentsHistoryTab);
        } catch (Exception e) {
            log.error(appointmentsHistoryTab.getText() + " tab не загружен", e);
            appointmentsHistoryTab = null;
            appointmentsHistoryController = null;
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first error in this order: contract number without a date, the dismissal group,
     * the assignment group, then the history tab's own checks, which run only if that tab has been
     * opened. Returns null when everything passes. Each error first selects the tab that holds the
     * control being reported.
     */
    public ValidationError validateInput() {
        if (StringUtils.isNotBlank(dogNumbTextField.getText()) && Objects.isNull(dogDateDatePicker.getValue())) {
            personalCardMainTabPane.getSelectionModel().select(appointmentsTab);
            return new ValidationError("Не заполнено поле \"Дата\".", dogDateDatePicker);
        }
        ValidationError error = validateOut();
        if (Objects.nonNull(error)) {
            personalCardMainTabPane.getSelectionModel().select(appointmentsTab);
            return error;
        }
        error = validateAssign();
        if (Objects.nonNull(error)) {
            personalCardMainTabPane.getSelectionModel().select(appointmentsTab);
            return error;
        }
        if (Objects.nonNull(appointmentsHistoryController)) {
            error = appointmentsHistoryController.validateInput();
            if (Objects.nonNull(error)) {
                // The history tab may have been closed while its controller still holds data, so
                // it is re-added so the flagged control can be shown.
                if (!personalCardMainTabPane.getTabs().contains(appointmentsHistoryTab)) personalCardMainTabPane.getTabs().add(appointmentsHistoryTab);
                personalCardMainTabPane.getSelectionModel().select(appointmentsHistoryTab);
                return error;
            }
        }

        return null;
    }

    /**
     * Treats the dismissal date, order number and order date as all-or-nothing. If all three are
     * empty it returns null; otherwise it flags the first missing one in that order. For example,
     * with only the order number filled, `outDateDatePicker` is reported.
     */
    private ValidationError validateOut() {

        if (Objects.isNull(outDateDatePicker.getValue()) && StringUtils.isBlank(outOrdNumbTextField.getText()) && Objects.isNull(outOrdDateDatePicker.getValue()))
            return null;

        Control control = null;

        if (Objects.isNull(outDateDatePicker.getValue())) control = outDateDatePicker;
        else if (StringUtils.isBlank(outOrdNumbTextField.getText())) control = outOrdNumbTextField;
        else if (Objects.isNull(outOrdDateDatePicker.getValue())) control = outOrdDateDatePicker;

        return Objects.nonNull(control) ? new ValidationError("Необходимо одновременно заполнить \"Дата увольнения\", \"Приказ №\" и \"от\".", control) : null;
    }

    private ValidationError validateAssign() {

        // Calls id() on the combo box value directly, so it needs a non-null value; a selected
        // item whose id is null counts as no assignment chosen.
        if (Objects.isNull(assignDateDatePicker.getValue()) && Objects.isNull(assignComboBox.getValue().id()) && StringUtils.isBlank(assignReasonTextField.getText()))
            return null;

        Control control = null;

        // Same all-or-nothing rule as `validateOut`: the first empty control among the date, the
        // combo box and the reason is the one reported.
        if (Objects.isNull(assignDateDatePicker.getValue())) control = assignDateDatePicker;
        else if (Objects.isNull(assignComboBox.getValue().id())) control = assignComboBox;
        else if (StringUtils.isBlank(assignReasonTextField.getText())) control = assignReasonTextField;

        return Objects.nonNull(control) ? new ValidationError("Необходимо одновременно заполнить \"Разряд, чин, ранг, воинское звание\", \"Основание\" и \"Дата\".", control) : null;
    }
}
