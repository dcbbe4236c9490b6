/*
 * Drives the education section of a personal card form: it binds each control two-way to a
 * PersonViewModel property, feeds the combo boxes from the view model's classifier lists, and
 * checks the three education blocks before saving. `init` must run after the FXML fields are
 * injected. It reads the EDIT authority, sets limits and save-on-focus callbacks on the controls,
 * locks everything when editing is not allowed, and then creates the bindings. New names typed
 * into some combo boxes are written through ClassifierService, and a ClassifierEditedEvent is
 * posted. `validateInput` returns the first ValidationError found, or null.
 */
package ru.dalmenix.granvur.controller.personal_card;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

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

/**
 * Holds no form data of its own: values live in the PersonViewModel reached through `viewModel`.
 * The controls only edit and check those values.
 */
public class EducationController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(EducationController.class);

    @FXML
    private SearchableComboBox edComboBox;
    @FXML
    private SearchableComboBox uzType1ComboBox;
    @FXML
    private SearchableComboBox obrDoc1ComboBox;
    @FXML
    private TextField diplomSer1TextField;
    @FXML
    private TextField diplom1TextField;
    @FXML
    private TextField endDate1TextField;
    @FXML
    private SearchableComboBox napr1ComboBox;
    @FXML
    private SearchableComboBox kval1ComboBox;
    @FXML
    private SearchableComboBox uzType2ComboBox;
    @FXML
    private SearchableComboBox obrDoc2ComboBox;
    @FXML
    private TextField diplomSer2TextField;
    @FXML
    private TextField diplom2TextField;
    @FXML
    private TextField endDate2TextField;
    @FXML
    private SearchableComboBox napr2ComboBox;
    @FXML
    private SearchableComboBox kval2ComboBox;
    @FXML
    private SearchableComboBox formPrepComboBox;
    @FXML
    private TextField endDate3TextField;
    @FXML
    private SearchableComboBox uzType3ComboBox;
    @FXML
    private SearchableComboBox obrDoc3ComboBox;
    @FXML
    private TextField diplomSer3TextField;
    @FXML
    private TextField diplom3TextField;
    @FXML
    private TextField endDateGiveTextField;
    @FXML
    private SearchableComboBox napr3ComboBox;
    @FXML
    private SearchableComboBox scComboBox;
    /**
     * Its selected toggle's user data is compared with "2" and "3" in validation and is bound to
     * the view model's main-education index. The validators read the selected toggle directly, so
     * a toggle must be selected when they run.
     */
    @FXML
    private ToggleGroup isMainToggleGroup;
    @FXML
    private TextField personProf1TextField;
    @FXML
    private TextField personProf2TextField;

    /**
     * Set in `init` and used only by `saveClassifierItem`; it stays null if `init` returned early.
     */
    private ClassifierService classifierService;

    private PersonalCardViewModel viewModel;

    /**
     * Read once in `init`; a later change of rights does not re-enable or lock the controls.
     */
    private boolean authorityEdit;

    /**
     * Left empty because setup needs the Spring context and the view model, which only `init`
     * receives.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * The caller invokes this after loading the FXML.
     */
    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {

        // With a null argument the method returns silently, leaving the controls unbound,
        // unlimited and editable.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }

        classifierService = context.getBean(ClassifierService.class);

        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        // Must be set before `initControls`, which reads it to decide whether to lock the form.
        authorityEdit = securityContext.hasAuthority("EDIT");

        // Assigned before `setBindings`, which dereferences it.
        this.viewModel = viewModel;

        initControls();
        setBindings();
    }

    private void initControls() { // установки контролов

        // The combo box is handed a callback from a typed name to a ListItemDto. Each
        // institution-type box uses the KUZ table, each direction box KNAPR and each qualification
        // box KKVAL.
        uzType1ComboBox.initFocusChangeListener(this::saveKuzItem);
        // Series and number fields allow 50 characters, date fields 10, and the two profession
        // fields 200.
        FormsUtil.setMaxTextLength(diplomSer1TextField, 50);
        FormsUtil.setMaxTextLength(diplom1TextField, 50);
        FormsUtil.setMaxTextLength(endDate1TextField, 10);
        napr1ComboBox.initFocusChangeListener(this::saveKnaprItem);
        kval1ComboBox.initFocusChangeListener(this::saveKkvalItem);
        uzType2ComboBox.initFocusChangeListener(this::saveKuzItem);
        FormsUtil.setMaxTextLength(diplomSer2TextField, 50);
        FormsUtil.setMaxTextLength(diplom2TextField, 50);
        FormsUtil.setMaxTextLength(endDate2TextField, 10);
        napr2ComboBox.initFocusChangeListener(this::saveKnaprItem);
        kval2ComboBox.initFocusChangeListener(this::saveKkvalItem);
        FormsUtil.setMaxTextLength(endDate3TextField, 10);
        uzType3ComboBox.initFocusChangeListener(this::saveKuzItem);
        FormsUtil.setMaxTextLength(diplomSer3TextField, 50);
        FormsUtil.setMaxTextLength(diplom3TextField, 50);
        FormsUtil.setMaxTextLength(endDateGiveTextField, 10);
        napr3ComboBox.initFocusChangeListener(this::saveKnaprItem);
        FormsUtil.setMaxTextLength(personProf1TextField, 200);
        FormsUtil.setMaxTextLength(personProf2TextField, 200);
        // Listeners and limits are installed first, so a locked form still keeps them if its
        // controls are later enabled.
        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {

        // All value bindings below target this one nested view model, so the three blocks share
        // its state.
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        //СВЕДЕНИЯ ОБ ОБРАЗОВАНИИ

        edComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KEDUC"));
        // Bidirectional, so a pick in the form updates the view model, and a value loaded into the
        // view model shows in the form. The item lists use a one-way bind, so they follow the view
        // model's classifier property when it is replaced.
        edComboBox.valueProperty().bindBidirectional(personViewModel.getEd());
        //первое образование
        uzType1ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KUZ"));
        uzType1ComboBox.valueProperty().bindBidirectional(personViewModel.getUzType1());
        obrDoc1ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KOBRDOC"));
        obrDoc1ComboBox.valueProperty().bindBidirectional(personViewModel.getObrDoc1());
        diplomSer1TextField.textProperty().bindBidirectional(personViewModel.getDiplomSer1());
        diplom1TextField.textProperty().bindBidirectional(personViewModel.getDiplom1());
        endDate1TextField.textProperty().bindBidirectional(personViewModel.getUzEndDate1());
        napr1ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KNAPR"));
        napr1ComboBox.valueProperty().bindBidirectional(personViewModel.getNapr1());
        kval1ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KKVAL"));
        kval1ComboBox.valueProperty().bindBidirectional(personViewModel.getKval1());
        //второе образование
        uzType2ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KUZ"));
        uzType2ComboBox.valueProperty().bindBidirectional(personViewModel.getUzType2());
        obrDoc2ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KOBRDOC"));
        obrDoc2ComboBox.valueProperty().bindBidirectional(personViewModel.getObrDoc2());
        diplomSer2TextField.textProperty().bindBidirectional(personViewModel.getDiplomSer2());
        diplom2TextField.textProperty().bindBidirectional(personViewModel.getDiplom2());
        endDate2TextField.textProperty().bindBidirectional(personViewModel.getUzEndDate2());
        napr2ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KNAPR"));
        napr2ComboBox.valueProperty().bindBidirectional(personViewModel.getNapr2());
        kval2ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KKVAL"));
        kval2ComboBox.valueProperty().bindBidirectional(personViewModel.getKval2());

        // Form of preparation and its end date sit above the third-block label, but
        // `validateEduc3` treats them as part of the third block.
        formPrepComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KFORMPREP"));
        formPrepComboBox.valueProperty().bindBidirectional(personViewModel.getFormPrep());
        endDate3TextField.textProperty().bindBidirectional(personViewModel.getUzEndDate3());
        //третье образование
        uzType3ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KUZ"));
        uzType3ComboBox.valueProperty().bindBidirectional(personViewModel.getUzType3());
        obrDoc3ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KOBRDOC"));
        obrDoc3ComboBox.valueProperty().bindBidirectional(personViewModel.getObrDoc3());
        diplomSer3TextField.textProperty().bindBidirectional(personViewModel.getDiplomSer3());
        diplom3TextField.textProperty().bindBidirectional(personViewModel.getDiplom3());
        endDateGiveTextField.textProperty().bindBidirectional(personViewModel.getEndDateGive());
        napr3ComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KNAPR"));
        napr3ComboBox.valueProperty().bindBidirectional(personViewModel.getNapr3());
        scComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KSCIENCE"));
        scComboBox.valueProperty().bindBidirectional(personViewModel.getSc());

        // The toggle group is bound to an index property rather than to a value, so the selected
        // toggle's user data carries the block number.
        FormsUtil.bindToggleGroup(isMainToggleGroup, personViewModel.getIsMainObrIndex());

        personProf1TextField.textProperty().bindBidirectional(personViewModel.getPersonProf1());
        personProf2TextField.textProperty().bindBidirectional(personViewModel.getPersonProf2());
    }

    /**
     * Every editable control is locked, including the toggle group through FormsUtil.
     */
    private void disableControls() {
        // при отсутствии прав - блокировка контролов
        edComboBox.setDisable(true);
        uzType1ComboBox.setDisable(true);
        obrDoc1ComboBox.setDisable(true);
        diplomSer1TextField.setDisable(true);
        diplom1TextField.setDisable(true);
        endDate1TextField.setDisable(true);
        napr1ComboBox.setDisable(true);
        kval1ComboBox.setDisable(true);
        uzType2ComboBox.setDisable(true);
        obrDoc2ComboBox.setDisable(true);
        diplomSer2TextField.setDisable(true);
        diplom2TextField.setDisable(true);
        endDate2TextField.setDisable(true);
        napr2ComboBox.setDisable(true);
        kval2ComboBox.setDisable(true);
        formPrepComboBox.setDisable(true);
        endDate3TextField.setDisable(true);
        uzType3ComboBox.setDisable(true);
        obrDoc3ComboBox.setDisable(true);
        diplomSer3TextField.setDisable(true);
        diplom3TextField.setDisable(true);
        endDateGiveTextField.setDisable(true);
        napr3ComboBox.setDisable(true);
        scComboBox.setDisable(true);
        FormsUtil.disableToggleGroup(isMainToggleGroup);
        personProf1TextField.setDisable(true);
        personProf2TextField.setDisable(true);
    }

    /**
     * Each of these three wrappers fixes the classifier table for one kind of combo box, so the
     * focus listeners only pass the typed text.
     */
    private ListItemDto saveKuzItem(String uzName) {
        return saveClassifierItem("KUZ", uzName);
    }

    private ListItemDto saveKnaprItem(String naprName) {
        return saveClassifierItem("KNAPR", naprName);
    }

    private ListItemDto saveKkvalItem(String kvalName) {
        return saveClassifierItem("KKVAL", kvalName);
    }

    /**
     * Returns null for a blank name without calling the service. Otherwise the service stores the
     * name and returns its id. For example, "KUZ" with a name for which the service returns 42
     * yields ListItemDto(42, name).
     */
    private ListItemDto saveClassifierItem(String classifierTableName, String itemName) {
        if (StringUtils.isBlank(itemName) || StringUtils.isBlank(itemName))
            return null;
        ListItemDto newItem = null;
        try {
            // Any exception from the service lands in the catch block, so the caller gets null
            // rather than a thrown error.
            Integer newId = classifierService.saveClassifierItem(classifierTableName, itemName);
            newItem = new ListItemDto(newId, itemName);
            // Posted only after a successful save, carrying the table name so listeners can reload
            // just that classifier.
            FxApplication.fxEventBus.post(new ClassifierEditedEvent(classifierTableName));
        } catch (Exception e) {
            // The stack trace goes to the log and the user gets a generic error dialog; newItem is
            // still null here.
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
        }
        return newItem;
    }

    /**
     * Casts the event source to Button, so these handlers must be attached to buttons. The
     * classifier key is passed to FormsUtil to fire the matching menu item in the same scene.
     */
    @FXML
    private void showKuzClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KUZ");
    }

    @FXML
    private void showKnaprClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KNAPR");
    }

    @FXML
    private void showKkvalClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KKVAL");
    }

    @FXML
    private void showKFormPrepClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KFORMPREP");
    }

    @FXML
    private void showKscienceClassifier(ActionEvent actionEvent) {
        Scene scene = ((Button) actionEvent.getSource()).getScene();
        FormsUtil.fireMenuItemActionEvent(scene, "KSCIENCE");
    }

    /**
     * Blocks are checked in order 1, 2, 3, and checking stops at the first error, so only one
     * problem is reported per call.
     */
    public ValidationError validateInput() {

        ValidationError error = validateEduc12(1,
                uzType1ComboBox,
                obrDoc1ComboBox,
                diplomSer1TextField,
                diplom1TextField,
                endDate1TextField,
                napr1ComboBox,
                kval1ComboBox);
        // Block 2 is checked only when block 1 passed.
        if (Objects.isNull(error)) {
            error = validateEduc12(2,
                    uzType2ComboBox,
                    obrDoc2ComboBox,
                    diplomSer2TextField,
                    diplom2TextField,
                    endDate2TextField,
                    napr2ComboBox,
                    kval2ComboBox);
        }
        if (Objects.isNull(error))
            error = validateEduc3();
        return error;
    }

    /**
     * A block is checked when any of its seven fields is filled, or, for block 2 only, when the
     * toggle marks it as main. The first control in the fixed order that is still empty is
     * returned with a message. Every combo box must hold a non-null value item, because `id()` is
     * called on it directly.
     */
    private ValidationError validateEduc12(int educType,
                                           SearchableComboBox uzTypeComboBox,
                                           SearchableComboBox obrDocComboBox,
                                           TextField diplomSerTextField,
                                           TextField diplomTextField,
                                           TextField endDateTextField,
                                           SearchableComboBox naprComboBox,
                                           SearchableComboBox kvalComboBox) {

        // For block 1 the toggle is never consulted, so an empty first block passes even when
        // marked main.
        if ((educType != 1 && isMainToggleGroup.getSelectedToggle().getUserData().equals(String.valueOf(educType)))
                || !Objects.isNull(uzTypeComboBox.getValue().id())
                || !Objects.isNull(obrDocComboBox.getValue().id())
                || !StringUtils.isBlank(diplomSerTextField.getText())
                || !StringUtils.isBlank(diplomTextField.getText())
                || !StringUtils.isBlank(endDateTextField.getText())
                || !Objects.isNull(naprComboBox.getValue().id())
                || !Objects.isNull(kvalComboBox.getValue().id())) {
            Control control = null;
            // When the document id is 1, only type, series, number and end date are required;
            // direction and qualification may stay empty. For example, document id 1 with series
            // filled but number empty returns diplomTextField.
            if (Objects.nonNull(obrDocComboBox.getValue().id()) && obrDocComboBox.getValue().id() == 1) {
                if (Objects.isNull(uzTypeComboBox.getValue().id()))
                    control = uzTypeComboBox;
                else if (StringUtils.isBlank(diplomSerTextField.getText()))
                    control = diplomSerTextField;
                else if (StringUtils.isBlank(diplomTextField.getText()))
                    control = diplomTextField;
                else if (StringUtils.isBlank(endDateTextField.getText()))
                    control = endDateTextField;
                if (Objects.nonNull(control))
                    return new ValidationError("Необходимо одновременно заполнить " +
                            "\"Образовательное учреждение\", " +
                            "\"Документ\" и " +
                            "\"Год окончания\".",
                            control);
            } else {
                // For any other document, or none, all seven fields are required. For example,
                // block 2 marked main with nothing filled returns uzType2ComboBox first, because
                // it is tested before the document box.
                if (Objects.isNull(uzTypeComboBox.getValue().id()))
                    control = uzTypeComboBox;
                else if (Objects.isNull(obrDocComboBox.getValue().id()))
                    control = obrDocComboBox;
                else if (StringUtils.isBlank(diplomSerTextField.getText()))
                    control = diplomSerTextField;
                else if (StringUtils.isBlank(diplomTextField.getText()))
                    control = diplomTextField;
                else if (StringUtils.isBlank(endDateTextField.getText()))
                    control = endDateTextField;
                else if (Objects.isNull(naprComboBox.getValue().id()))
                    control = naprComboBox;
                else if (Objects.isNull(kvalComboBox.getValue().id()))
                    control = kvalComboBox;
                if (Objects.nonNull(control))
                    return new ValidationError("Необходимо одновременно заполнить все поля редактируемого образования.",
                            control);
            }
        }
        // Reached when the block is untouched, or when every required field is filled.
        return null;
    }

    /**
     * The nested ifs form one AND chain. The block may be skipped only when it is not marked main
     * ("3") and all nine fields are empty, and a filled scientific degree alone still makes the
     * block required.
     */
    private ValidationError validateEduc3() {

        if ((!isMainToggleGroup.getSelectedToggle().getUserData().equals("3"))
                && Objects.isNull(formPrepComboBox.getValue().id()))
            if (StringUtils.isBlank(endDate3TextField.getText()))
                if (Objects.isNull(uzType3ComboBox.getValue().id()))
                    if (Objects.isNull(obrDoc3ComboBox.getValue().id()))
                        if (StringUtils.isBlank(diplomSer3TextField.getText()))
                            if (StringUtils.isBlank(diplom3TextField.getText()))
                                if (StringUtils.isBlank(endDateGiveTextField.getText()))
                                    if (Objects.isNull(napr3ComboBox.getValue().id()))
                                        if (Objects.isNull(scComboBox.getValue().id()))
                                            return null;
        // The remaining eight fields are tested in on-screen order and the first empty one is
        // returned. scComboBox is never required.
        Control control = null;
        if (Objects.isNull(formPrepComboBox.getValue().id()))
            control = formPrepComboBox;
        else if (StringUtils.isBlank(endDate3TextField.getText()))
            control = endDate3TextField;
        else if (Objects.isNull(uzType3ComboBox.getValue().id()))
            control = uzType3ComboBox;
        else if (Objects.isNull(obrDoc3ComboBox.getValue().id()))
            control = obrDoc3ComboBox;
        else if (StringUtils.isBlank(diplomSer3TextField.getText()))
            control = diplomSer3TextField;
        else if (StringUtils.isBlank(diplom3TextField.getText()))
            control = diplom3TextField;
        else if (StringUtils.isBlank(endDateGiveTextField.getText()))
            control = endDateGiveTextField;
        else if (Objects.isNull(napr3ComboBox.getValue().id()))
            control = napr3ComboBox;
        // If the block is marked main and every field but the degree is filled, control stays null
        // and the check passes.
        if (Objects.nonNull(control))
            return new ValidationError("Необходимо одновременно заполнить все " +
                    "поля редактируемого образования, кроме поля \"Ученая степень\".",
                    control);
        return null;
    }
}
