/*
 * JavaFX controller for the mobilization-order and deferment section of a personal card, which
 * ties its form controls to the PersonViewModel held by the card's PersonalCardViewModel. Setup
 * happens in init rather than in the empty initialize: it reads the EDIT authority once,
 * configures limits on the controls, then binds them to view-model properties. Most inputs are
 * bound bidirectionally, so edits go straight into the view model, while the four auto-completed
 * text fields are bound one way and stay disabled. With EDIT authority, enabled state tracks the
 * isWar flag; without it, the editable controls are disabled for good. The public validateInput
 * reports the first missing required field, or null.
 */
package ru.dalmenix.granvur.controller.personal_card.military_reg;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.enums.Wuchet2Doc;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.view.personal_card.DateTimePicker;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class MobOrderController implements Initializable {
    @FXML private DatePicker mobDateDatePicker;
    @FXML private TextField wuchet1TextField;
    @FXML private CheckBox specialWUchet1CheckBox;
    @FXML private Spinner<Integer> mobDaysSpinner;
    @FXML private Spinner<Integer> mobHoursSpinner;
    @FXML private Spinner<Integer> mobMinsSpinner;
    @FXML private TextField mobPlaceTextField;
    @FXML private DateTimePicker mobCardDateDateTimePicker;
    @FXML private TextField mobMissReasonTextField;
    @FXML private SearchableComboBox wuchet2DocComboBox;
    @FXML private TextField wuchet2SerTextField;
    @FXML private TextField wuchet2TextField;
    @FXML private DatePicker wuchet2DateDatePicker;
    @FXML private TextField mvkorderDocAutoCompTextField;
    @FXML private TextField mvkorderPostAutoCompTextField;
    @FXML private TextField wuchet2MotivTextField;
    @FXML private SearchableComboBox codeOkvedComboBox;
    @FXML private TextField codeOkpdtRAutoCompTextField;
    @FXML private TextField nameOkpdtrAutoCompTextField;
    @FXML private CheckBox wuchet2Note1CheckBox;
    @FXML private TextField wUch2ListNumbTextField;
    @FXML private DatePicker wUch2ListDateDatePicker;

    /**
     * Set only by a successful init; validateInput dereferences it, so init must run before any
     * validation.
     */
    private PersonalCardViewModel viewModel;
    /**
     * Captured once in init; it decides whether the disable state is set once or bound to isWar.
     */
    private boolean authorityEdit;

    @Override
    public void initialize(URL location, ResourceBundle resources) { }

    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        // With either argument null the method returns silently, leaving the controls unconfigured
        // and unbound and viewModel unset.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) return;

        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        this.viewModel = viewModel;

        // initControls must run first: setBindings binds to the spinners' value factories, which
        // are only created in initControls.
        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.initDatePicker(mobDateDatePicker);
        FormsUtil.setMaxTextLength(wuchet1TextField, 100);
        mobDaysSpinner.setEditable(true);
        // Ranges are inclusive: days 0 to 366, hours 0 to 23, minutes 0 to 59.
        mobDaysSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 366));
        mobHoursSpinner.setEditable(true);
        mobHoursSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 23));
        mobMinsSpinner.setEditable(true);
        mobMinsSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 59));
        FormsUtil.setMaxTextLength(mobPlaceTextField, 255);
        FormsUtil.setMaxTextLength(mobMissReasonTextField, 255);
        FormsUtil.setMaxTextLength(wuchet2SerTextField, 50);
        FormsUtil.setMaxTextLength(wuchet2TextField, 100);
        FormsUtil.initDatePicker(wuchet2DateDatePicker);
        // These four fields are display-only: they are disabled here whatever the authority, and
        // setBindings binds their text one way from the view model.
        mvkorderDocAutoCompTextField.setDisable(true);
        mvkorderPostAutoCompTextField.setDisable(true);
        FormsUtil.setMaxTextLength(wuchet2MotivTextField, 255);
        codeOkpdtRAutoCompTextField.setDisable(true);
        nameOkpdtrAutoCompTextField.setDisable(true);
        FormsUtil.setMaxTextLength(wUch2ListNumbTextField, 20);
        FormsUtil.initDatePicker(wUch2ListDateDatePicker);

        // The two disable paths must stay exclusive: in JavaFX, calling setDisable on a
        // disableProperty that is already bound throws, so the static disable runs only when
        // setBindings will not bind it.
        if (!authorityEdit) disableControls();
    }

    private void setBindings() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        mobDateDatePicker.valueProperty().bindBidirectional(personViewModel.getMobDate());
        wuchet1TextField.textProperty().bindBidirectional(personViewModel.getWuchet1());
        specialWUchet1CheckBox.selectedProperty().bindBidirectional(personViewModel.getSpecialWUchet1());
        // The binding targets the value factory's value rather than the spinner, so the view model
        // reads and writes the number through the factory and its range.
        mobDaysSpinner.getValueFactory().valueProperty().bindBidirectional(personViewModel.getMobDays());
        mobHoursSpinner.getValueFactory().valueProperty().bindBidirectional(personViewModel.getMobHours());
        mobMinsSpinner.getValueFactory().valueProperty().bindBidirectional(personViewModel.getMobMins());
        mobPlaceTextField.textProperty().bindBidirectional(personViewModel.getMobPlace());
        mobCardDateDateTimePicker.dateTimeProperty().bindBidirectional(personViewModel.getMobCardDate());
        mobMissReasonTextField.textProperty().bindBidirectional(personViewModel.getMobMissReason());
        // Choices for the document combo come from the shared classifier map under "WUCHET2_DOC",
        // bound one way so the list follows the view model.
        wuchet2DocComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("WUCHET2_DOC"));
        wuchet2DocComboBox.valueProperty().bindBidirectional(personViewModel.getWuchet2Doc());
        wuchet2SerTextField.textProperty().bindBidirectional(personViewModel.getWuchet2Ser());
        wuchet2TextField.textProperty().bindBidirectional(personViewModel.getWuchet2());
        wuchet2DateDatePicker.valueProperty().bindBidirectional(personViewModel.getWuchet2Date());
        // One-way binding: the field mirrors text the view model derives and cannot be edited back
        // into it.
        mvkorderDocAutoCompTextField.textProperty().bind(personViewModel.getMvkorderDocAutoCompText());
        mvkorderPostAutoCompTextField.textProperty().bind(personViewModel.getMvkorderPostAutoCompText());
        wuchet2MotivTextField.textProperty().bindBidirectional(personViewModel.getWuchet2Motiv());
        codeOkvedComboBox.initialItemsProperty().bind(personViewModel.getCodeOkvedList());
        codeOkvedComboBox.valueProperty().bindBidirectional(personViewModel.getClarifiedOkved());
        codeOkpdtRAutoCompTextField.textProperty().bind(personViewModel.getCodeOkpdtrAutoCompText());
        nameOkpdtrAutoCompTextField.textProperty().bind(personViewModel.getNameOkpdtrAutoCompText());
        wuchet2Note1CheckBox.selectedProperty().bindBidirectional(personViewModel.getWuchet2Note1());
        wUch2ListNumbTextField.textProperty().bindBidirectional(personViewModel.getWUch2ListNumb());
        wUch2ListDateDatePicker.valueProperty().bindBidirectional(personViewModel.getWUch2ListDate());

        if (authorityEdit) {
            // With edit rights, each war-dependent control is enabled only while isWar is true and
            // is disabled again as soon as it turns false.
            mobDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet1TextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            // The checkbox also stays disabled while wuchet1 is empty; Bindings.isEmpty treats
            // null as empty but counts whitespace-only text as filled, unlike the isNotBlank test
            // in validateInput.
            specialWUchet1CheckBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()).or(Bindings.isEmpty(personViewModel.getWuchet1())));
            mobDaysSpinner.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobHoursSpinner.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobMinsSpinner.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobPlaceTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobCardDateDateTimePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobMissReasonTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2DocComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2SerTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2TextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2DateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2MotivTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            // The OKVED combo ignores isWar: it is disabled when the code list is null or holds at
            // most one entry, e.g. a single code leaves nothing to choose, and it is re-evaluated
            // whenever the list property changes.
            codeOkvedComboBox.disableProperty().bind(Bindings.createBooleanBinding(() -> (Objects.isNull(personViewModel.getCodeOkvedList().get()) || personViewModel.getCodeOkvedList().get().size() <= 1), personViewModel.getCodeOkvedList()));
            wuchet2Note1CheckBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wUch2ListNumbTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wUch2ListDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
        }
    }

    /**
     * Covers only the editable controls; the four display-only fields were already disabled in
     * initControls.
     */
    private void disableControls() {
        mobDateDatePicker.setDisable(true);
        wuchet1TextField.setDisable(true);
        specialWUchet1CheckBox.setDisable(true);
        mobDaysSpinner.setDisable(true);
        mobHoursSpinner.setDisable(true);
        mobMinsSpinner.setDisable(true);
        mobPlaceTextField.setDisable(true);
        mobCardDateDateTimePicker.setDisable(true);
        mobMissReasonTextField.setDisable(true);
        wuchet2DocComboBox.setDisable(true);
        wuchet2SerTextField.setDisable(true);
        wuchet2TextField.setDisable(true);
        wuchet2DateDatePicker.setDisable(true);
        wuchet2MotivTextField.setDisable(true);
        codeOkvedComboBox.setDisable(true);
        wuchet2Note1CheckBox.setDisable(true);
        wUch2ListNumbTextField.setDisable(true);
        wUch2ListDateDatePicker.setDisable(true);
    }

    /**
     * Checks run in a fixed order and only the first failure is returned, paired with the control
     * the message refers to; null means nothing is missing.
     */
    public ValidationError validateInput() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        // Outside war mode nothing is required, consistent with the controls being disabled then.
        if (!personViewModel.getIsWar().get()) return null;

        // The control values read here are the same as the view model's, because these controls
        // are bound bidirectionally; a whitespace-only wuchet1 counts as blank and does not
        // require the date.
        if (StringUtils.isNotBlank(wuchet1TextField.getText()) && Objects.isNull(mobDateDatePicker.getValue())) return new ValidationError("Не заполнено поле \"Дата получения моб. предписания\".", mobDateDatePicker);
        // The deferment checks run only when wuchet2IsWork is set, and their result is returned as
        // is.
        if (personViewModel.getWuchet2IsWork().get()) return validateWuchet2IsWork();
        return null;
    }

    private ValidationError validateWuchet2IsWork() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        // Students need the number and date of the reservation list; everyone else needs a
        // deferment document instead.
        if (personViewModel.getIsStudent().get()) {
            if (StringUtils.isBlank(wUch2ListNumbTextField.getText()) || Objects.isNull(wUch2ListDateDatePicker.getValue())) {
                // The error points at the number field whenever it is blank, so with both empty
                // the number field is reported first.
                Control control = StringUtils.isBlank(wUch2ListNumbTextField.getText()) ? wUch2ListNumbTextField : wUch2ListDateDatePicker;
                return new ValidationError("Необходимо заполнить исходящий номер и дату списка на бронирование учащихся.", control);
            }
        }
        else {
            // The selected item's id is compared with Wuchet2Doc ordinals below, so classifier ids
            // must match the enum's declaration positions.
            Integer wuchet2DocId = Objects.isNull(wuchet2DocComboBox.getValue()) ? null : wuchet2DocComboBox.getValue().id();
            // The %s is filled with the name of the document whose details are missing.
            String errorMsg = "Необходимо заполнить реквизиты\n%s для оформления отсрочки от призыва на военную службу по мобилизации и в военное время.";

            if (Objects.isNull(wuchet2DocId)) {
                Control control = wuchet2DocComboBox;
                return new ValidationError(String.format(errorMsg, "Справки/Удостоверения (формы № 4)"), control);
            }
            else if (Wuchet2Doc.SPRAVKA.ordinal() == wuchet2DocId) {
                if (StringUtils.isBlank(wuchet2TextField.getText()) || Objects.isNull(wuchet2DateDatePicker.getValue())) {
                    Control control = StringUtils.isBlank(wuchet2TextField.getText()) ? wuchet2TextField : wuchet2DateDatePicker;
                    return new ValidationError(String.format(errorMsg, "Справки"), control);
                }
            }
            else if (Wuchet2Doc.UDOSTOVERENIE.ordinal() == wuchet2DocId){
                if (StringUtils.isBlank(wuchet2SerTextField.getText()) || StringUtils.isBlank(wuchet2TextField.getText()) || Objects.isNull(wuchet2DateDatePicker.getValue())) {
                    Control control = StringUtils.isBlank(wuchet2SerTextField.getText()) ? wuchet2SerTextField : StringUtils.isBlank(wuchet2TextField.getText()) ? wuchet2TextField : wuchet2DateDatePicker;
                    return new ValidationError(String.format(errorMsg, "Удостоверения (формы № 4)"), control);
                }
            }
        }
        // Reached when the data is complete or the document id matches neither constant, in which
        // case nothing further is required.
        return null;
    }
}
