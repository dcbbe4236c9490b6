/*
 * Builds one printable document from a template name and fills it with organization, person and
 * list data. `init` takes the service beans from a Spring context, sets the output name and
 * creates fresh `params`, `dataSources` and `pagesParams` maps, so it must run before anything
 * else. `preGenerate` can first show a modal dialog. Its handlers store options and query results
 * in those maps and may switch `templateName` and `outputName`; generation only runs if the dialog
 * left at least one entry. `generate` adds date, organization, classifier, contact and settings
 * values, then person values through `fillPersonValues`, then template-specific lists, and hands
 * everything to `WordProcessingService`.
 */
package ru.dalmenix.granvur.controller;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.Kfs;
import ru.dalmenix.granvur.model.Knapr;
import ru.dalmenix.granvur.model.Kopf;
import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.Ksbm;
import ru.dalmenix.granvur.model.KshifrForm6;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.DeletedPersonFormDto;
import ru.dalmenix.granvur.model.dto.FamilyDto;
import ru.dalmenix.granvur.model.dto.Form6_19Dto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.ListViewItemDto;
import ru.dalmenix.granvur.model.dto.PersDepsDto;
import ru.dalmenix.granvur.model.dto.PersonForm2Dto;
import ru.dalmenix.granvur.model.dto.PersonFormDto;
import ru.dalmenix.granvur.model.enums.Wuchet2Doc;
import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.FormUniversalService;
import ru.dalmenix.granvur.service.OrgContService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.service.WordProcessingService;

/**
 * Not a Spring bean: its services come from the `ApplicationContext` passed to `init`. All run
 * state lives in instance fields that `init` resets, so each new document should begin with a
 * fresh `init` call.
 */
public class FormUniversalController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(FormUniversalController.class);

    /**
     * Template id passed to `WordProcessingService`. A modal handler or `fillPersonValues` (for
     * `form4Receipt`) can replace it before saving, and `generate` picks its extra lists by this
     * value after those changes.
     */
    private String templateName;
    /**
     * File name for the saved document. It starts as the template name and becomes
     * `fam_im_otch_template` when a person is given. Some modal handlers rebuild it after changing
     * the template.
     */
    private String outputName;

    /**
     * Nominative reference used when the OVK's `getIsovk()` is true; the `NOT_` variant is used
     * otherwise. The same choice fills `ORG_OVK` and the person's `OVK` placeholder.
     */
    public static final String OVK_REFERENCE = "Военный комиссариат";
    public static final String NOT_OVK_REFERENCE = "Администрация";

    /**
     * Instrumental-case pair, used only for the `WB_OVK_TITLE` placeholder of the OVK named by
     * `getWBovk`.
     */
    public static final String OVK_REFERENCE_TVOR = "Военным комиссариатом";
    public static final String NOT_OVK_REFERENCE_TVOR = "Администрацией";

    /**
     * Accusative-case pair for `OVK_VIN`; for a true `getIsovk()` it is the same text as the
     * nominative constant.
     */
    public static final String OVK_REFERENCE_VIN = "Военный комиссариат";
    public static final String NOT_OVK_REFERENCE_VIN = "Администрацию";

    /**
     * Suffixes appended after a space to the rank name when the `replace_med_with_ust` setting is
     * "1". The first is used for profile id 11, the second for 13.
     */
    public final String MED_WRNG_ADD = "медицинской службы";
    public final String UR_WRNG_ADD = "юстиции";

    /**
     * Lower bound for the rows in the `FAMS` data source; shorter family lists are padded with
     * null entries.
     */
    private final Integer FAM_MEMBERS_MIN_COUNT = 4;
    /**
     * Form-6 code compared with the organization's own code to decide whether `ORG_VLAST` prints
     * the yes text.
     */
    private final String F6_SHIFR_VLAST = "03";

    /**
     * All six services are looked up from the context in `init` and are null until then.
     */
    private WordProcessingService wordProcessingService;
    private OrgService orgService;
    private ClassifierService classifierService;
    private OrgContService orgContService;
    private FormUniversalService formUniversalService;
    private SettingsService settingsService;

    /**
     * Person the document is about, or null for organization-wide forms. When null,
     * `fillPersonValues` is skipped and person placeholders are never set.
     */
    private PersonFormDto personDto;
    private Org org;
    /**
     * Placeholder name to text. Besides real text, some keys get the marker strings "$DELETE_ROW"
     * or "$CLEAN_CELL" instead of text, with "" used for the shown case; the markers are
     * interpreted by `WordProcessingService`.
     */
    private Map<String, String> params;
    /**
     * Named row lists for table sections of the template. Several modal handlers replace the whole
     * map with the map returned by a service call, dropping earlier entries.
     */
    private Map<String, List<Object>> dataSources;
    /**
     * Day.month.four-digit-year pattern used for every date placeholder and also to parse dates
     * typed into the dialog date pickers.
     */
    private DateTimeFormatter formatter;
    private DateTimeFormatter yearFormatter;
    /**
     * Read once in `init` and passed unchanged to most list queries of the service.
     */
    private boolean persSetEmpty;
    /**
     * Selects between direct generation and a dialog-first flow in `preGenerate`.
     */
    private boolean needsModal;
    /**
     * In many-page mode `generate` uses the many-page save with `pagesParams` and does not store
     * `FORM6_NO_SUBWORK` or `COMM_MEMBS`.
     */
    private boolean manyPages;
    /**
     * Filled by the service methods that receive it from the modal handlers, then read by the
     * many-page save.
     */
    private List<Map<String, String>> pagesParams;
    private String modalTitle;
    /**
     * Set only by the `ovkReview` dialog's checkbox; adds a second saved file in `generate`.
     */
    private boolean printAdditionalFile = false;

    /**
     * FXML lifecycle hook left empty; all setup happens in `init`, which the caller invokes after
     * loading.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Entry for the deleted-persons list. It delegates with no person, no dialog, single-page mode
     * and an empty title, then stores the filtered list as `DELETED_LIST`. The `put` must come
     * after the delegated call because that call creates `dataSources`.
     */
    public void init(ApplicationContext context, String templateName, EventLogFilter filter) {
        init(context, templateName, null, false, false, "");
        List<DeletedPersonFormDto> list = formUniversalService.getDeletedList(filter);
        this.dataSources.put("DELETED_LIST", new ArrayList<>(list));
    }

    /**
     * Main setup. A null context returns at once and leaves every field unset. With a person, the
     * output name joins surname, name, patronymic and template with underscores, so fam "A", im
     * "B", otch "C" and template "form10" give "A_B_C_form10".
     */
    public void init(ApplicationContext context, String templateName, PersonFormDto personDto, boolean needsModal, boolean manyPages, String modalTitle) {
        if (Objects.isNull(context)) return;
        this.templateName = templateName;
        this.outputName = templateName;
        if (Objects.nonNull(personDto)) {
            StringBuilder fio = new StringBuilder(personDto.getFam()).append("_");
            fio.append(personDto.getIm()).append("_").append(personDto.getOtch()).append("_");
            fio.append(templateName);
            this.outputName = fio.toString();
        }
        // Every service is pulled from the same context here, so this controller works with
        // whatever beans that context holds.
        this.wordProcessingService = context.getBean(WordProcessingService.class);
        this.orgService = context.getBean(OrgService.class);
        this.classifierService = context.getBean(ClassifierService.class);
        this.orgContService = context.getBean(OrgContService.class);
        this.formUniversalService = context.getBean(FormUniversalService.class);
        this.settingsService = context.getBean(SettingsService.class);
        this.personDto = personDto;
        this.needsModal = needsModal;
        this.manyPages = manyPages;
        this.modalTitle = modalTitle;
        this.formatter = DateTimeFormatter.ofPattern("dd.MM.uuuu");
        this.yearFormatter = DateTimeFormatter.ofPattern("uuuu");
        // Fresh maps per `init`: values left from a previous document do not leak into the next
        // one, and the emptiness checks in the dialogs start from zero entries.
        this.params = new HashMap<>();
        this.dataSources = new HashMap<>();
        this.pagesParams = new ArrayList<>();
        // Cached flag passed to the list queries of the dialogs and of `generate`.
        this.persSetEmpty = formUniversalService.getPersSetIsEmpty();
    }

    /**
     * Chooses the flow. `replacePlanList` uses its own FXML dialog and every other dialog template
     * uses the built-in modal. Each dialog returns false when it closed without storing anything,
     * and then nothing is generated. Any exception from dialog or generation is logged and
     * reported with one generic message.
     */
    public void preGenerate() {
        try {
            if (this.needsModal) {
                if (this.templateName.equalsIgnoreCase("replacePlanList")) {
                    if (showReplacePlanModal()) {
                        generate();
                    }
                } else {
                    if (showModal()) {
                        generate();
                    }
                }
            } else {
                generate();
            }
        } catch (Exception e) {
            // Logs the full stack trace before the user-facing dialog, which shows no details.
            log.error(e.getMessage(), e);
            DialogsUtil.showInformDialog("Ошибка при генерации формы");
        }
    }

    /**
     * Builds and shows a blocking application-modal window. `showAndWait` returns only after the
     * window closes, either through Close or through a print handler that stored its data. The
     * return value tells whether anything was stored, so pressing Close right away yields false.
     */
    public boolean showModal() {

        Stage modalStage = new Stage();
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.setTitle(this.modalTitle);

        Button printButton  = new Button("Печать");
        Button cancelButton = new Button("Закрыть");
        // Close only shuts the window and stores nothing, which makes `showModal` return false and
        // cancels generation.
        cancelButton.setOnAction((event) -> {
            modalStage.close();
        });
        HBox btnPane = new HBox();
        VBox centerPane = new VBox();
        btnPane.setSpacing(15);
        btnPane.setPadding(new Insets(5, 15, 5, 15));
        centerPane.setPadding(new Insets(5, 15, 5, 15));
        centerPane.setSpacing(10);
        btnPane.setAlignment(Pos.CENTER_RIGHT);
        btnPane.getChildren().addAll(printButton, cancelButton);

        // Fills the centre pane and wires the Print button according to `templateName`; without
        // this call Print would have no action.
        setModalContent(centerPane, printButton, modalStage);

        BorderPane modalContent = new BorderPane(centerPane);
        modalContent.setBottom(btnPane);
        modalContent.setPrefWidth(550);
        Scene modalScene = new Scene(modalContent);
        modalStage.setScene(modalScene);
        // Blocks here until the window closes; the check below must come after it to see what the
        // handlers stored.
        modalStage.showAndWait();

        // True when either map gained at least one entry. Even an empty `REASON` text counts as an
        // entry.
        return !this.params.entrySet().isEmpty() || !this.dataSources.entrySet().isEmpty();
    }

    /**
     * Per-template dialog content, dispatched on `templateName` ignoring case. Each branch adds
     * its controls to `container` and sets the print action. A print action closes the window only
     * after its input checks pass; otherwise it shows a message and the dialog stays open.
     * Templates without their own branch get one text field whose text becomes `REASON`.
     */
    private void setModalContent(VBox container, Button printBtn, Stage modalStage) {
        String lblText = "";
        // Rank-category choice with three fixed items whose ids 1, 2 and 3 are passed as-is to
        // `getMobOrderList`.
        if (this.templateName.equalsIgnoreCase("mobPredList")) {
            lblText = "Параметры отбора";
            Label lbl = new Label();
            lbl.setText(lblText);
            ListView<ListViewItemDto> listView = new ListView();
            var soldiers = new ListViewItemDto(1, "солдаты и матросы");
            var praps = new ListViewItemDto(2, "сержанты и старшины, прапорщики и мичманы");
            var officers = new ListViewItemDto(3, "офицеры");
            listView.getItems().addAll(soldiers, praps, officers);
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            // Each cell's checkbox is bound to the item's `selectedProperty`, so ticking a box
            // changes the item itself. The converter is only used for display, and `fromString`
            // returns null.
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));
            container.getChildren().addAll(lbl, listView);

            printBtn.setOnAction((event) -> {
                // Selection is read from the items' own flags, not from the ListView selection
                // model, so only ticked checkboxes count.
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(ListViewItemDto::getId).toList();
                if (selectedIds.isEmpty()) {
                    DialogsUtil.showInformDialog("Выберите хотя бы одну категорию званий!");
                } else {
                    // Added under `MOB_ORDER` to the existing map rather than replacing it; the
                    // non-empty map then lets generation run.
                    this.dataSources.put("MOB_ORDER", new ArrayList<>(formUniversalService.getMobOrderList(settingsService, selectedIds, this.persSetEmpty)));
                    modalStage.close();
                }
            });
        } else if (this.templateName.equalsIgnoreCase("notFiredHired")) {
            Label lbl = new Label("Выберите тип сообщения");
            RadioButton hiredBtn = new RadioButton();
            RadioButton firedBtn = new RadioButton();
            String titleHired = "";
            String actionHired = "";
            String titleFired = "";
            String actionFired = "";
            ToggleGroup tg = new ToggleGroup();
            tg.getToggles().addAll(hiredBtn, firedBtn);
            // `Boolean.TRUE.equals` treats a null student flag as not a student.
            if (Boolean.TRUE.equals(this.personDto.getIsStudent())) {
                hiredBtn.setText("о поступлении в учебное заведение");
                firedBtn.setText("об отчислении из учебного заведения");
                titleHired = "поступлении в образовательную организацию";
                actionHired = "поступил";
                titleFired = "отчислении из образовательной организации";
                actionFired = "отчислен";
            } else {
                hiredBtn.setText("о приеме на работу");
                firedBtn.setText("об увольнении");
                titleHired = "принятии на работу";
                actionHired = "принят";
                titleFired = "увольнении с работы";
                actionFired = "уволен";
            }
            container.getChildren().addAll(lbl, hiredBtn, firedBtn);

            // Effectively final copies, needed because the lambda below cannot capture the
            // reassigned locals.
            String finalTitleHired = titleHired;
            String finalActionHired = actionHired;
            String finalTitleFired = titleFired;
            String finalActionFired = actionFired;
            printBtn.setOnAction((event) -> {
                if (Objects.nonNull(tg.getSelectedToggle())) {
                    if (hiredBtn.isSelected()) {
                        this.templateName = "workInStandard";
                        this.params.put("MSG_TITLE", finalTitleHired);
                        this.params.put("PERS_ACTION", finalActionHired);
                    } else {
                        this.params.put("MSG_TITLE", finalTitleFired);
                        this.params.put("PERS_ACTION", finalActionFired);
                        this.templateName = "workOutStandard";
                    }
                    // The output name is rebuilt because the template name just changed. This
                    // branch reads `personDto` directly, so it expects a person to be set.
                    StringBuilder fio = new StringBuilder(personDto.getFam()).append("_");
                    fio.append(personDto.getIm()).append("_").append(personDto.getOtch()).append("_");
                    fio.append(this.templateName);
                    this.outputName = fio.toString();
                    modalStage.close();
                } else {
                    DialogsUtil.showInformDialog("Выберите тип сообщения!");
                }
            });
        } else if (this.templateName.equalsIgnoreCase("vedomForm9")) {
            Label lbl = new Label("Параметры отбора");
            CheckBox cb = new CheckBox("Выбрать все");
            ListView<ListViewItemDto> listView = new ListView();
            listView.getItems().addAll(formUniversalService.getDepsWuchet2IsWork().stream().map(el -> new ListViewItemDto(el.id(), el.name())).toList());
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));

            // Checking "select all" ticks every item and locks the list. Unchecking only unlocks
            // it and leaves the items ticked, so the user must untick them by hand.
            cb.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || !oldValue.equals(newValue)) {
                    if (newValue.equals(true)) {
                        listView.getItems().forEach(l -> l.setSelected(true));
                        listView.setDisable(true);
                    } else {
                        listView.setDisable(false);
                    }
                }
            });

            container.getChildren().addAll(lbl, cb, listView);

            printBtn.setOnAction((event) -> {
                // Empty selection shows a message and keeps the dialog open.
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                if (selectedIds.isEmpty()) {
                    DialogsUtil.showInformDialog("Выберите хотя бы одно подразделение!");
                } else {
                    // Replaces the whole map with the service result; entries stored earlier are
                    // gone after this.
                    this.dataSources = formUniversalService.getVedomForm9(selectedIds, this.pagesParams);
                    modalStage.close();
                }
            });
        } else if (this.templateName.equalsIgnoreCase("ovkReview")) {
            Label lbl = new Label("Параметры отбора");
            CheckBox cb = new CheckBox("Выбрать все");
            CheckBox printMessage = new CheckBox("Печать сопроводительного письма");
            ListView<ListViewItemDto> listView = new ListView();
            listView.getItems().addAll(formUniversalService.getOVKWithPeople(this.persSetEmpty).stream().map(el -> new ListViewItemDto(el.id(), el.name())).toList());
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));

            // Same select-all behaviour as above: checking ticks and locks, unchecking only
            // unlocks.
            cb.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || !oldValue.equals(newValue)) {
                    if (newValue.equals(true)) {
                        listView.getItems().forEach(l -> l.setSelected(true));
                        listView.setDisable(true);
                    } else {
                        listView.setDisable(false);
                    }
                }
            });

            container.getChildren().addAll(lbl, cb, listView, printMessage);

            printBtn.setOnAction((event) -> {
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                if (selectedIds.isEmpty()) {
                    DialogsUtil.showInformDialog("Выберите хотя бы один военкомат!");
                } else {
                    // Stored before the query so `generate` knows to save `ovkReviewMessage` as
                    // well.
                    this.printAdditionalFile = printMessage.isSelected();
                    this.dataSources = formUniversalService.getOvkReviewList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                    modalStage.close();
                }
            });
        } else if (this.templateName.equalsIgnoreCase("listNoWuchet")) {
            Label lbl = new Label("Параметры отбора");
            CheckBox cb = new CheckBox("Выбрать все");
            ListView<ListViewItemDto> listView = new ListView();
            listView.getItems().addAll(formUniversalService.getOVKnotWuchet(this.persSetEmpty).stream().map(el -> new ListViewItemDto(el.id(), el.name())).toList());
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));

            // Same select-all behaviour: checking ticks every item and locks the list.
            cb.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || !oldValue.equals(newValue)) {
                    if (newValue.equals(true)) {
                        listView.getItems().forEach(l -> l.setSelected(true));
                        listView.setDisable(true);
                    } else {
                        listView.setDisable(false);
                    }
                }
            });

            container.getChildren().addAll(lbl, cb, listView);

            printBtn.setOnAction((event) -> {
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                if (selectedIds.isEmpty()) {
                    DialogsUtil.showInformDialog("Выберите хотя бы один военкомат!");
                } else {
                    this.dataSources = formUniversalService.getNotWuchetList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                    modalStage.close();
                }
            });
        } else if (this.templateName.equalsIgnoreCase("svedChanges")) {
            Label lbl = new Label("Параметры отбора");
            CheckBox cb = new CheckBox("Выбрать все");
            ListView<ListViewItemDto> listView = new ListView();
            listView.getItems().addAll(formUniversalService.getOVKWithChanges().stream().map(el -> new ListViewItemDto(el.id(), el.name())).toList());
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));

            // Same select-all behaviour as the other lists.
            cb.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || !oldValue.equals(newValue)) {
                    if (newValue.equals(true)) {
                        listView.getItems().forEach(l -> l.setSelected(true));
                        listView.setDisable(true);
                    } else {
                        listView.setDisable(false);
                    }
                }
            });

            DatePicker dateFrom = new DatePicker();
            DatePicker dateTo = new DatePicker();
            FormsUtil.initDatePicker(dateFrom);
            FormsUtil.initDatePicker(dateTo);
            HBox period = new HBox(new Label("с"), dateFrom, new Label("по"), dateTo);
            CheckBox onlyNotSent = new CheckBox("Печатать только неотправленные изменения ");

            CheckBox dateCh = new CheckBox("Установить дату отправки сведений в военкомат ");
            DatePicker dateSent = new DatePicker();
            FormsUtil.initDatePicker(dateSent);
            // The send-date picker stays disabled until its checkbox is ticked, through a live
            // binding.
            dateSent.disableProperty().bind(dateCh.selectedProperty().not());

            container.getChildren().addAll(lbl, cb, listView, new Label("За период"), period, onlyNotSent, dateCh, dateSent);
            container.setSpacing(10);

            printBtn.setOnAction((event) -> {
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                if (selectedIds.isEmpty()) {
                    DialogsUtil.showInformDialog("Выберите хотя бы один военкомат!");
                } else {
                    boolean error = false;
                    LocalDate startDate = null;
                    LocalDate endDate = null;
                    // The date is parsed from the editor text with `formatter`, not taken from
                    // `getValue`, so the typed text decides. A parse failure sets `error` and
                    // shows a message. All three dates are checked, so up to three messages can
                    // appear.
                    if (Objects.nonNull(dateFrom.getValue())) {
                        try {
                            startDate = LocalDate.parse(dateFrom.getEditor().getText(), formatter);
                        } catch (Exception exception) {
                            error = true;
                            DialogsUtil.showInformDialog("Некорректно введена дата");
                        }
                    }
                    if (Objects.nonNull(dateTo.getValue())) {
                        try {
                            endDate = LocalDate.parse(dateTo.getEditor().getText(), formatter);
                        } catch (Exception exception) {
                            error = true;
                            DialogsUtil.showInformDialog("Некорректно введена дата");
                        }
                    }
                    LocalDate sentDate = null;
                    // The send date is read only when its checkbox is ticked; otherwise `sentDate`
                    // stays null and no dates are updated.
                    if (dateCh.isSelected() && Objects.nonNull(dateSent.getValue())) {
                        try {
                            sentDate = LocalDate.parse(dateSent.getEditor().getText(), formatter);
                        } catch (Exception exception) {
                            error = true;
                            DialogsUtil.showInformDialog("Некорректно введена дата");
                        }
                    }
                    if (!error) {
                        // The period bounds may be null when left empty and are passed on
                        // unchanged.
                        this.dataSources = formUniversalService.getPersChangesList(settingsService, this.pagesParams, selectedIds, onlyNotSent.isSelected(), startDate, endDate);
                        // An empty result keeps the dialog open with a message, so no dates are
                        // written for a report that has nothing in it.
                        if (dataSources.isEmpty()) {
                            DialogsUtil.showInformDialog("Нет данных для выбранных параметров");
                        } else {
                            if (Objects.nonNull(sentDate)) {
                                // Marks the matching changes as sent with the same filters as the
                                // query. This happens when Print is pressed, before the document
                                // is generated, so it stays written even if generation later
                                // fails.
                                formUniversalService.updatePersonChangesSendDate(onlyNotSent.isSelected(), startDate, endDate, sentDate, selectedIds);
                            }
                            modalStage.close();
                        }
                    }
                }
            });
        } else if (this.templateName.equalsIgnoreCase("notChangesWuchet")) {
            Label lbl = new Label("Выберите тип сообщения");
            lbl.getStyleClass().add("font13bold");
            Label workLbl = new Label("Для работника:");
            Label studyLbl = new Label("Для учащегося:");

            RadioButton changesBtn = new RadioButton("об изменениях (с отрывным талоном)");
            RadioButton beginAcademBtn = new RadioButton("об уходе учащегося в академический отпуск");
            RadioButton endAcademBtn = new RadioButton("об окончании академического отпуска");
            RadioButton vkLearnBtn = new RadioButton("об обучении в военно-учебном центре");

            Label dateLbl = new Label("Дата вручения листка работнику");
            DatePicker datePicker = new DatePicker();
            FormsUtil.initDatePicker(datePicker);
            datePicker.disableProperty().bind(changesBtn.selectedProperty().not());
            HBox dateHbox = new HBox(dateLbl, datePicker);
            dateHbox.setSpacing(15);
            container.getChildren().addAll(lbl, workLbl, changesBtn, dateHbox);

            ToggleGroup tg = new ToggleGroup();
            tg.getToggles().add(changesBtn);
            if (Boolean.TRUE.equals(personDto.getIsStudent())) {
                // Student-only options join the same toggle group, so exactly one of the four can
                // be chosen.
                tg.getToggles().addAll(beginAcademBtn, endAcademBtn, vkLearnBtn);
                container.getChildren().addAll(studyLbl, beginAcademBtn, endAcademBtn, vkLearnBtn);
            }

            printBtn.setOnAction((event) -> {
                if (Objects.nonNull(tg.getSelectedToggle())) {
                    boolean errors = false;
                    // Any non-changes option switches to `notChangesWuchetStudy` and rebuilds the
                    // output name to match.
                    if (!changesBtn.isSelected()) {
                        this.templateName = "notChangesWuchetStudy";

                        StringBuilder fio = new StringBuilder(personDto.getFam()).append("_");
                        fio.append(personDto.getIm()).append("_").append(personDto.getOtch()).append("_");
                        fio.append(this.templateName);
                        this.outputName = fio.toString();
                    } else {
                        // For the changes option, a filled date is parsed and saved at once
                        // through `updatePersonChangesBeginDate`. A parse error shows a message
                        // and keeps the dialog open. An empty picker saves nothing.
                        if (Objects.nonNull(datePicker.getValue())) {
                            try {
                                LocalDate localDate = LocalDate.parse(datePicker.getEditor().getText(), formatter);
                                formUniversalService.updatePersonChangesBeginDate(personDto.getPersId(), localDate);
                            } catch (Exception exception) {
                                errors = true;
                                DialogsUtil.showInformDialog("Некорректно введена дата");
                            }
                        }
                    }
                    if (!errors) {
                        // The document title is the text of the chosen radio button itself, so
                        // relabeling a button changes the printed title.
                        this.params.put("MSG_TITLE", ((RadioButton)tg.getSelectedToggle()).getText());
                        String warProgTitle = "";
                        // Only the training-centre option fills `WAR_PROG_TITLE`; every other
                        // option leaves it "".
                        if (vkLearnBtn.isSelected()) {
                            String programTitle;
                            // A missing program index, like values outside 0 to 3, prints empty.
                            switch (Objects.requireNonNullElse(this.personDto.getWarProgramIndex(), -1)) {
                                case 0:
                                    programTitle = "офицеров для службы по контракту";
                                    break;
                                case 1:
                                    programTitle = "офицеров запаса";
                                    break;
                                case 2:
                                    programTitle = "сержантов, старшин запаса";
                                    break;
                                case 3:
                                    programTitle = "солдат, матросов запаса";
                                    break;
                                default:
                                    programTitle = "";
                            }
                            warProgTitle = programTitle;
                        }
                        // Exactly the chosen option's row gets "" and the other two get
                        // "$DELETE_ROW". Choosing the end-of-leave option gives `SHOW_END_AK` ""
                        // and the other two flags "$DELETE_ROW". For the changes option all three
                        // are "$DELETE_ROW".
                        this.params.put("SHOW_BEG_AK", tg.getSelectedToggle().equals(beginAcademBtn) ? "" : "$DELETE_ROW");
                        this.params.put("SHOW_END_AK", tg.getSelectedToggle().equals(endAcademBtn) ? "" : "$DELETE_ROW");
                        this.params.put("SHOW_VKLEARN", tg.getSelectedToggle().equals(vkLearnBtn) ? "" : "$DELETE_ROW");
                        this.params.put("WAR_PROG_TITLE", warProgTitle);

                        modalStage.close();
                    }
                } else {
                    DialogsUtil.showInformDialog("Выберите тип сообщения!");
                }
            });
        } else if (this.templateName.equalsIgnoreCase("notSpecialWuchet")) {
            Label lbl = new Label("Вариант письма:");
            lbl.getStyleClass().add("font13bold");
            RadioButton beginSpecial = new RadioButton("Письмо в военкомат о постановке на специальный учет");
            RadioButton endSpecialLimit = new RadioButton("Письмо в военкомат о снятии со специального учета по возрасту");
            RadioButton endSpecialFired = new RadioButton("Письмо в военкомат о снятии со специального учета при увольнении");
            RadioButton endSpecialStatusChange = new RadioButton("Письмо в военкомат о снятии со специального учета по изменении статуса работника");
            container.getChildren().addAll(lbl, beginSpecial, endSpecialLimit, endSpecialFired, endSpecialStatusChange);
            ToggleGroup tg = new ToggleGroup();
            tg.getToggles().addAll(beginSpecial, endSpecialLimit, endSpecialFired, endSpecialStatusChange);

            Label paramLbl = new Label("Параметры отбора");
            CheckBox cb = new CheckBox("Выбрать все");
            ListView<ListViewItemDto> listView = new ListView();
            listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            listView.setCellFactory(CheckBoxListCell.forListView(ListViewItemDto::selectedProperty, new StringConverter<ListViewItemDto>() {
                @Override
                public String toString(ListViewItemDto listViewItemDto) {
                    return listViewItemDto.getName();
                }

                @Override
                public ListViewItemDto fromString(String s) {
                    return null;
                }
            }));

            cb.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || !oldValue.equals(newValue)) {
                    if (newValue.equals(true)) {
                        listView.getItems().forEach(l -> l.setSelected(true));
                        listView.setDisable(true);
                    } else {
                        listView.setDisable(false);
                    }
                }
            });

            container.getChildren().addAll(paramLbl, cb, listView);

            // On every variant change the list is rebuilt from that variant's query. Selected ids
            // are captured first and carried over to items with the same id. With ids 5 and 7
            // ticked and a new list holding 7 and 9, only 7 stays ticked.
            tg.selectedToggleProperty().addListener(c -> {
                List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                if (tg.getSelectedToggle().equals(endSpecialLimit)) {
                    listView.getItems().setAll(formUniversalService.getOVKEndSpecialLimit(this.persSetEmpty).stream()
                            .map(el -> new ListViewItemDto(el.id(), el.name(), selectedIds.contains(el.id()))).toList());
                } else if (tg.getSelectedToggle().equals(endSpecialFired)) {
                    listView.getItems().setAll(formUniversalService.getOVKEndSpecialFired(this.persSetEmpty).stream()
                            .map(el -> new ListViewItemDto(el.id(), el.name(), selectedIds.contains(el.id()))).toList());
                } else if (tg.getSelectedToggle().equals(endSpecialStatusChange)) {
                    listView.getItems().setAll(formUniversalService.getOVKEndSpecialStatusChange(this.persSetEmpty).stream()
                            .map(el -> new ListViewItemDto(el.id(), el.name(), selectedIds.contains(el.id()))).toList());
                } else {
                    listView.getItems().setAll(formUniversalService.getOVKBeginSpecial(this.persSetEmpty).stream()
                            .map(el -> new ListViewItemDto(el.id(), el.name(), selectedIds.contains(el.id()))).toList());
                }
            });

            printBtn.setOnAction((event) -> {
                // A variant must be chosen before the OVK selection is checked.
                if (Objects.nonNull(tg.getSelectedToggle())) {
                    List<Integer> selectedIds = listView.getItems().stream().filter(ListViewItemDto::isSelected).map(el -> el.getId()).toList();
                    if (selectedIds.isEmpty()) {
                        DialogsUtil.showInformDialog("Выберите хотя бы один военкомат!");
                    } else {
                        // Each variant has its own list builder; `beginSpecial` falls into the
                        // final else.
                        if (tg.getSelectedToggle().equals(endSpecialLimit)) {
                            this.dataSources = formUniversalService.getEndSpecialLimitList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                        } else if (tg.getSelectedToggle().equals(endSpecialFired)) {
                            this.dataSources = formUniversalService.getEndSpecialFiredList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                        } else if (tg.getSelectedToggle().equals(endSpecialStatusChange)) {
                            this.dataSources = formUniversalService.getEndSpecialStatusChangeList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                        } else {
                            this.dataSources = formUniversalService.getBeginSpecialList(settingsService, this.pagesParams, selectedIds, this.persSetEmpty);
                        }
                        // An empty result keeps the dialog open, since there would be nothing to
                        // print.
                        if (this.dataSources.isEmpty()) {
                            DialogsUtil.showInformDialog("Нет данных для выбранных параметров");
                        } else {
                            // Dismissal uses its own template. Age limit and status change share
                            // `notSpecialWuchetEnd` and pick their paragraph through the two show
                            // flags. The start variant keeps `notSpecialWuchet`. The output name
                            // becomes the bare template name, with no person prefix.
                            if (endSpecialFired.isSelected()) {
                                this.templateName = "notSpecialWuchetEndFired";
                                this.outputName = "notSpecialWuchetEndFired";
                            } else if (!beginSpecial.isSelected()) {
                                this.templateName = "notSpecialWuchetEnd";
                                this.outputName = "notSpecialWuchetEnd";

                                this.params.put("SHOW_END_LIMIT", tg.getSelectedToggle().equals(endSpecialLimit) ? "" : "$DELETE_ROW");
                                this.params.put("SHOW_END_STATUS", tg.getSelectedToggle().equals(endSpecialStatusChange) ? "" : "$DELETE_ROW");
                            }
                            modalStage.close();
                        }
                    }
                } else {
                    DialogsUtil.showInformDialog("Выберите вариант письма!");
                }
            });
        } else {
            if (this.templateName.equalsIgnoreCase("persApplication")) {
                lblText = "Причина постановки на воинский учет";
            } else if (this.templateName.equalsIgnoreCase("receipt")) {
                lblText = "Цель для которой принят документ";
            }
            Label lbl = new Label();
            lbl.setText(lblText);
            TextField textField = new TextField();
            container.getChildren().addAll(lbl, textField);

            printBtn.setOnAction((event) -> {
                // Stored even when blank; that still makes `params` non-empty, so Print always
                // leads to generation here.
                this.params.put("REASON", textField.getText());
                modalStage.close();
            });
        }
    }

    /**
     * Plan dialog loaded from FXML. Its controller gets the form service and this controller's
     * `dataSources` map, and its close button only closes the window. Returns the same "anything
     * stored" test as `showModal`, so closing without effect cancels generation.
     */
    public boolean showReplacePlanModal() {
        Stage modalStage = new Stage();
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.setTitle(this.modalTitle);

        try {
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/form/replace_plan.fxml"));
            Scene modalScene = new Scene(fxmlLoader.load());
            ReplacePlanController controller = fxmlLoader.getController();
            controller.init(this.formUniversalService, this.dataSources);
            controller.closeBtn.setOnAction((event) -> {
                modalStage.close();
            });
            modalStage.setScene(modalScene);
            modalStage.showAndWait();
        } catch (IOException e) {
            log.error("ReplacePlan не загружен", e);
            throw new RuntimeException(e);
        }

        return !this.params.entrySet().isEmpty() || !this.dataSources.entrySet().isEmpty();
    }

    /**
     * Fills every common placeholder, then adds person values and template-specific lists, and
     * saves the document only while `correct` is still true. Order matters: `org` is set here
     * before `fillPersonValues` reads it, and `fillPersonValues` may change `templateName` before
     * the template checks below and the save.
     */
    public void generate() {
        this.params.put("CURR_DATE", LocalDateTime.now().format(formatter));
        this.params.put("CURR_DAY", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd")));
        // `CURR_MONTH` gets the month name in genitive form for dates written out in words; an
        // impossible month value leaves it "".
        int month = LocalDateTime.now().getMonthValue();
        String monthName;
        switch (month) {
            case 1:
                monthName = "января";
                break;
            case 2:
                monthName = "февраля";
                break;
            case 3:
                monthName = "марта";
                break;
            case 4:
                monthName = "апреля";
                break;
            case 5:
                monthName = "мая";
                break;
            case 6:
                monthName = "июня";
                break;
            case 7:
                monthName = "июля";
                break;
            case 8:
                monthName = "августа";
                break;
            case 9:
                monthName = "сентября";
                break;
            case 10:
                monthName = "октября";
                break;
            case 11:
                monthName = "ноября";
                break;
            case 12:
                monthName = "декабря";
                break;
            default:
                monthName = "";
                break;
        }
        this.params.put("CURR_MONTH", monthName);
        this.params.put("CURR_YEAR", LocalDateTime.now().format(this.yearFormatter));
        // Year offsets from the current year: with current year N, `CALEN_YEAR` is N+1 and
        // `CURR_YEAR-16` is N-16.
        this.params.put("CALEN_YEAR", String.valueOf(LocalDateTime.now().getYear() + 1));
        this.params.put("CURR_YEAR-16", String.valueOf(LocalDateTime.now().getYear() - 16));

        // Stored in the field because `fillPersonValues` later reads `getHasVk()` from it.
        this.org = orgService.getOrg();

        this.params.put("OKBV", this.org.getOkbv());
        this.params.put("ORG_NAME", this.org.getOrgName());
        this.params.put("ORG_S_NAME", this.org.getOrgShortName());
        // Each optional organization date prints as "" when absent instead of failing on format.
        this.params.put("REG_DATE", Objects.isNull(this.org.getRegdate()) ? "" : this.org.getRegdate().format(formatter));
        this.params.put("REG_PLACE", this.org.getRegplace());
        this.params.put("UR_ADDR", this.org.getUraddr());
        this.params.put("FIZ_ADDR", this.org.getFizaddr());
        this.params.put("POST_ADDR", this.org.getPostaddr());
        this.params.put("PARENT", this.org.getParent());
        this.params.put("INN", this.org.getInn());
        this.params.put("OGRN", this.org.getRegnum());
        this.params.put("OKATO", this.org.getKodreg());
        this.params.put("OKPO", this.org.getOkpo());
        this.params.put("ORG_PHONE", this.org.getPhone());
        this.params.put("FAX", this.org.getFax());
        this.params.put("ORG_SITE", this.org.getWww());
        this.params.put("ORG_EMAIL", this.org.getEmail());
        this.params.put("VK_CHIEF", this.org.getVkChief());
        this.params.put("WHO_PUTS", this.org.getWhoPuts());
        this.params.put("FIRST_DATE", Objects.isNull(this.org.getFirstDate()) ? "" : this.org.getFirstDate().format(formatter));
        this.params.put("BEG_ORG_CERT_DATE", Objects.isNull(this.org.getBeginCertificateDate()) ? "" : this.org.getBeginCertificateDate().format(formatter));
        this.params.put("END_ORG_CERT_DATE", Objects.isNull(this.org.getEndCertificateDate()) ? "" : this.org.getEndCertificateDate().format(formatter));
        this.params.put("ORG_CERT", this.org.getCertificate());
        this.params.put("ORG_CERT_WHO", this.org.getCertificateWho());
        this.params.put("ORG_LICENSE2", this.org.getLicense2());
        this.params.put("ORG_LICENSE2_WHO", this.org.getLicense2Who());
        this.params.put("ORG_LICENSE2_DATE", Objects.isNull(this.org.getLicense2Date()) ? "" : this.org.getLicense2Date().format(formatter));

        // The organization's OVK decides the reference wording and the settings text, taking
        // `komissar_reference` when `getIsovk()` is true and `admin_reference` otherwise. With no
        // OVK id, all four OVK placeholders stay "".
        Kovk ovk = null;
        String reference = "";
        String referenceParams = "";
        if (Objects.nonNull(this.org.getOvkId())) {
            ovk = classifierService.findOVKById(this.org.getOvkId());
            if (ovk.getIsovk()) {
                referenceParams = this.settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
            } else {
                referenceParams = this.settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
            }
            reference = ovk.getIsovk() ? OVK_REFERENCE : NOT_OVK_REFERENCE;
        }
        this.params.put("ORG_OVK", reference);
        this.params.put("ORG_OVK_PARAM", referenceParams);
        this.params.put("ORG_OVK_NAME", Objects.isNull(ovk) ? "" : ovk.getOvkName());
        this.params.put("ORG_OVK_ADDR", Objects.isNull(ovk) ? "" : ovk.getOvkAddr());
        // "$CLEAN_CELL" when the organization has the VK flag set, otherwise "".
        this.params.put("SHOW_NO_VK", Boolean.TRUE.equals(this.org.getHasVk()) ? "$CLEAN_CELL" : "");

        Kopf kopf = null;
        if (Objects.nonNull(this.org.getKopfId())) {
            kopf = classifierService.findKOPFById(this.org.getKopfId());
        }
        this.params.put("OKOPF_NAME", Objects.isNull(kopf) ? "" : kopf.getKopfName());
        this.params.put("OKOPF_KOD", Objects.isNull(kopf) ? "" : kopf.getKod());

        Kfs kfs = null;
        if (Objects.nonNull(this.org.getFsId())) {
            kfs = classifierService.findFSById(this.org.getFsId());
        }
        this.params.put("OKFS_NAME", Objects.isNull(kfs) ? "" : kfs.getFsName());
        this.params.put("OKFS_KOD", Objects.isNull(kfs) ? "" : kfs.getKod());
        this.params.put("OCCUPATION", this.org.getOccupation());
        this.params.put("MAIN_OKONH", this.org.getMainokonh());
        this.params.put("OKVED", this.org.getOkved());

        // Always fetched, but stored only for single-page documents.
        List<Form62015> form62015List = formUniversalService.getForm6ListNoSubWork();
        if (!this.manyPages) {
            this.dataSources.put("FORM6_NO_SUBWORK", new ArrayList<>(form62015List));
        }

        this.params.put("HAS_BRON", Boolean.TRUE.equals(this.org.getHasBron()) ? "да" : "нет");

        Form62015 form6Total = formUniversalService.getForm6Total();
        // Each form-6 total prints as "" when null rather than "null".
        this.params.put("TOTAL_F6", Objects.isNull(form6Total.getTotal()) ? "" : String.valueOf(form6Total.getTotal()));
        this.params.put("TOTAL_GPZ_F6", Objects.isNull(form6Total.getTotalGPZ()) ? "" : String.valueOf(form6Total.getTotalGPZ()));
        this.params.put("OFFICER_GPZ_F6", Objects.isNull(form6Total.getOfficerGPZ()) ? "" : String.valueOf(form6Total.getOfficerGPZ()));
        this.params.put("SOLDIER_GPZ_F6", Objects.isNull(form6Total.getSoldierGPZ()) ? "" : String.valueOf(form6Total.getSoldierGPZ()));
        this.params.put("GODN_B_F6", Objects.isNull(form6Total.getGodnB()) ? "" : String.valueOf(form6Total.getGodnB()));
        this.params.put("TOTAL_BRON_F6", Objects.isNull(form6Total.getTotalBron()) ? "" : String.valueOf(form6Total.getTotalBron()));
        this.params.put("OFFICER_BRON_F6", Objects.isNull(form6Total.getOfficerBron()) ? "" : String.valueOf(form6Total.getOfficerBron()));
        this.params.put("MOB_GPZ_F6", Objects.isNull(form6Total.getMobGPZ()) ? "" : String.valueOf(form6Total.getMobGPZ()));
        this.params.put("OFFICER_MOB_GPZ_F6", Objects.isNull(form6Total.getOfficerMobGPZ()) ? "" : String.valueOf(form6Total.getOfficerMobGPZ()));
        // Percentages are rounded to whole numbers. Bron 30 of GPZ 120 gives 30 * 100.00 / 120 =
        // 25.0, printed "25"; 1 of 3 gives 33.33, printed "33". Any exception during the
        // calculation blanks both percentages.
        try {
            this.params.put("BRON_%_F6", Objects.isNull(form6Total.getTotalGPZ())
                    || Objects.isNull(form6Total.getTotalBron()) ? "" :
                    String.valueOf(Math.round(form6Total.getTotalBron() * 100.00 / form6Total.getTotalGPZ())));
            this.params.put("MOB_GPZ_%_F6", Objects.isNull(form6Total.getTotalGPZ())
                    || Objects.isNull(form6Total.getMobGPZ()) ? "" :
                    String.valueOf(Math.round(form6Total.getMobGPZ() * 100.00 / form6Total.getTotalGPZ())));
        } catch (Exception e) {
            this.params.put("BRON_%_F6", "");
            this.params.put("MOB_GPZ_%_F6", "");
        }
        this.params.put("GPP", Objects.isNull(form6Total.getGpp()) ? "" : String.valueOf(form6Total.getGpp()));
        // Plain difference: GPZ 120 and bron 30 print "90"; either value missing prints "".
        this.params.put("TOTAL_GPZ-BRON_F6", Objects.isNull(form6Total.getTotalGPZ())
                || Objects.isNull(form6Total.getTotalBron()) ? "" :
                String.valueOf(form6Total.getTotalGPZ() - form6Total.getTotalBron()));

        // Both counts come straight from the service and are printed with `String.valueOf`.
        this.params.put("OKVED_COUNT", String.valueOf(formUniversalService.getOkvedCount()));
        this.params.put("KOKPDTR_COUNT", String.valueOf(formUniversalService.getKokpdtrCount()));

        Ksbm ksbm = null;
        if (Objects.nonNull(this.org.getSbmId())) {
            ksbm = classifierService.findSBMById(this.org.getSbmId());
        }
        this.params.put("SBM_NAME", Objects.isNull(ksbm) ? "" : ksbm.getName());

        // Defaults to the "no" text. With a form-6 code id, `ORG_VLAST` is yes only when the code
        // equals `F6_SHIFR_VLAST`, and `F6_SHIFR` prints the code itself.
        String orgVlast = "нет";
        String shifrF6 = "";
        if (Objects.nonNull(this.org.getF6ShifrId())) {
            KshifrForm6 kshifrForm6 = classifierService.findShifrForm6ById(this.org.getF6ShifrId());
            orgVlast = kshifrForm6.getF6Shifr().equals(F6_SHIFR_VLAST) ? "да" : "нет";
            shifrF6 = kshifrForm6.getF6Shifr();
        }
        this.params.put("F6_SHIFR", shifrF6);
        this.params.put("ORG_VLAST", orgVlast);
        this.params.put("COMMENT", this.org.getComment());

        // Contacts are sorted by role into four fixed placeholder groups. If two contacts share a
        // role, the later one in the list overwrites the earlier. Contacts with any other role, or
        // none, become committee members.
        List<OrgCont> contacts = orgContService.getAllContacts();
        List<OrgCont> commMembers = new ArrayList<>();
        if (Objects.nonNull(contacts)) {
            for (OrgCont contact : contacts) {
                if (Objects.nonNull(contact.getIsKont()) && contact.getIsKont().equals(isKontEnum.RUKOVODITEL)) {
                    this.params.put("RUK_POST", contact.getPost());
                    this.params.put("RUK_INIZ", contact.getIniz());
                    this.params.put("RUK_FIO", contact.getFio());
                    this.params.put("RUK_PHONE", contact.getPhone());
                } else if (Objects.nonNull(contact.getIsKont()) && contact.getIsKont().equals(isKontEnum.VUR)) {
                    this.params.put("VUR_POST", contact.getPost());
                    this.params.put("VUR_INIZ", contact.getIniz());
                    this.params.put("VUR_FIO", contact.getFio());
                    this.params.put("VUR_PHONE", contact.getPhone());
                } else if (Objects.nonNull(contact.getIsKont()) && contact.getIsKont().equals(isKontEnum.EXECUTOR)) {
                    this.params.put("EXEC_POST", contact.getPost());
                    this.params.put("EXEC_INIZ", contact.getIniz());
                    this.params.put("EXEC_FIO", contact.getFio());
                    this.params.put("EXEC_PHONE", contact.getPhone());
                } else if (Objects.nonNull(contact.getIsKont()) && contact.getIsKont().equals(isKontEnum.PREDCEDATEL)) {
                    this.params.put("PREDC_POST", contact.getPost());
                    this.params.put("PREDC_INIZ", contact.getIniz());
                    this.params.put("PREDC_FIO", contact.getFio());
                    this.params.put("PREDC_PHONE", contact.getPhone());
                } else {
                    commMembers.add(contact);
                }
            }
        }
        // The committee row stays only when at least one contact fell outside the four roles.
        this.params.put("SHOW_HAS_COMM_MEM", !commMembers.isEmpty() ? "" : "$DELETE_ROW");
        if (!this.manyPages) {
            this.dataSources.put("COMM_MEMBS", new ArrayList<>(commMembers));
        }

        // Form-6 cells are cleared unless the `insert_from_6_to_18` setting is exactly "1".
        String clearF6 = "$CLEAN_CELL";
        if (this.settingsService.getAppSettingsUIByName("insert_from_6_to_18").getParamValue().equals("1")) {
            clearF6 = "";
        }
        this.params.put("SHOW_F6", clearF6);

        // Remains true for organization-wide forms. Person forms can turn it false, which
        // suppresses the save.
        boolean correct = true;
        if (Objects.nonNull(this.personDto)) {
            correct = fillPersonValues();
        }

        // These checks use case-sensitive `equals`, unlike the dialog dispatch, and see the
        // template name after any change made by a dialog or `fillPersonValues`.
        if (this.templateName.equals("form8")) {
            this.dataSources.put("PERS_SHOULD_BE_RESERVED",
                    new ArrayList<>(formUniversalService.getShouldBeReservedPersonList(this.persSetEmpty)));
        }

        if (this.templateName.equals("form14")) {
            this.dataSources.put("STU_SHOULD_BE_RESERVED",
                    new ArrayList<>(formUniversalService.getShouldBeReservedStudentList(this.persSetEmpty)));
        }

        if (this.templateName.equals("vedomForm4")) {
            List<PersDepsDto> persDeps = formUniversalService.getPersDepsList();
            this.dataSources.put("PERS_DEPS", new ArrayList<>(persDeps));
        }

        if (this.templateName.equals("form2")) {
            List<PersonForm2Dto> pers = formUniversalService.getHodatSentList();
            this.dataSources.put("HODAT_SENT", new ArrayList<>(pers));
        }

        if (this.templateName.equals("form19")) {
            List<Form6_19Dto> list = formUniversalService.getForm6_19List();
            this.dataSources.put("FORM6_19", new ArrayList<>(list));
        }

        if (correct) {
            try {
                // Many-page mode passes `pagesParams` as filled by the dialog. Single-page mode
                // uses only `params` and `dataSources`.
                if (this.manyPages) {
                    wordProcessingService.replaceAndSaveWithManyPages(this.params, this.dataSources, this.pagesParams, this.templateName, this.outputName);
                    // The covering letter uses the same maps and pages under a fixed template and
                    // output name, and only for `ovkReview` with the checkbox ticked.
                    if (printAdditionalFile && this.templateName.equalsIgnoreCase("ovkReview")) {
                        wordProcessingService.replaceAndSaveWithManyPages(this.params, this.dataSources, this.pagesParams, "ovkReviewMessage", "ovkReviewMessage");
                    }
                } else {
                    wordProcessingService.replaceAndSave(this.params, this.dataSources, this.templateName, this.outputName);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                // Save errors are logged and their message is shown through `Platform.runLater`,
                // which queues the dialog on the JavaFX application thread.
                Platform.runLater(() -> DialogsUtil.showErrorDialog(e.getMessage()));
            }
        }
    }

    /**
     * Adds every person placeholder and the person's `FAMS`, `FAMS_NO_MIN` and `SVED` lists. It
     * returns false when a study certificate or the `form4Receipt` certificate lacks required
     * data, after showing a message. It also switches `form4Receipt` to one of two variants. It
     * reads `this.org`, so `generate` must set that field first.
     */
    private boolean fillPersonValues() {
        boolean correct = true;
        this.params.put("D_WBIL", Objects.isNull(this.personDto.getDWbil()) ? "" : this.personDto.getDWbil().format(formatter));

        this.params.put("DOC_TITLE", Objects.isNull(this.personDto.getVoindocId()) ? "" :
                classifierService.findVoindocById(this.personDto.getVoindocId()).getVoindocName());
        String dOVK = "";
        // For `form10`, unless the `fill_form_10_pencil_flds` setting is "1", several fields stay
        // "": the OVK date, family state, both addresses, both phones and both register entries.
        String fillPencilForm10 = this.settingsService.getAppSettingsUIByName("fill_form_10_pencil_flds").getParamValue();
        if (!this.templateName.equals("form10") || fillPencilForm10.equals("1")) {
            dOVK = Objects.isNull(this.personDto.getDOvk()) ? "" : this.personDto.getDOvk().format(formatter);
        }
        this.params.put("D_OVK", dOVK);
        this.params.put("FAM", this.personDto.getFam());
        this.params.put("IM", this.personDto.getIm());
        this.params.put("OTCH", this.personDto.getOtch());
        this.params.put("BIRTHDAY", Objects.isNull(this.personDto.getBirthday()) ? "" : this.personDto.getBirthday().format(formatter));
        this.params.put("BIRTH_YEAR", Objects.isNull(this.personDto.getBirthday()) ? "" : this.personDto.getBirthday().format(this.yearFormatter));
        this.params.put("BIRTHPLACE", this.personDto.getBirthplace());
        this.params.put("EDUCATION", Objects.isNull(this.personDto.getEdId()) ? "" :
                classifierService.findEducById(this.personDto.getEdId()).getOkinName());

        // Получаем данные об образовании
        String uch = "";
        String kval = "";
        String napr = "";
        String endDate = "";
        String diplom = "";
        String diplomSer = "";
        // The first of education types 1, 2 and 3 whose main flag is true supplies the education
        // fields. If none is main, all six stay "".
        if (Objects.nonNull(this.personDto.getEducationType1()) && Boolean.TRUE.equals(this.personDto.getEducationType1().getIsMain())) {
            uch = Objects.isNull(this.personDto.getEducationType1().getUzId()) ? "" :
                    classifierService.findUZById(this.personDto.getEducationType1().getUzId()).getUzName();
            napr = Objects.isNull(this.personDto.getEducationType1().getNaprId()) ? "" :
                    classifierService.findNaprById(this.personDto.getEducationType1().getNaprId()).getNaprName();
            kval = Objects.isNull(this.personDto.getEducationType1().getKvalId()) ? "" :
                    classifierService.findKvalById(this.personDto.getEducationType1().getKvalId()).getKvalName();
            endDate = this.personDto.getEducationType1().getEndDate();
            diplom = this.personDto.getEducationType1().getDiplom();
            diplomSer = this.personDto.getEducationType1().getDiplomSer();
        } else if (Objects.nonNull(this.personDto.getEducationType2()) && Boolean.TRUE.equals(this.personDto.getEducationType2().getIsMain())) {
            uch = Objects.isNull(this.personDto.getEducationType2().getUzId()) ? "" :
                    classifierService.findUZById(this.personDto.getEducationType2().getUzId()).getUzName();
            napr = Objects.isNull(this.personDto.getEducationType2().getNaprId()) ? "" :
                    classifierService.findNaprById(this.personDto.getEducationType2().getNaprId()).getNaprName();
            kval = Objects.isNull(this.personDto.getEducationType2().getKvalId()) ? "" :
                    classifierService.findKvalById(this.personDto.getEducationType2().getKvalId()).getKvalName();
            endDate = this.personDto.getEducationType2().getEndDate();
            diplom = this.personDto.getEducationType2().getDiplom();
            diplomSer = this.personDto.getEducationType2().getDiplomSer();
        } else if (Objects.nonNull(this.personDto.getEducationType3()) && Boolean.TRUE.equals(this.personDto.getEducationType3().getIsMain())) {
            uch = Objects.isNull(this.personDto.getEducationType3().getUzId()) ? "" :
                    classifierService.findUZById(this.personDto.getEducationType3().getUzId()).getUzName();
            // Type 3 appends the form-of-preparation name to the institution after ", ". A missing
            // institution id therefore still gives ", " followed by that name. Type 3 also takes
            // the qualification text from the science classifier.
            String prepName = Objects.isNull(this.personDto.getEducationType3().getFormPrepId()) ? "" :
                    classifierService.findFormPrepById(this.personDto.getEducationType3().getFormPrepId()).getKFormPrepName();
            uch = uch + ", " + prepName;
            napr = Objects.isNull(this.personDto.getEducationType3().getNaprId()) ? "" :
                    classifierService.findNaprById(this.personDto.getEducationType3().getNaprId()).getNaprName();
            kval = Objects.isNull(this.personDto.getEducationType3().getScId()) ? "" :
                    classifierService.findScienceById(this.personDto.getEducationType3().getScId()).getScName();
            endDate = this.personDto.getEducationType3().getEndDate();
            diplom = this.personDto.getEducationType3().getDiplom();
            diplomSer = this.personDto.getEducationType3().getDiplomSer();
        }

        String vkStatus = "";
        String beginWarDate = "";
        String endWarDate = "";
        String warProgram = "";
        // VK status is used only when the organization has the VK flag and the person has a status
        // index. Dates and the program text are filled only for status 1, and program indexes 0
        // and 1 share the same text.
        if (Boolean.TRUE.equals(this.org.getHasVk()) && Objects.nonNull(this.personDto.getVkStatusIndex())) {
            vkStatus = String.valueOf(this.personDto.getVkStatusIndex());
            if (vkStatus.equals("1")) {
                beginWarDate = Objects.isNull(this.personDto.getBeginWarDate()) ? "" :
                        this.personDto.getBeginWarDate().format(formatter);
                endWarDate = Objects.isNull(this.personDto.getEndWarDate()) ? "" :
                        this.personDto.getEndWarDate().format(formatter);
                if (Objects.nonNull(this.personDto.getWarProgramIndex())) {
                    String warProgramText;
                    switch (this.personDto.getWarProgramIndex()) {
                        case 0:
                        case 1:
                            warProgramText = "офицера";
                            break;
                        case 2:
                            warProgramText = "сержанта (старшины)";
                            break;
                        case 3:
                            warProgramText = "солдата (матроса)";
                            break;
                        default:
                            warProgramText = "";
                    }
                    warProgram = warProgramText;
                }
            }
        }

        // For status 0–3 exactly one flag is ""; status 2 leaves only `SHOW_VK_STATUS_2` as "".
        // Any other status, or none, sets all four to "$DELETE_ROW".
        this.params.put("SHOW_VK_STATUS_0", vkStatus.equals("0") ? "" : "$DELETE_ROW");
        this.params.put("SHOW_VK_STATUS_1", vkStatus.equals("1") ? "" : "$DELETE_ROW");
        this.params.put("SHOW_VK_STATUS_2", vkStatus.equals("2") ? "" : "$DELETE_ROW");
        this.params.put("SHOW_VK_STATUS_3", vkStatus.equals("3") ? "" : "$DELETE_ROW");
        this.params.put("BEGIN_WAR_DATE", beginWarDate);
        this.params.put("END_WAR_DATE", endWarDate);
        this.params.put("WAR_PROGRAM", warProgram);
        this.params.put("REAL_END_WAR_DATE", Objects.isNull(this.personDto.getRealEndWarDate()) ? "" :
                this.personDto.getRealEndWarDate().format(formatter));

        // Uses the first entry of the list returned by `getN26HistoryOrdered`; an empty list
        // leaves both placeholders "". The same list is checked again for study certificates.
        List<N26History> n26Hist = this.formUniversalService.getN26HistoryOrdered(this.personDto.getPersId());
        String N26HLastDate = "";
        String N26HLastNum = "";
        if (!n26Hist.isEmpty()) {
            N26HLastDate = Objects.isNull(n26Hist.get(0).getCreateDate()) ? "" :
                    n26Hist.get(0).getCreateDate().format(this.formatter);
            N26HLastNum = n26Hist.get(0).getFormNum();
        }
        this.params.put("N26H_LAST_DATE", N26HLastDate);
        this.params.put("N26H_LAST_NUM", N26HLastNum);

        this.params.put("UCH_ZAV_1", uch);
        this.params.put("KVAL1", kval);
        this.params.put("NAPR1", napr);
        this.params.put("END_DATE1", endDate);
        this.params.put("DIPLOM1", diplom);
        this.params.put("DIPLOM_SER1", diplomSer);
        this.params.put("STUDY_END_DATE", Objects.isNull(this.personDto.getStudyEndDate()) ? "" :
                this.personDto.getStudyEndDate().format(formatter));
        this.params.put("BEG_AKADEM_DATE", Objects.isNull(this.personDto.getBeginAkademDate()) ? "" :
                this.personDto.getBeginAkademDate().format(formatter));
        this.params.put("END_AKADEM_DATE", Objects.isNull(this.personDto.getEndAkademDate()) ? "" :
                this.personDto.getEndAkademDate().format(formatter));
        this.params.put("REAL_END_AKADEM_DATE", Objects.isNull(this.personDto.getRealEndAkademDate()) ? "" :
                this.personDto.getRealEndAkademDate().format(formatter));
        this.params.put("ORDER_AKADEM_DATE", Objects.isNull(this.personDto.getOrderAkademDate()) ? "" :
                this.personDto.getOrderAkademDate().format(formatter));
        this.params.put("ORDER_AKADEM", this.personDto.getOrderAkadem());
        this.params.put("DOG_NUM", this.personDto.getDogNumb());
        this.params.put("DOG_DATE", Objects.isNull(this.personDto.getDogDate()) ? "" :
                this.personDto.getDogDate().format(formatter));
        this.params.put("STRAH", this.personDto.getStrah());
        this.params.put("HEALTH", this.personDto.getHealth());
        // Without a clarified id, the OKVED name is printed only when the person has exactly one
        // OKVED. With an id, the matching item's trimmed name is used; if no item matches, the
        // text is "".
        String clarOkved = "";
        if (Objects.nonNull(this.personDto.getOkvedList()) && !this.personDto.getOkvedList().isEmpty()) {
            if (Objects.isNull(this.personDto.getClarifiedOkved())) {
                if (this.personDto.getOkvedList().size() == 1) {
                    clarOkved = this.personDto.getOkvedList().get(0).name();
                }
            } else {
                Optional<ListItemDto> listItemDto = this.personDto.getOkvedList().stream().filter(item -> this.personDto.getClarifiedOkved().equals(item.id())).findFirst();
                if (listItemDto.isPresent()) {
                    clarOkved = listItemDto.get().name().trim();
                }
            }
        }
        this.params.put("CLAR_OKVED", clarOkved);

        String firstStuInDate = "";
        String firstStuInOrdNum = "";
        String firstStuOKSO = "";
        String firstStuName = "";
        String firstStuLvl = "";
        String ukStuOKSO = "";
        String ukStuName = "";
        String lastStuInDate = "";
        String lastStuOKSO = "";
        String lastStuName = "";
        String lastStuLvl = "";
        String lastStuEndStr = "";
        String lastStuSublvl = "";
        String currStudyYear = "";
        List<Appointment> studies = this.personDto.getStudentStudyHistory();
        List<Appointment> appointments = this.personDto.getAppointmentsHistory();
        String firstPostName = "";
        String workInOrdNum = "";
        String workInOrdDate = "";
        String lastOrdNum = "";
        String lastOrdDate = "";
        String lastPostName = "";
        String lastPostDegree = "";
        String lastKokpdtrCode = "";
        String workOutOrdNum = "";
        String workOutOrdDate = "";
        LocalDate lastInDate = null;
        String currentDepartment = "";

        // Appointment data is used for non-students only. The last appointment gives the current
        // department and last order, and the first gives the first post and the hiring order.
        if (!appointments.isEmpty() && !Boolean.TRUE.equals(this.personDto.getIsStudent())) {
            currentDepartment = classifierService.findDepById(appointments.get(appointments.size() - 1).getDepId()).getDepName();

            Appointment firstApp = appointments.get(0);
            Appointment lastApp = appointments.get(appointments.size() - 1);
            lastOrdNum = lastApp.getInOrdNumb();
            lastOrdDate = Objects.isNull(lastApp.getInOrdDate()) ? "" :
                    lastApp.getInOrdDate().format(this.formatter);
            lastInDate = lastApp.getInDate();

            // A missing first post prints ""; for the last post, name, degree and KOKPDTR code all
            // stay "" when the post is missing.
            Kpost post = classifierService.findPostById(firstApp.getPostId());
            firstPostName = Objects.isNull(post) ? "" : post.getPostName();
            workInOrdNum = firstApp.getInOrdNumb();
            workInOrdDate = Objects.isNull(firstApp.getInOrdDate()) ? "" :
                    firstApp.getInOrdDate().format(this.formatter);

            post = classifierService.findPostById(lastApp.getPostId());
            if (Objects.nonNull(post)) {
                lastPostName = post.getPostName();
                lastPostDegree = post.getDegree();
                lastKokpdtrCode = Objects.isNull(post.getKokpdtr()) ? "" :
                        classifierService.findKokpdtrById(post.getKokpdtr()).getKokpdtrCode();
            }
        }

        // Study history supplies the first and last programme data. For students, the block
        // further down also overrides the order, post and department values.
        if (!studies.isEmpty()) {
            Knapr stuNapr = null;
            String[] OKSOSegments = null;
            Appointment firstStudy = studies.get(0);
            firstStuInDate = Objects.isNull(firstStudy.getInDate()) ? "" :
                    firstStudy.getInDate().format(this.yearFormatter);
            firstStuInOrdNum = firstStudy.getInOrdNumb();
            Integer firstNaprId = firstStudy.getNaprId();
            if (Objects.nonNull(firstNaprId)) {
                stuNapr = classifierService.findNaprById(firstNaprId);
                firstStuOKSO = Objects.isNull(stuNapr.getNaprKod()) ? "" : stuNapr.getNaprKod();
                firstStuName = stuNapr.getNaprName();
                // The OKSO code is split on dots. The enlarged-group code keeps the first segment,
                // so "12.03.45" gives "12.00.00". Second segment 03, 04 or 05 picks the
                // higher-education wording and any other picks the vocational one. An empty code
                // splits to one segment, which gives ".00.00" and leaves the level "".
                OKSOSegments = firstStuOKSO.split("\\.");
                ukStuOKSO = OKSOSegments[0] + ".00.00";
                Knapr ukNapr = classifierService.findNaprByOKSO(ukStuOKSO);
                if (Objects.nonNull(ukNapr)) {
                    ukStuName = ukNapr.getNaprName();
                }
                if (OKSOSegments.length > 1) {
                    if (List.of("03","04","05").contains(OKSOSegments[1])) {
                        firstStuLvl = "высшего образования";
                    } else {
                        firstStuLvl = "среднего профессионального образования";
                    }
                }
            }

            // `stuNapr` and `OKSOSegments` are reassigned only when the last study has a programme
            // id. Otherwise the sublevel switch and the duration text below still use the first
            // study's values.
            Appointment lastStudy = studies.get(studies.size() - 1);
            lastStuInDate = Objects.isNull(lastStudy.getInDate()) ? "" :
                    lastStudy.getInDate().format(this.formatter);
            Integer lastNaprId = lastStudy.getNaprId();
            if (Objects.nonNull(lastNaprId)) {
                stuNapr = classifierService.findNaprById(lastNaprId);
                lastStuOKSO = Objects.isNull(stuNapr.getNaprKod()) ? "" : stuNapr.getNaprKod();
                lastStuName = stuNapr.getNaprName();
                OKSOSegments = lastStuOKSO.split("\\.");
                if (OKSOSegments.length > 1) {
                    if (List.of("03","04","05").contains(OKSOSegments[1])) {
                        lastStuLvl = "направлению подготовки высшего";
                    } else {
                        lastStuLvl = "специальности среднего профессионального";
                    }
                }
            }
            Integer postId = lastStudy.getPostId();
            if (Objects.nonNull(postId)) {
                Kpost post = classifierService.findPostById(postId);
                String studyYearText;
                // Every non-digit is stripped from the post name, so "3 course" gives "3" and the
                // third ordinal word. Names with no digits, or digits like "10", fall to "".
                switch (post.getPostName().replaceAll("[^0-9]", "")) {
                    case "1":
                        studyYearText = "первом";
                        break;
                    case "2":
                        studyYearText = "втором";
                        break;
                    case "3":
                        studyYearText = "третьем";
                        break;
                    case "4":
                        studyYearText = "четвертом";
                        break;
                    case "5":
                        studyYearText = "пятом";
                        break;
                    case "6":
                        studyYearText = "шестом";
                        break;
                    case "7":
                        studyYearText = "седьмом";
                        break;
                    case "8":
                        studyYearText = "восьмом";
                        break;
                    case "9":
                        studyYearText = "девятом";
                        break;
                    default:
                        studyYearText = "";
                }
                currStudyYear = studyYearText;
                // Sublevel text comes from the second OKSO segment; "04" gives the master's
                // wording. Unknown segments give "".
                if (Objects.nonNull(OKSOSegments) && OKSOSegments.length > 1) {
                    String sublevelText;
                    switch (OKSOSegments[1]) {
                        case "02":
                            sublevelText = "колледжа";
                            break;
                        case "03":
                            sublevelText = "бакалавриата";
                            break;
                        case "04":
                            sublevelText = "магистратуры";
                            break;
                        case "05":
                            sublevelText = "специалитета";
                            break;
                        case "06":
                            sublevelText = "аспирантуре";
                            break;
                        case "07":
                            sublevelText = "адъюнктуре";
                            break;
                        case "08":
                            sublevelText = "ординатуре";
                            break;
                        case "09":
                            sublevelText = "ассистентуре-стажировке";
                            break;
                        default:
                            sublevelText = "";
                    }
                    lastStuSublvl = sublevelText;
                }
            }

            // For students, the last and first study replace the appointment-based order,
            // department and post values set earlier.
            if (Boolean.TRUE.equals(this.personDto.getIsStudent())) {
                lastInDate = lastStudy.getInDate();
                lastOrdNum = lastStudy.getInOrdNumb();
                lastOrdDate = Objects.isNull(lastStudy.getInOrdDate()) ? "" :
                        lastStudy.getInOrdDate().format(this.formatter);
                currentDepartment = classifierService.findDepById(lastStudy.getDepId()).getDepName();
                Kpost post = classifierService.findPostById(firstStudy.getPostId());
                firstPostName = Objects.isNull(post) ? "" : post.getPostName();
                workInOrdNum = firstStudy.getInOrdNumb();
                workInOrdDate = Objects.isNull(firstStudy.getInOrdDate()) ? "" :
                        firstStudy.getInOrdDate().format(this.formatter);

                post = classifierService.findPostById(lastStudy.getPostId());
                if (Objects.nonNull(post)) {
                    lastPostName = post.getPostName();
                    lastPostDegree = post.getDegree();
                    lastKokpdtrCode = Objects.isNull(post.getKokpdtr()) ? "" :
                            classifierService.findKokpdtrById(post.getKokpdtr()).getKokpdtrCode();
                }
            }

            // Duration text from the programme's years and optional months. Years 4 and months 6
            // give "4 лет (года), 6 месяц(ев)"; no years gives "".
            if (Objects.nonNull(stuNapr) && Objects.nonNull(stuNapr.getTimeY())) {
                lastStuEndStr = stuNapr.getTimeY() + " лет (года)";
                if(Objects.nonNull(stuNapr.getTimeM())) {
                    lastStuEndStr = lastStuEndStr + ", " + stuNapr.getTimeM() + " месяц(ев)";
                }
            }
        }
        this.params.put("FIR_STU_IN_DATE", firstStuInDate);
        this.params.put("FIR_STU_OKSO", firstStuOKSO);
        this.params.put("FIR_STU_NAME", firstStuName);
        this.params.put("FIR_STU_LVL", firstStuLvl);
        this.params.put("FIR_STU_IN_ORD_NUM", firstStuInOrdNum);
        this.params.put("UK_STU_OKSO", ukStuOKSO);
        this.params.put("UK_STU_NAME", ukStuName);

        // Dismissal order fields come from different person fields for students and employees.
        if (Boolean.TRUE.equals(this.personDto.getIsStudent())) {
            workOutOrdNum = this.personDto.getOrderDismissal();
            workOutOrdDate = Objects.isNull(this.personDto.getOrderDismissalDate()) ? "" :
                    this.personDto.getOrderDismissalDate().format(this.formatter);
        } else {
            workOutOrdNum = this.personDto.getOutOrdNumb();
            workOutOrdDate = Objects.isNull(this.personDto.getOutOrdDate()) ? "" :
                    this.personDto.getOutOrdDate().format(this.formatter);
        }
        this.params.put("FIRST_POST_NAME", firstPostName);
        this.params.put("WORK_IN_ORD_NUM", workInOrdNum);
        this.params.put("WORK_IN_ORD_DATE", workInOrdDate);
        this.params.put("LAST_POST_NAME", lastPostName);
        this.params.put("LAST_POST_DEGREE", lastPostDegree);
        this.params.put("LAST_KOKPDTR_CODE", lastKokpdtrCode);
        this.params.put("LAST_IN_DATE", Objects.isNull(lastInDate) ? "" : lastInDate.format(this.formatter));
        this.params.put("WORK_OUT_ORD_NUM", workOutOrdNum);
        this.params.put("WORK_OUT_ORD_DATE", workOutOrdDate);
        this.params.put("LAST_ORD_NUM", lastOrdNum);
        this.params.put("LAST_ORD_DATE", lastOrdDate);
        this.params.put("SOVET_SHIFR", this.personDto.getSovetShifr());
        this.params.put("SOVET_ORG", this.personDto.getSovetOrg());
        this.params.put("SOVET_DATE", Objects.isNull(this.personDto.getSovetDate()) ? "" :
                this.personDto.getSovetDate().format(this.formatter));
        this.params.put("SOVET_NUM", this.personDto.getSovetNum());
        this.params.put("SOVET_ORG_ORDER", this.personDto.getSovetOrgOrder());
        this.params.put("REAL_DEFEND_DATE", Objects.isNull(this.personDto.getRealDefendDate()) ? "" :
                this.personDto.getRealDefendDate().format(this.formatter));
        // The real-defence row is removed whenever that date is missing.
        this.params.put("SHOW_REAL_DEF", Objects.isNull(this.personDto.getRealDefendDate()) ? "$DELETE_ROW" : "");

        // Study certificates need, in this order, N26 history, study history, a first-study OKSO
        // code and a named enlarged group. The first missing item shows its message and sets
        // `correct` false; later checks are skipped. For code "12.03.45" the last message names
        // "120000".
        if (List.of("studyReceipt", "studyReceiptAspirant").contains(this.templateName)) {
            if (n26Hist.isEmpty()) {
                DialogsUtil.showInformDialog("У данного учащегося нет данных в таблице \"История выдачи справок на отсрочку от призыва\". " +
                        "Печать справки невозможна");
                correct = false;
            } else if (studies.isEmpty()) {
                DialogsUtil.showInformDialog("У данного учащегося нет данных в таблице \"История обучения\". " +
                        "Печать справки невозможна");
                correct = false;
            } else if (firstStuOKSO.isBlank()) {
                DialogsUtil.showInformDialog("В Классификатор специальностей по образованию (ОКСО) необходимо ввести код ОКСО для специальности \"" + firstStuName + "\"");
                correct = false;
            } else if (ukStuName.isBlank()) {
                DialogsUtil.showInformDialog("В Классификатор специальностей по образованию (ОКСО) необходимо ввести код ОКСО укрупненной группы направления подготовки " +
                        "с кодом " + firstStuOKSO.split("\\.")[0] + "0000");
                correct = false;
            }
        }

        this.params.put("LAST_STU_IN_DATE", lastStuInDate);
        this.params.put("LAST_STU_OKSO", lastStuOKSO);
        this.params.put("LAST_STU_NAME", lastStuName);
        this.params.put("LAST_STU_LVL", lastStuLvl);
        this.params.put("LAST_STU_END_STR", lastStuEndStr);
        this.params.put("LAST_STU_SUBLVL", lastStuSublvl);
        this.params.put("CURR_STUDY_YEAR", currStudyYear);
        this.params.put("CURR_DEP_NAME", currentDepartment);

        // Same `form10` pencil rule as above applies to family state.
        String famState = "";
        if (!this.templateName.equals("form10") || fillPencilForm10.equals("1")) {
            famState = Objects.isNull(this.personDto.getFstId()) ? "" :
                    classifierService.findFStateById(this.personDto.getFstId()).getOkinName();
        }
        this.params.put("FAM_STATE", famState);

        // `FAMS_NO_MIN` is filled before padding, so it holds only real members. `FAMS` then gets
        // at least `FAM_MEMBERS_MIN_COUNT` rows: one member gives that member plus three null
        // rows.
        List<FamilyDto> famMembers = this.personDto.getFamily();
        this.dataSources.put("FAMS_NO_MIN", new ArrayList<>(famMembers));
        // Дополняем список членов семьи пустыми строками до минимального количества
        while (famMembers.size() < FAM_MEMBERS_MIN_COUNT) {
            famMembers.add(null);
        }
        this.dataSources.put("FAMS", new ArrayList<>(famMembers));

        this.params.put("PROF1", this.personDto.getProf1());
        this.params.put("PROF2", this.personDto.getProf2());

        String lName1 = "";
        String lSkill1 = "";
        String lName2 = "";
        String lSkill2 = "";
        // Only the first two languages are printed; any further entries are ignored.
        if (this.personDto.getLangs().size() > 0) {
            Langs langs = this.personDto.getLangs().get(0);
            lName1 = classifierService.findLangById(langs.getLangId()).getOkinName();
            lSkill1 = classifierService.findLangSKById(langs.getLskId()).getLskName();
        }

        this.params.put("LANG_NAME1", lName1);
        this.params.put("LANG_SKILL1", lSkill1);
        if (this.personDto.getLangs().size() > 1) {
            Langs langs = this.personDto.getLangs().get(1);
            lName2 = classifierService.findLangById(langs.getLangId()).getOkinName();
            lSkill2 = classifierService.findLangSKById(langs.getLskId()).getLskName();
        }
        this.params.put("LANG_NAME2", lName2);
        this.params.put("LANG_SKILL2", lSkill2);

        this.params.put("PSP_SER", this.personDto.getPspSer());
        this.params.put("PSP_NUMB", this.personDto.getPspNum());
        this.params.put("PSP_DATE", Objects.isNull(this.personDto.getPspDate()) ? "" :
                this.personDto.getPspDate().format(this.formatter));
        this.params.put("PSP_PLACE", this.personDto.getPspPlace());
        this.params.put("PSP_PLACE_KOD", this.personDto.getPspPlaceKod());

        this.params.put("VOD_UD_SER", this.personDto.getVodUdSer());
        this.params.put("VOD_UD_NUM", this.personDto.getVodUdNum());
        this.params.put("VOD_UD_DATE", Objects.isNull(this.personDto.getVodUdDate()) ? "" :
                this.personDto.getVodUdDate().format(this.formatter));
        this.params.put("KVOD_UD", this.personDto.getKvodudTxt());

        String addrStr = "";
        String addrDate = "";
        if ((!this.templateName.equals("form10") || fillPencilForm10.equals("1"))
                && Objects.nonNull(this.personDto.getAddressType0())) {
            addrStr = this.personDto.getAddressType0().getAddrStr();
            addrDate = Objects.isNull(this.personDto.getAddressType0().getAddrDate()) ? "" :
                    this.personDto.getAddressType0().getAddrDate().format(this.formatter);
        }
        this.params.put("ADDRESS0", addrStr);
        // The hint appears only beside a non-blank address; null or blank addresses print no hint.
        this.params.put("ADDRESS0_HINT", Objects.isNull(addrStr) || addrStr.isBlank() ? "" : "(регистрация)");
        this.params.put("ADDR_DATE0", addrDate);

        addrStr = "";
        addrDate = "";
        if ((!this.templateName.equals("form10") || fillPencilForm10.equals("1"))
                && Objects.nonNull(this.personDto.getAddressType1())) {
            addrStr = this.personDto.getAddressType1().getAddrStr();
            addrDate = Objects.isNull(this.personDto.getAddressType1().getAddrDate()) ? "" :
                    this.personDto.getAddressType1().getAddrDate().format(this.formatter);
        }
        this.params.put("ADDRESS1", addrStr);
        this.params.put("ADDRESS1_HINT", Objects.isNull(addrStr) || addrStr.isBlank() ? "" : "(проживает)");
        this.params.put("ADDR_DATE1", addrDate);

        String phone1 = "";
        String phone3 = "";
        // Phone types 1 and 3 only, under the same `form10` pencil rule.
        if (!this.templateName.equals("form10") || fillPencilForm10.equals("1")) {
            phone1 = Objects.isNull(this.personDto.getPhoneType1()) ? "" : this.personDto.getPhoneType1().getPhNumber();
            phone3 = Objects.isNull(this.personDto.getPhoneType3()) ? "" : this.personDto.getPhoneType3().getPhNumber();
        }
        this.params.put("PHONE1", phone1);
        this.params.put("PHONE3", phone3);

        this.params.put("CATEG_ZAP", Objects.isNull(this.personDto.getCatZap()) ? "" : String.valueOf(this.personDto.getCatZap()));

        // The rank name gets a service suffix only when the setting is "1" and profile id is 11 or
        // 13.
        String wrngName = "";
        if (Objects.nonNull(this.personDto.getWrngId())) {
            wrngName = classifierService.findWrngById(this.personDto.getWrngId()).getWrngName();
            String replaceMedWithUst = this.settingsService.getAppSettingsUIByName("replace_med_with_ust").getParamValue();
            if (replaceMedWithUst.equals("1")) {
                if (Objects.nonNull(this.personDto.getWsostId())) {
                    if (this.personDto.getWsostId().equals(11)) {
                        wrngName = wrngName + " " + MED_WRNG_ADD;
                    } else if (this.personDto.getWsostId().equals(13)) {
                        wrngName = wrngName + " " + UR_WRNG_ADD;
                    }
                }
            }
        }
        this.params.put("MOB_DATE", Objects.isNull(this.personDto.getMobDate()) ? "" : this.personDto.getMobDate().format(this.formatter));
        this.params.put("MOB_CARD_DATE", Objects.isNull(this.personDto.getMobCardDate()) ? "" : this.personDto.getMobCardDate().format(this.formatter));
        // Hour and minute of the mobilization card time are printed separately, using the `HH` and
        // `mm` patterns.
        this.params.put("MOB_CARD_HOUR", Objects.isNull(this.personDto.getMobCardDate()) ? "" : this.personDto.getMobCardDate().format(DateTimeFormatter.ofPattern("HH")));
        this.params.put("MOB_CARD_MIN", Objects.isNull(this.personDto.getMobCardDate()) ? "" : this.personDto.getMobCardDate().format(DateTimeFormatter.ofPattern("mm")));
        this.params.put("MOB_MISS_REASON", this.personDto.getMobMissReason());
        this.params.put("WRNG_NAME", wrngName);

        // Person's own OVK wording, chosen the same way as the organization's in `generate` but
        // with an extra accusative form. No OVK id leaves all five values "".
        Kovk ovk = null;
        String reference = "";
        String referenceParams = "";
        String referenceVIN = "";
        if (Objects.nonNull(this.personDto.getOvkId())) {
            ovk = classifierService.findOVKById(this.personDto.getOvkId());
            if (ovk.getIsovk()) {
                referenceParams = this.settingsService.getAppSettingsUIByName("komissar_reference").getParamValue();
            } else {
                referenceParams = this.settingsService.getAppSettingsUIByName("admin_reference").getParamValue();
            }

            reference = ovk.getIsovk() ? OVK_REFERENCE : NOT_OVK_REFERENCE;
            referenceVIN = ovk.getIsovk() ? OVK_REFERENCE_VIN : NOT_OVK_REFERENCE_VIN;
        }

        this.params.put("OVK_PARAMS", referenceParams);
        this.params.put("OVK", reference);
        this.params.put("OVK_VIN", referenceVIN);
        this.params.put("OVK_NAME", Objects.isNull(ovk) ? "" : ovk.getOvkName());
        this.params.put("OVK_ADDR", Objects.isNull(ovk) ? "" : ovk.getOvkAddr());

        this.params.put("VUS", this.personDto.getVus());
        this.params.put("WPROFILE", Objects.isNull(this.personDto.getWsostId()) ? "" :
                classifierService.findKwsostById(this.personDto.getWsostId()).getWsostName());
        this.params.put("CATEG_GODN", this.personDto.getWcat());

        String categoryText;
        // Categories are matched on Cyrillic letters. Any other value, or none, prints an empty full text.
        switch (Objects.toString(this.personDto.getWcat(), "")) {
            case "А":
                categoryText = "годен к военной службе";
                break;
            case "Б":
                categoryText = "годен к военной службе с незначительными ограничениями";
                break;
            case "В":
                categoryText = "ограниченно годен к военной службе";
                break;
            case "Г":
                categoryText = "временно не годен к военной службе";
                break;
            case "Д":
                categoryText = "не годен к военной службе";
                break;
            default:
                categoryText = "";
        }
        this.params.put("CATEG_GODN_FULL", categoryText);

        String wuch1 = "";
        if (!this.templateName.equals("form10") || fillPencilForm10.equals("1")) {
            wuch1 = this.personDto.getWuchet1();
        }
        this.params.put("WUCH1", wuch1);

        // Military register 2 text is built only when `getWuchet2IsWork()` is true and the
        // `form10` rule allows it. Employees need series, number and date for the certificate
        // text; students need list number and date for the list text. Missing parts leave "".
        String wuch2 = "";
        if ((!this.templateName.equals("form10") || fillPencilForm10.equals("1")) &&
                this.personDto.getWuchet2IsWork()) {
            if (!Boolean.TRUE.equals(this.personDto.getIsStudent())) {
                if (Objects.nonNull(this.personDto.getWuchet2Ser()) && Objects.nonNull(this.personDto.getWuchet2())
                        && Objects.nonNull(this.personDto.getWuchet2Date())) {
                    wuch2 = "Удостоверение " + this.personDto.getWuchet2Ser() + " № " + this.personDto.getWuchet2() +
                            " от " + this.personDto.getWuchet2Date().format(this.formatter);
                }
            } else {
                if (Objects.nonNull(this.personDto.getWUch2ListNumb()) && Objects.nonNull(this.personDto.getWUch2ListDate())) {
                    wuch2 = "Список " + this.personDto.getWUch2ListNumb() + " от " + this.personDto.getWUch2ListDate().format(this.formatter);
                }
            }
        }
        this.params.put("WUCH2", wuch2);

        this.params.put("WU_GROUP", Objects.isNull(this.personDto.getGroupId()) ? "" :
                classifierService.findGroupById(this.personDto.getGroupId()).getGroupName());
        this.params.put("DOCUMENT", Objects.isNull(this.personDto.getVoindocId()) ? "" :
                classifierService.findVoindocById(this.personDto.getVoindocId()).getVoindocName());

        this.params.put("WB_SER", this.personDto.getWBser());
        this.params.put("WB_NUM", this.personDto.getWBnum());

        String mvkOrderNum = "";
        String mvkDate = "";
        if (Objects.nonNull(this.personDto.getLastMvkOrder())) {
            mvkOrderNum = this.personDto.getLastMvkOrder().getDocNumber();
            mvkDate = Objects.isNull(this.personDto.getLastMvkOrder().getDocDate()) ? "" :
                    this.personDto.getLastMvkOrder().getDocDate().format(this.formatter);
        }
        this.params.put("MVK_ORDER", mvkOrderNum);
        this.params.put("MVK_DATE", mvkDate);

        // `form4Receipt` prints only when the chosen document's id equals the `SPRAVKA` ordinal.
        // It then becomes `form4ReceiptKod` without an MVK order or `form4ReceiptMVK` with one;
        // otherwise a message is shown and `correct` becomes false. The output name keeps the
        // original template part.
        if (this.templateName.equalsIgnoreCase("form4Receipt")) {
            if (!Objects.isNull(this.personDto.getWuchet2DocId())
                    && this.personDto.getWuchet2DocId() == Wuchet2Doc.SPRAVKA.ordinal()) {
                if (Objects.isNull(this.personDto.getLastMvkOrder())) {
                    this.templateName = "form4ReceiptKod";
                } else {
                    this.templateName = "form4ReceiptMVK";
                }
            } else {
                correct = false;
                DialogsUtil.showInformDialog("Печать Справки недоступна. Необходимо выбрать документ в закладке \"Моб.предписание и Специальный ВУ\".");
            }
        }

        // Instrumental wording for the OVK of the military book, chosen by `getIsovk()`.
        Kovk ovkWB = null;
        String referenceWB = "";
        if (Objects.nonNull(this.personDto.getWBovk())) {
            ovkWB = classifierService.findOVKById(this.personDto.getWBovk());
            referenceWB = ovkWB.getIsovk() ? OVK_REFERENCE_TVOR : NOT_OVK_REFERENCE_TVOR;
        }
        this.params.put("WB_OVK_TITLE", referenceWB);
        this.params.put("WB_OVK", Objects.isNull(ovkWB) ? "" : ovkWB.getOvkName());
        this.params.put("WB_DATE", Objects.isNull(this.personDto.getWbDate()) ? "" :
                this.personDto.getWbDate().format(this.formatter));
        this.params.put("COMMENTS", this.personDto.getComments());

        // Appointment rows for the `SVED` table, copied into a new list.
        this.dataSources.put("SVED", new ArrayList<>(this.personDto.getAppointments()));

        // Initials precede the surname: name "xa", patronymic "yb" and surname "Z" give "X. Y. Z".
        // Both name and patronymic must be non-empty for `charAt(0)`.
        this.params.put("INIZ",
                this.personDto.getIm().toUpperCase().charAt(0) + ". " + this.personDto.getOtch().toUpperCase().charAt(0) + ". " + this.personDto.getFam());

        this.params.put("WD_END", Objects.isNull(this.personDto.getWDend()) ? "" :
                this.personDto.getWDend().format(this.formatter));
        this.params.put("WDISCL", this.personDto.getWdiscl());
        // False only from the study-certificate checks or the `form4Receipt` document check;
        // `generate` then skips the save.
        return correct;
    }
}
