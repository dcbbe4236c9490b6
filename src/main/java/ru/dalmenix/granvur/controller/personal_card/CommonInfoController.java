/*
 * Backs the common-information part of a personal card. It takes the editable controls injected
 * from FXML, sets input limits, masks and table cell factories on them, and binds them in both
 * directions to the properties of the PersonViewModel. Edits therefore flow straight into the view
 * model, and validateInput only reads the controls. init is the real entry point: it must run
 * after FXML injection and reads the EDIT authority first, because both initControls and
 * setBindings branch on it. The language table shares its list with the view model, so adding or
 * removing a row changes the person's data directly.
 */
package ru.dalmenix.granvur.controller.personal_card;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.CheckComboBox;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.view.personal_card.ComboBoxWithBindingCF;
import ru.dalmenix.granvur.view.personal_card.PspPlaceKodMaskFilter;
import ru.dalmenix.granvur.view.personal_card.SnilsMaskFilter;
import ru.dalmenix.granvur.view.personal_card.WrappedTextReadOnlyCF;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class CommonInfoController implements Initializable {

    //Основная информация
    @FXML
    private TextField famTextField;

    @FXML
    private TextField imTextField;

    @FXML
    private TextField otchTextField;

    @FXML
    private ToggleGroup genderToggleGroup;

    @FXML
    private DatePicker birthdayDatePicker;

    @FXML
    private TextField birthplaceTextField;

    @FXML
    private TextField innTextField;

    @FXML
    private TextField strahTextField;

    @FXML
    private SearchableComboBox natComboBox;

    //Паспортные данные
    @FXML
    private TextField pspSerTextField;

    @FXML
    private TextField pspNumTextField;

    @FXML
    private DatePicker pspDateDatePicker;

    @FXML
    private TextField pspPlaceTextField;

    @FXML
    private TextField pspPlaceKodTextField;

    //Водительское удостоверение
    @FXML
    private TextField vodUdSerTextField;

    @FXML
    private TextField vodUdNumTextField;

    @FXML
    private DatePicker vodUdDateDatePicker;

    @FXML
    private CheckComboBox<ListItemDto> kvodudCheckComboBox;

    //Контактный телефон
    @FXML
    private TextField phoneType1TextField;

    @FXML
    private TextField phoneType2TextField;

    @FXML
    private TextField phoneType3TextField;

    //Знание языков
    @FXML
    private TableView<Langs> langsTableView;

    @FXML
    private TableColumn<Langs, Integer> klangTableColumn;

    @FXML
    private TableColumn<Langs, Integer> klangskTableColumn;

    @FXML
    private Button addLangBtn;

    @FXML
    private Button removeLangBtn;

    //Исключения по БСД
    @FXML
    private TableView<PCPersonChangesDto> personchangesTableView;

    @FXML
    public TableColumn<PCPersonChangesDto, String> groupTableColumn;

    @FXML
    private TableColumn<PCPersonChangesDto, String> notbeginreasonTableColumn;

    @FXML
    private TableColumn<PCPersonChangesDto, String> endDateTableColumn;

    @FXML
    private TextArea commentsTextArea;

    /**
     * Set only by init; every method that reads it, including initLangsTableView, needs init to
     * have run with a non-null view model.
     */
    private PersonalCardViewModel viewModel;

    /**
     * Stays false when init returns early, so the view-only branches are the default.
     */
    private boolean authorityEdit;

    /**
     * Left empty because setup needs the Spring context and the view model, which only init
     * receives.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        // With either argument null nothing is bound, formatted or disabled, and the controls keep
        // their FXML defaults.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) return;
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        // Assigned before initControls, because the table setup there reads the view model's
        // language and change lists and classifiers.
        this.viewModel = viewModel;
        // Controls are prepared and possibly disabled before bindings are made; see the
        // remove-button binding in setBindings for why this order matters.
        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.setMaxTextLength(famTextField, 50);
        FormsUtil.setMaxTextLength(imTextField, 50);
        FormsUtil.setMaxTextLength(otchTextField, 50);

        FormsUtil.initDatePicker(birthdayDatePicker);

        FormsUtil.setMaxTextLength(birthplaceTextField, 100);

        // Validation later rejects any non-blank INN shorter than the 12 passed here.
        FormsUtil.setDigitsOnly(innTextField, 12);
        // The SNILS filter becomes the field's TextFormatter, and its mask is shown as the prompt;
        // validateInput expects 14 characters with separators.
        SnilsMaskFilter snilsFilter = new SnilsMaskFilter();
        strahTextField.setPromptText(SnilsMaskFilter.getMask());
        strahTextField.setTextFormatter(new TextFormatter<>(snilsFilter));

        FormsUtil.setMaxTextLength(pspSerTextField, 10);
        FormsUtil.setMaxTextLength(pspNumTextField, 10);
        FormsUtil.initDatePicker(pspDateDatePicker);
        // Same pattern as SNILS: the filter constrains typing and the mask doubles as prompt text.
        PspPlaceKodMaskFilter pspPlaceKodFilter = new PspPlaceKodMaskFilter();
        pspPlaceKodTextField.setPromptText(PspPlaceKodMaskFilter.getMask());
        pspPlaceKodTextField.setTextFormatter(new TextFormatter<>(pspPlaceKodFilter));
        FormsUtil.setMaxTextLength(pspPlaceTextField, 100);

        FormsUtil.setMaxTextLength(vodUdSerTextField, 4);
        FormsUtil.setMaxTextLength(vodUdNumTextField, 20);
        FormsUtil.initDatePicker(vodUdDateDatePicker);
        FormsUtil.initCheckComboBox(kvodudCheckComboBox);

        initLangsTableView();
        initPersonchangesTableView();

        FormsUtil.setMaxTextLength(phoneType1TextField, 50);
        FormsUtil.setMaxTextLength(phoneType2TextField, 50);
        FormsUtil.setMaxTextLength(phoneType3TextField, 50);

        commentsTextArea.setWrapText(true);

        // если нет привилегии на редактирование, блокируем всю эту шнягу
        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {

        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        famTextField.textProperty().bindBidirectional(personViewModel.getFam());
        imTextField.textProperty().bindBidirectional(personViewModel.getIm());
        otchTextField.textProperty().bindBidirectional(personViewModel.getOtch());
        FormsUtil.bindToggleGroup(genderToggleGroup, personViewModel.getGenderIndex());
        birthdayDatePicker.valueProperty().bindBidirectional(personViewModel.getBirthday());
        birthplaceTextField.textProperty().bindBidirectional(personViewModel.getBirthplace());
        innTextField.textProperty().bindBidirectional(personViewModel.getInn());
        strahTextField.textProperty().bindBidirectional(personViewModel.getStrah());

        // A one-way bind, so the combo box follows any later replacement of the KNATION classifier
        // value.
        natComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KNATION"));
        natComboBox.valueProperty().bindBidirectional(personViewModel.getNat());

        pspSerTextField.textProperty().bindBidirectional(personViewModel.getPspSer());
        pspNumTextField.textProperty().bindBidirectional(personViewModel.getPspNum());
        pspDateDatePicker.valueProperty().bindBidirectional(personViewModel.getPspDate());
        pspPlaceTextField.textProperty().bindBidirectional(personViewModel.getPspPlace());
        pspPlaceKodTextField.textProperty().bindBidirectional(personViewModel.getPspPlaceKod());

        vodUdSerTextField.textProperty().bindBidirectional(personViewModel.getVodUdSer());
        vodUdNumTextField.textProperty().bindBidirectional(personViewModel.getVodUdNum());
        vodUdDateDatePicker.valueProperty().bindBidirectional(personViewModel.getVodUdDate());
        // Unlike the KNATION bind above, .get() reads the KVODUD classifier's current value once,
        // so a later replacement of that value is not seen by the check combo box.
        FormsUtil.bindCheckComboBox(kvodudCheckComboBox, viewModel.getClassifiers().get("KVODUD").get(),
                personViewModel.getSelectedKvoduds());

        phoneType1TextField.textProperty().bindBidirectional(personViewModel.getPhoneType1());
        phoneType2TextField.textProperty().bindBidirectional(personViewModel.getPhoneType2());
        phoneType3TextField.textProperty().bindBidirectional(personViewModel.getPhoneType3());

        commentsTextArea.textProperty().bindBidirectional(personViewModel.getComments());

        // Bound only when editing is allowed. Without the authority, disableControls has already
        // set the button disabled, and a binding here would override that. A bound disable
        // property also cannot be set directly afterwards.
        if (authorityEdit) {
            removeLangBtn.disableProperty().bind(Bindings.isNull(langsTableView.getSelectionModel().selectedItemProperty()));
        }

    }

    private void initLangsTableView() {

        langsTableView.setEditable(true);
        // The table uses the view model's own list, so addLang and removeLang edit the person's
        // languages without copying.
        langsTableView.setItems(viewModel.getPersonViewModel().getLangs());

        klangTableColumn.setCellValueFactory(new PropertyValueFactory<>("langId"));
        klangTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KLANG"), "langId", Langs.class));
        // Setting this handler replaces TableColumn's default commit handler, so nothing here
        // writes the new value into the row. Only the duplicate reset below writes to it.
        klangTableColumn.setOnEditCommit(new LangCommitHandler());

        klangskTableColumn.setCellValueFactory(new PropertyValueFactory<>("lskId"));
        // The proficiency column gets no commit handler, so the same proficiency may appear on
        // several rows.
        klangskTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KLANGSK"), "lskId", Langs.class));

    }

    private void initPersonchangesTableView() {

        // The BSD exceptions table is display-only regardless of authority.
        personchangesTableView.setEditable(false);
        personchangesTableView.setItems(viewModel.getPersonViewModel().getPersonChanges());

        groupTableColumn.setCellValueFactory(new PropertyValueFactory<>("groupName"));
        groupTableColumn.setCellFactory(TextFieldTableCell.forTableColumn());
        notbeginreasonTableColumn.setCellValueFactory(new PropertyValueFactory<>("notbeginreason"));
        notbeginreasonTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));
        endDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("endDate"));
        endDateTableColumn.setCellFactory(TextFieldTableCell.forTableColumn());

        // Applied to every column of the table, including any defined only in FXML.
        personchangesTableView.getColumns().forEach(c -> Renderer.wrapColumnHeader(c, true));
    }

    private void disableControls() {
        famTextField.setDisable(true);
        imTextField.setDisable(true);
        otchTextField.setDisable(true);
        FormsUtil.disableToggleGroup(genderToggleGroup);
        birthdayDatePicker.setDisable(true);
        birthplaceTextField.setDisable(true);
        innTextField.setDisable(true);
        strahTextField.setDisable(true);
        natComboBox.setDisable(true);

        pspSerTextField.setDisable(true);
        pspNumTextField.setDisable(true);
        pspDateDatePicker.setDisable(true);
        pspPlaceTextField.setDisable(true);
        pspPlaceKodTextField.setDisable(true);

        vodUdSerTextField.setDisable(true);
        vodUdNumTextField.setDisable(true);
        vodUdDateDatePicker.setDisable(true);
        kvodudCheckComboBox.setDisable(true);

        phoneType1TextField.setDisable(true);
        phoneType2TextField.setDisable(true);
        phoneType3TextField.setDisable(true);

        // Tables are made non-editable rather than disabled, so rows can still be scrolled and
        // selected for viewing.
        langsTableView.setEditable(false);
        addLangBtn.setDisable(true);
        removeLangBtn.setDisable(true);

        // Already non-editable from initPersonchangesTableView; repeated here so every section is
        // covered in one place.
        personchangesTableView.setEditable(false);

        commentsTextArea.setDisable(true);
    }

    @FXML
    private void addLang() {
        // The new row starts with no language or proficiency id, so validateLangs fails until both
        // are chosen.
        Langs lang = new Langs();
        langsTableView.getItems().add(lang);
    }

    @FXML
    private void removeLang() {
        // Without a selection getSelectedIndex returns -1, and remove(-1) would throw; the guard
        // avoids that.
        if (langsTableView.getSelectionModel().isEmpty()) return;
        // Removes by index from the shared list, so the view model loses the row immediately.
        langsTableView.getItems().remove(langsTableView.getSelectionModel().getSelectedIndex());
    }

    // Проверка корректности заполнения полей
    public ValidationError validateInput() {
        // Фамилия
        if (StringUtils.isBlank(famTextField.getText())) {
            return new ValidationError("Не заполнено поле \"Фамилия\".", famTextField);
        }

        // Имя
        if (StringUtils.isBlank(imTextField.getText())) {
            return new ValidationError("Не заполнено поле \"Имя\".", imTextField);
        }

        // Отчество
        if (StringUtils.isBlank(otchTextField.getText())) {
            return new ValidationError("Не заполнено поле \"Отчество\".", otchTextField);
        }

        // Дата рождения
        if (Objects.isNull(birthdayDatePicker.getValue())) {
            return new ValidationError("Не заполнено поле \"Дата рождения\".", birthdayDatePicker);
        }

        // Гражданство
        if (Objects.isNull(natComboBox.getValue().id())) {
            return new ValidationError("Не заполнено поле \"Гражданство\".", natComboBox);
        }

        // ИНН
        if (!(StringUtils.isBlank(innTextField.getText())) && innTextField.getText().length() < 12) {
            return new ValidationError("Допустимая длина ИНН - 12 символов.", innTextField);
        }

        // СНИЛС
        if (!(StringUtils.isBlank(strahTextField.getText())) && strahTextField.getText().length() < 14) {
            return new ValidationError("Допустимая длина СНИЛС - 14 символов (с разделителями).", strahTextField);
        }

        // проверка таблицы языков
        return validateLangs();
    }

    /**
     * Stops at the first row with a missing id, checking the language before the proficiency. The
     * error points at the whole table, not the row. An empty list returns null.
     */
    private ValidationError validateLangs() {
        ValidationError error = null;
        for (Langs lang : langsTableView.getItems()) {
            if (Objects.isNull(lang.getLangId())) {
                error = new ValidationError("Не заполнено поле \"Язык\".", langsTableView);
                break;
            }
            if (Objects.isNull(lang.getLskId())) {
                error = new ValidationError("Не заполнено поле \"Степень владения языком\".", langsTableView);
                break;
            }
        }
        return error;
    }


    // Сбрасывает выбранный язык, если он уже указан в другой строке
    private class LangCommitHandler implements EventHandler<TableColumn.CellEditEvent<Langs, Integer>> {

        @Override
        public void handle(TableColumn.CellEditEvent<Langs, Integer> event) {
            long counter = langsTableView.getItems().stream().filter(i -> Objects.equals(i.getLangId(), event.getNewValue())).count();
            if (counter > 1) {
                // Leaves the row with a null language, which validateLangs then reports until the
                // user picks another.
                event.getRowValue().setLangId(null);
                event.consume();
                // Redraws the cells so the cleared value is shown instead of the rejected one
                // still displayed in the cell.
                langsTableView.refresh();
            }
        }

    }

}
