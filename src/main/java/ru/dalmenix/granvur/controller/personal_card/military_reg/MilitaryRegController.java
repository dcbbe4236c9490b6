/*
 * Backs the military registration tab of a personal card: it puts limits on the input controls,
 * binds each control to the matching property of the card's PersonViewModel, and checks the
 * entered data before it is saved. init must run first, because it pulls ClassifierService,
 * PersonService and the security facade from the Spring context, reads the EDIT authority, and
 * then calls initControls and setBindings in that order. With edit rights, most controls follow
 * the isWar flag and are disabled while it is false. Without edit rights, every editable control
 * is disabled outright. validateInput returns the first ValidationError it finds, or null, and may
 * open confirmation dialogs while it checks the card number.
 */
package ru.dalmenix.granvur.controller.personal_card.military_reg;

import java.net.URL;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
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
import ru.dalmenix.granvur.service.PersonService;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class MilitaryRegController implements Initializable {

    /**
     * Used only in saveKovkItem, to log a failed classifier save.
     */
    private static final Logger log = LoggerFactory.getLogger(MilitaryRegController.class);

    @FXML
    private CheckBox notVoinuchCheckBox;
    @FXML
    private CheckBox isWarCheckBox;
    @FXML
    private CheckBox driverCheckBox;
    @FXML
    private TextField girNumberTextField;
    @FXML
    private DatePicker girDateDatePicker;
    @FXML
    private SearchableComboBox voindocComboBox;
    @FXML
    private TextField wBserTextField;
    @FXML
    private TextField wBnumTextField;
    @FXML
    private SearchableComboBox wBovkComboBox;
    @FXML
    private DatePicker wbDateDatePicker;
    @FXML
    private TextField eoarmyDateTextField;
    @FXML
    private TextField numbT2TextField;
    @FXML
    private DatePicker wDbegDatePicker;
    @FXML
    private SearchableComboBox groupComboBox;
    @FXML
    private TextField widTextField;
    @FXML
    private SearchableComboBox wrngComboBox;
    @FXML
    private ComboBox<String> catZapComboBox;
    @FXML
    private ComboBox<String> wcatComboBox;
    @FXML
    private SearchableComboBox wsostComboBox;
    @FXML
    private TextField vusTextField;
    @FXML
    private SearchableComboBox ovkComboBox;
    @FXML
    private TextField wuchet1AutoCompTextField;
    @FXML
    private TextField wuchet2AutoCompTextField;
    @FXML
    private CheckBox wuchet2IsWorkCheckBox;
    @FXML
    private DatePicker wDendDatePicker;
    @FXML
    private TextField wdisclTextField;
    @FXML
    private DatePicker dOvkDatePicker;
    @FXML
    private DatePicker dWbilDatePicker;
    @FXML
    private DatePicker mobContractDatePicker;
    @FXML
    private SearchableComboBox delayComboBox;
    @FXML
    private DatePicker delayStartDateDatePicker;
    @FXML
    private DatePicker delayEndDateDatePicker;
    @FXML
    private TextField healthTextField;
    @FXML
    private TextField healthDocNoTextField;
    @FXML
    private DatePicker healthDocDateDatePicker;

    /**
     * These four fields stay null or false until init succeeds; the form reads them afterwards, so
     * init must come before any validation call.
     */
    private ClassifierService classifierService;
    private PersonService personService;
    private PersonalCardViewModel viewModel;
    /**
     * Read once in init, so a later change of authority does not affect a form that is already
     * open.
     */
    private boolean authorityEdit;

    /**
     * Nothing is set up here, because the setup needs the Spring context and the view model, which
     * only init receives.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        // If either argument is null, the method returns without setting any field, and the
        // controls stay unbound and unrestricted.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }
        classifierService = context.getBean(ClassifierService.class);
        personService = context.getBean(PersonService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        this.viewModel = viewModel;
        // initControls must run before setBindings. Without edit rights it calls setDisable
        // directly, and setBindings binds disableProperty only when authorityEdit is true, so the
        // two paths never touch the same property.
        initControls();
        setBindings();
    }

    private void initControls() {
        // Each number is the largest text length the field accepts; numbT2TextField gets a
        // digits-only limit of 10, and validateNumbT2 parses that text as a number.
        FormsUtil.setMaxTextLength(girNumberTextField, 25);
        FormsUtil.initDatePicker(girDateDatePicker);
        FormsUtil.setMaxTextLength(wBserTextField, 2);
        FormsUtil.setMaxTextLength(wBnumTextField, 8);
        // Both KOVK combo boxes use saveKovkItem as their focus-change callback; it returns the
        // new item, or null when nothing was saved.
        wBovkComboBox.initFocusChangeListener(this::saveKovkItem);
        FormsUtil.initDatePicker(wbDateDatePicker);
        FormsUtil.setMaxTextLength(eoarmyDateTextField, 10);
        FormsUtil.setDigitsOnly(numbT2TextField, 10);
        FormsUtil.initDatePicker(wDbegDatePicker);
        FormsUtil.setMaxTextLength(widTextField, 10);
        // When the user picks a different item here, the view model resets its kwrange-dependent
        // state with that item's id; see WrngComboBoxSelectionChangeListener.
        wrngComboBox.getSelectionModel().selectedItemProperty().addListener(new WrngComboBoxSelectionChangeListener());

        FormsUtil.setMaxTextLength(vusTextField, 10);
        ovkComboBox.initFocusChangeListener(this::saveKovkItem);
        // These two fields stay disabled in every case. Their text is bound one-way from the view
        // model in setBindings, and they are left out of both disableControls and the isWar
        // bindings.
        wuchet1AutoCompTextField.setDisable(true);
        wuchet2AutoCompTextField.setDisable(true);
        FormsUtil.initDatePicker(wDendDatePicker);
        FormsUtil.setMaxTextLength(wdisclTextField, 100);
        FormsUtil.initDatePicker(dOvkDatePicker);
        FormsUtil.initDatePicker(dWbilDatePicker);
        FormsUtil.initDatePicker(mobContractDatePicker);
        FormsUtil.initDatePicker(delayStartDateDatePicker);
        FormsUtil.initDatePicker(delayEndDateDatePicker);
        FormsUtil.setMaxTextLength(healthTextField, 60);
        FormsUtil.setMaxTextLength(healthDocNoTextField, 60);
        FormsUtil.initDatePicker(healthDocDateDatePicker);

        // When the user lacks the EDIT authority, all editable controls are locked, including
        // isWarCheckBox.
        if (!authorityEdit)
            disableControls();

    }

    private void setBindings() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        notVoinuchCheckBox.selectedProperty().bindBidirectional(personViewModel.getNotVoinuch());
        isWarCheckBox.selectedProperty().bindBidirectional(personViewModel.getIsWar());
        driverCheckBox.selectedProperty().bindBidirectional(personViewModel.getDriver());
        girNumberTextField.textProperty().bindBidirectional(personViewModel.getGirNumber());
        girDateDatePicker.valueProperty().bindBidirectional(personViewModel.getGirDate());
        // Classifier lists come from the card view model's map, keyed by classifier code.
        // wBovkComboBox and ovkComboBox both bind to the same KOVK entry, so they offer the same
        // items.
        voindocComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KVOINDOC"));
        voindocComboBox.valueProperty().bindBidirectional(personViewModel.getVoindoc());
        wBserTextField.textProperty().bindBidirectional(personViewModel.getWBser());
        wBnumTextField.textProperty().bindBidirectional(personViewModel.getWBnum());
        wBovkComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KOVK"));
        wBovkComboBox.valueProperty().bindBidirectional(personViewModel.getWBovk());
        wbDateDatePicker.valueProperty().bindBidirectional(personViewModel.getWbDate());
        eoarmyDateTextField.textProperty().bindBidirectional(personViewModel.getEoarmyDate());
        numbT2TextField.textProperty().bindBidirectional(personViewModel.getNumbT2());
        wDbegDatePicker.valueProperty().bindBidirectional(personViewModel.getWDbeg());
        groupComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KGROUPUCH"));
        groupComboBox.valueProperty().bindBidirectional(personViewModel.getGroup());
        widTextField.textProperty().bindBidirectional(personViewModel.getWid());
        wrngComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KWRANGE"));
        wrngComboBox.valueProperty().bindBidirectional(personViewModel.getWrng());

        // These three lists come from the person view model rather than the classifier map. They
        // may be empty, and validateInput requires a selection only when they have items.
        catZapComboBox.itemsProperty().bind(personViewModel.getCatZapList());
        catZapComboBox.valueProperty().bindBidirectional(personViewModel.getSelectedCatZap());
        wcatComboBox.itemsProperty().bind(personViewModel.getWcatList());
        wcatComboBox.valueProperty().bindBidirectional(personViewModel.getSelectedWcat());
        wsostComboBox.initialItemsProperty().bind(personViewModel.getWsostList());
        wsostComboBox.valueProperty().bindBidirectional(personViewModel.getSelectedWsost());
        vusTextField.textProperty().bindBidirectional(personViewModel.getVus());
        ovkComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KOVK"));
        ovkComboBox.valueProperty().bindBidirectional(personViewModel.getOvk());

        // These are one-way bindings, because the view model computes this text; the user cannot
        // edit it.
        wuchet1AutoCompTextField.textProperty().bind(personViewModel.getWuchet1AutoCompText());
        wuchet2AutoCompTextField.textProperty().bind(personViewModel.getWuchet2AutoCompText());

        wuchet2IsWorkCheckBox.selectedProperty().bindBidirectional(personViewModel.getWuchet2IsWork());
        wDendDatePicker.valueProperty().bindBidirectional(personViewModel.getWDend());
        wdisclTextField.textProperty().bindBidirectional(personViewModel.getWdiscl());
        dOvkDatePicker.valueProperty().bindBidirectional(personViewModel.getDOvk());
        dWbilDatePicker.valueProperty().bindBidirectional(personViewModel.getDWbil());
        mobContractDatePicker.valueProperty().bindBidirectional(personViewModel.getMobContract());
        delayComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KDELAY"));
        delayComboBox.valueProperty().bindBidirectional(personViewModel.getDelay());
        delayStartDateDatePicker.valueProperty().bindBidirectional(personViewModel.getDelayStartDate());
        delayEndDateDatePicker.valueProperty().bindBidirectional(personViewModel.getDelayEndDate());
        healthTextField.textProperty().bindBidirectional(personViewModel.getHealth());
        healthDocNoTextField.textProperty().bindBidirectional(personViewModel.getHealthDocNo());
        healthDocDateDatePicker.valueProperty().bindBidirectional(personViewModel.getHealthDocDate());

        // With edit rights, every listed control is disabled while isWar is false and enabled once
        // it is true. isWarCheckBox itself is not bound, so it stays usable and acts as the switch
        // for the whole tab.
        if (authorityEdit) {
            notVoinuchCheckBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            driverCheckBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            girNumberTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            girDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            voindocComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wBserTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wBnumTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wBovkComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wbDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            eoarmyDateTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            numbT2TextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wDbegDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            groupComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            widTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wrngComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            catZapComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wcatComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wsostComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            vusTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            ovkComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wuchet2IsWorkCheckBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wDendDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            wdisclTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            dOvkDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            dWbilDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            mobContractDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            delayComboBox.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            delayStartDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            delayEndDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            healthTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            healthDocNoTextField.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
            healthDocDateDatePicker.disableProperty().bind(Bindings.not(personViewModel.getIsWar()));
        }
    }

    /**
     * Disables every editable control on the tab, including isWarCheckBox. The two computed wuchet
     * text fields are already disabled in initControls.
     */
    private void disableControls() {
        notVoinuchCheckBox.setDisable(true);
        isWarCheckBox.setDisable(true);
        driverCheckBox.setDisable(true);
        girNumberTextField.setDisable(true);
        girDateDatePicker.setDisable(true);
        voindocComboBox.setDisable(true);
        wBserTextField.setDisable(true);
        wBnumTextField.setDisable(true);
        wBovkComboBox.setDisable(true);
        wbDateDatePicker.setDisable(true);
        eoarmyDateTextField.setDisable(true);
        numbT2TextField.setDisable(true);
        wDbegDatePicker.setDisable(true);
        groupComboBox.setDisable(true);
        widTextField.setDisable(true);
        wrngComboBox.setDisable(true);
        catZapComboBox.setDisable(true);
        wcatComboBox.setDisable(true);
        wsostComboBox.setDisable(true);
        vusTextField.setDisable(true);
        ovkComboBox.setDisable(true);
        wuchet2IsWorkCheckBox.setDisable(true);
        wDendDatePicker.setDisable(true);
        wdisclTextField.setDisable(true);
        dOvkDatePicker.setDisable(true);
        dWbilDatePicker.setDisable(true);
        mobContractDatePicker.setDisable(true);
        delayComboBox.setDisable(true);
        delayStartDateDatePicker.setDisable(true);
        delayEndDateDatePicker.setDisable(true);
        healthTextField.setDisable(true);
        healthDocNoTextField.setDisable(true);
        healthDocDateDatePicker.setDisable(true);
    }

    /**
     * A blank name returns null, and nothing is saved. Otherwise the name is stored in the KOVK
     * classifier and wrapped with the id the service returns. A ClassifierEditedEvent is posted so
     * subscribers learn that KOVK changed; it is posted only after the save succeeds. Any
     * exception is logged and shown in an error dialog, and the method then returns null.
     */
    private ListItemDto saveKovkItem(String ovkName) {
        if (StringUtils.isBlank(ovkName)) {
            return null;
        }
        ListItemDto newItem = null;
        try {
            Integer newId = classifierService.saveClassifierItem("KOVK", ovkName);
            newItem = new ListItemDto(newId, ovkName);
            FxApplication.fxEventBus.post(new ClassifierEditedEvent("KOVK"));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
        }
        return newItem;
    }

    /**
     * Takes the scene from the button that fired the action and passes it to
     * FormsUtil.fireMenuItemActionEvent with the KOVK code.
     */
    @FXML
    private void showKovkClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KOVK");
    }

    /**
     * When isWar is false the tab is not checked at all. Otherwise the checks run in this order,
     * and the first failure wins. validateNumbT2 may open dialogs and rewrite the number field, so
     * it runs only after every simple field check has passed.
     */
    public ValidationError validateInput() {
        if (! viewModel.getPersonViewModel().getIsWar().get())
            return null;
        if (Objects.isNull(wDbegDatePicker.getValue()))
            return new ValidationError("Не заполнено поле \"Дата постановки на воинский учет\".", wDbegDatePicker);
        // The combo box value is a ListItemDto; a value whose id is null counts as an empty field.
        // The same rule applies to the KOVK and delay boxes below.
        if (Objects.isNull(wrngComboBox.getValue().id()))
            return new ValidationError("Не заполнено поле \"Воинское звание\".", wrngComboBox);
        // These three fields are required only when their list has items. For example, with an
        // empty wsost list the check is skipped, even though nothing is selected.
        if (! wsostComboBox.getItems().isEmpty() && Objects.isNull(wsostComboBox.getValue()))
            return new ValidationError("Не заполнено поле \"Состав (профиль)\".", wsostComboBox);
        if (! catZapComboBox.getItems().isEmpty() && Objects.isNull(catZapComboBox.getValue()))
            return new ValidationError("Не заполнено поле \"Категория запаса\".", catZapComboBox);
        if (! wcatComboBox.getItems().isEmpty() && Objects.isNull(wcatComboBox.getValue()))
            return new ValidationError("Не заполнено поле \"Категория годности к военной службе\".", wcatComboBox);
        if (Objects.isNull(ovkComboBox.getValue().id()))
            return new ValidationError("Не заполнено поле \"Военный комиссариат\".", ovkComboBox);
        // When a delay is chosen, its start date is required; the end date is never checked.
        if (Objects.nonNull(delayComboBox.getValue().id())) {
            if (Objects.isNull(delayStartDateDatePicker.getValue()))
                return new ValidationError("Не заполнено поле \"Дата предоставления отсрочки\".", delayStartDateDatePicker);
        }
        // When a deregistration date is set, the reason text must not be blank.
        if (Objects.nonNull(wDendDatePicker.getValue())) {
            if (StringUtils.isBlank(wdisclTextField.getText()))
                return new ValidationError("Не заполнено поле \"Причина снятия с воинского учета/помещения в архив\".", wdisclTextField);
        }

        ValidationError error = validateNumbT2();
        if (Objects.nonNull(error))
            return error;

        error = validateHealth();
        if (Objects.nonNull(error))
            return error;

        return null;
    }

    /**
     * The next free number is fetched on every call, even when the entered number turns out to be
     * valid. A blank field either takes that number after the user confirms or fails. A number
     * above Integer.MAX_VALUE fails. A taken number either takes the next free number after the
     * user confirms or fails.
     */
    private ValidationError validateNumbT2() {
        ValidationError error = null;
        Integer nextNumbT2 = personService.getNextNumbT2();
        if (StringUtils.isBlank(numbT2TextField.getText())) {
            // When the service returns null, there is nothing to offer, so the error is returned
            // directly without a dialog.
            if (Objects.nonNull(nextNumbT2)) {
                Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(String.format("""
                        Не указан регистрационный номер карточки!
                        Использовать автоматически созданный номер (%d)?""", nextNumbT2));
                // An empty result means the dialog closed without a button press. Any answer other
                // than OK_DONE returns an error with no message text, so the save is still blocked
                // and focus can go to the field.
                if (result.isEmpty() || ! result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    error = new ValidationError("", numbT2TextField);
                } else {
                    // After the user accepts, the field takes the generated number, and the
                    // bidirectional binding passes it on to the view model.
                    numbT2TextField.setText(nextNumbT2.toString());
                }
            } else {
                error = new ValidationError("Не указан регистрационный номер карточки.", numbT2TextField);
            }
        } else if (Long.parseLong(numbT2TextField.getText()) > Integer.MAX_VALUE) {
            error = new ValidationError(
                    String.format("Превышен максимальный возможный регистрационный номер карточки (%d).", Integer.MAX_VALUE), numbT2TextField);
        } else {
            PersonViewModel personViewModel = viewModel.getPersonViewModel();
            // Passes the person's id together with the entered number, and asks the service
            // whether that number is already in use.
            if (personService.numbT2Exists(personViewModel.getPersId(), Integer.parseInt(numbT2TextField.getText()))) {
                if (Objects.isNull(nextNumbT2))
                    return new ValidationError("Введенный регистрационный номер карточки уже используется.", numbT2TextField);
                Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(String.format("""
                        Введенный регистрационный номер карточки уже используется!
                        Использовать автоматически созданный номер (%d)?""", nextNumbT2));
                if (result.isEmpty() || ! result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    error = new ValidationError("", numbT2TextField);
                } else {
                    numbT2TextField.setText(nextNumbT2.toString());
                }
            }
        }
        return error;
    }

    /**
     * The three health fields must be filled together or left empty together. When all three are
     * empty, the method returns null.
     */
    private ValidationError validateHealth() {
        if (StringUtils.isBlank(healthTextField.getText()) &&
                StringUtils.isBlank(healthDocNoTextField.getText()) &&
                Objects.isNull(healthDocDateDatePicker.getValue())) {
            return null;
        }
        Control control = null;
        // Picks the first empty field in display order. For example, with a health text and a
        // document date but no document number, the error points at healthDocNoTextField.
        if (StringUtils.isBlank(healthTextField.getText()))
            control = healthTextField;
        else if (StringUtils.isBlank(healthDocNoTextField.getText()))
            control = healthDocNoTextField;
        else if (Objects.isNull(healthDocDateDatePicker.getValue()))
            control = healthDocDateDatePicker;
        if (Objects.nonNull(control)) {
            return new ValidationError(
                    "Необходимо одновременно заполнить \"Состояние здоровья\", \"Документ\" и \"Дата документа\".", control);
        }
        return null;
    }

    /**
     * Listens to the rank combo box selection and forwards each new item's id to
     * PersonViewModel.resetKwrange.
     */
    private class WrngComboBoxSelectionChangeListener implements ChangeListener<ListItemDto> {
        @Override
        public void changed(ObservableValue<? extends ListItemDto> observableValue, ListItemDto oldVal, ListItemDto newVal) {
            // A cleared selection, where newVal is null, is ignored, so the view model keeps the
            // state from the previous rank.
            if (Objects.nonNull(newVal)) {
                viewModel.getPersonViewModel().resetKwrange(newVal.id());
            }
        }
    }
}
