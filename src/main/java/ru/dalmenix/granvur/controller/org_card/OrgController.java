/*
 * Runs the organisation card tab: it loads an Org from OrgService into the form, tracks edits, and
 * copies them back and persists them on save. Sub-sections open as extra tabs in orgTabPane, and
 * their controllers are kept in `controllers` in opening order, so list index i belongs to tab
 * index i + 1. Saving, closing and change checks all walk that list. The military commissariat,
 * grounds and OKVED editors open as blocking modal windows, and the OKVED and commissariat ones
 * can raise the card's own change flag. init must run once before any other method.
 */
package ru.dalmenix.granvur.controller.org_card;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.OrgContService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.service.OsnService;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.view.classifier.CodeMaskFilter;
import ru.dalmenix.granvur.view.classifier.OKATOMaskFilter;

/**
 * Extends TabSaveInterface, which supplies the change flag and setChangeHandlers. Every sub-tab
 * controller is cast to this type in saveAll, close and formHasChanges, so each FXML opened
 * through openTab must use a controller that extends it.
 */
public class OrgController extends TabSaveInterface implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(OrgController.class);

    @FXML
    private TextArea orgName;
    @FXML
    private TextField orgShortName;
    @FXML
    private TextField parentOrg;
    @FXML
    private TextField regNum;
    @FXML
    private TextField INN;
    @FXML
    private DatePicker regDate;
    @FXML
    private TextField OKPO;
    @FXML
    private TextField regPlace;
    @FXML
    private TextField urAddress;
    @FXML
    private TextField fizAddress;
    @FXML
    private TextField postAddress;
    @FXML
    private TextField urOKATO;
    @FXML
    private TextField fizOKATO;
    @FXML
    private TextField postOKATO;
    @FXML
    private TextField urOKTMO;
    @FXML
    private TextField fizOKTMO;
    @FXML
    private TextField postOKTMO;
    @FXML
    private TextField mainOKONH;
    @FXML
    private TextField occupation;
    @FXML
    private TextField soogu;
    @FXML
    private SearchableComboBox FS;
    @FXML
    private SearchableComboBox KOPF;
    @FXML
    private TextField KPP;
    @FXML
    private TextField OKBV;
    @FXML
    private DatePicker firstDate;
    @FXML
    private DatePicker lastDate;
    @FXML
    private CheckBox hasBron;
    @FXML
    private SearchableComboBox F6Shifr;
    @FXML
    private SearchableComboBox SBM;
    @FXML
    private TextField terrVUO;
    @FXML
    private TextField feature1;
    @FXML
    private TextField feature2;
    @FXML
    private TextField feature3;
    @FXML
    private TextArea comment;
    @FXML
    private DatePicker confDate;

    @FXML
    private VBox mainVBOX;
    @FXML
    private TabPane orgTabPane;
    @FXML
    private Button saveBtn;
    @FXML
    private Button closeBtn;

    private OrgService orgService;
    private Tab parentTab;
    /**
     * Working copy of the organisation. saveChanges writes the form into it, the OKVED modal
     * stores its text here, and it is handed to the sub-tab and commissariat controllers and
     * finally to orgService.save.
     */
    private Org editedOrg;
    /**
     * Last state read from OrgService, refreshed after each successful save. It is the source for
     * reverting OKVED text and sub-tab fields.
     */
    private Org orgInDatabase;
    private ClassifierService classifierService;
    private OrgContService orgContService;
    private OsnService osnService;
    private SecurityContextFacade securityContext;
    /**
     * Read once in init. When false, every input and the save button are disabled, and the OKVED
     * editor opens read-only.
     */
    private boolean authorityEdit;
    /**
     * One entry per open sub-tab, in the same order as orgTabPane tabs after the first. close
     * removes the entry at index tab - 1, so adding or removing tabs any other way breaks that
     * pairing.
     */
    private final List<Object> controllers = new ArrayList<>();

    /**
     * Left empty because setup needs the Spring context and parent tab, which only init provides.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * Entry point called by the code that creates the tab, with the Spring context supplying the
     * services.
     */
    public void init(final Tab tab, final ApplicationContext context) {
        this.orgService = context.getBean(OrgService.class);
        this.classifierService = context.getBean(ClassifierService.class);
        this.orgContService = context.getBean(OrgContService.class);
        this.osnService = context.getBean(OsnService.class);
        this.securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityEdit = securityContext.hasAuthority("EDIT");
        this.parentTab = tab;
        // If any service is missing, the method stops here: the form stays empty, editedOrg stays
        // null, and no change handlers are attached.
        if (Objects.isNull(orgService) || Objects.isNull(osnService)
                || Objects.isNull(orgContService) || Objects.isNull(classifierService)
                || Objects.isNull(securityContext)) return;
        // Two separate getOrg calls: one reference receives edits, the other serves as the revert
        // baseline.
        this.editedOrg = orgService.getOrg();
        this.orgInDatabase = orgService.getOrg();
        initControls();
        // Values are loaded after initControls, because setValuesFromOrg looks up stored ids among
        // the combo items that setChoiceBoxLists provides.
        setValuesFromOrg();
        setChangeHandlers(mainVBOX);
        // The flag is reset last, so the card opens as unchanged whatever the earlier steps did to
        // it.
        setHasChanges(false);
        if (!authorityEdit) FormsUtil.showNotAuthorizedInfo();
    }

    private void initControls() {
        // The combo lists must be filled before setValuesFromOrg selects items by id.
        setChoiceBoxLists();
        initDatePickers();
        setMaxLengthAndTextFieldHandlers();
        if (!authorityEdit) disableControls();
    }

    private void initDatePickers() {
        FormsUtil.initDatePicker(firstDate);
        FormsUtil.initDatePicker(lastDate);
        FormsUtil.initDatePicker(confDate);
        FormsUtil.initDatePicker(regDate);
    }

    private void setChoiceBoxLists() {
        // Each combo is filled from the classifier named by the string code. An id that is not in
        // the returned list simply stays unselected later.
        KOPF.initialItemsProperty().set(FXCollections.observableList(classifierService.getOrgCardClassifier("KOPF")));
        FS.initialItemsProperty().set(FXCollections.observableList(classifierService.getOrgCardClassifier("KFS")));
        SBM.initialItemsProperty().set(FXCollections.observableList(classifierService.getOrgCardClassifier("KSBM")));
        F6Shifr.initialItemsProperty().set(FXCollections.observableList(classifierService.getOrgCardClassifier("KSHIFR_FORM6")));
    }

    /**
     * Digit-only fields are capped by the Org constants. The OKATO, OKTMO and territory fields get
     * a length cap, then a mask formatter and a prompt text showing the mask.
     */
    public void setMaxLengthAndTextFieldHandlers() {
        FormsUtil.setDigitsOnly(INN, Org.MAX_INN);
        FormsUtil.setDigitsOnly(KPP, Org.MAX_KPP);
        FormsUtil.setDigitsOnly(regNum, Org.MAX_REG_NUM);
        FormsUtil.setDigitsOnly(OKPO, Org.MAX_OKPO);

        FormsUtil.setMaxTextLength(urOKATO, Org.MAX_OKATO);
        FormsUtil.setMaxTextLength(fizOKATO, Org.MAX_OKATO);
        FormsUtil.setMaxTextLength(postOKATO, Org.MAX_OKATO);
        FormsUtil.setMaxTextLength(terrVUO, Org.MAX_OKATO);
        FormsUtil.setMaxTextLength(urOKTMO, Org.MAX_OKTMO);
        FormsUtil.setMaxTextLength(fizOKTMO, Org.MAX_OKTMO);
        FormsUtil.setMaxTextLength(postOKTMO, Org.MAX_OKTMO);

        FormsUtil.setDigitsOnly(soogu, Org.MAX_SOOGU);

        // This single filter instance is shared by the seven formatters below, so it must not keep
        // per-field state.
        OKATOMaskFilter filter = new OKATOMaskFilter();
        CodeMaskFilter filterOKVED = new CodeMaskFilter();

        urOKATO.setPromptText(OKATOMaskFilter.getMask());
        urOKATO.setTextFormatter(new TextFormatter(filter));
        fizOKATO.setPromptText(OKATOMaskFilter.getMask());
        fizOKATO.setTextFormatter(new TextFormatter(filter));
        postOKATO.setPromptText(OKATOMaskFilter.getMask());
        postOKATO.setTextFormatter(new TextFormatter(filter));
        terrVUO.setPromptText(OKATOMaskFilter.getMask());
        terrVUO.setTextFormatter(new TextFormatter(filter));
        urOKTMO.setPromptText(OKATOMaskFilter.getMask());
        urOKTMO.setTextFormatter(new TextFormatter(filter));
        fizOKTMO.setPromptText(OKATOMaskFilter.getMask());
        fizOKTMO.setTextFormatter(new TextFormatter(filter));
        postOKTMO.setPromptText(OKATOMaskFilter.getMask());
        postOKTMO.setTextFormatter(new TextFormatter(filter));
        // The main activity code field uses the generic code mask instead of the OKATO mask.
        mainOKONH.setPromptText(CodeMaskFilter.getMask());
        mainOKONH.setTextFormatter(new TextFormatter(filterOKVED));

        // OKBV accepts digits only, up to 12, with the limit written inline rather than taken from
        // Org.
        FormsUtil.setDigitsOnly(OKBV, 12);
    }

    /**
     * Read-only mode: each input is disabled, and so is the save button. closeBtn is left enabled
     * so a user without EDIT can still leave the card.
     */
    private void disableControls() {
        orgName.setDisable(true);
        orgShortName.setDisable(true);
        parentOrg.setDisable(true);
        regNum.setDisable(true);
        INN.setDisable(true);
        regDate.setDisable(true);
        OKPO.setDisable(true);
        regPlace.setDisable(true);
        urAddress.setDisable(true);
        fizAddress.setDisable(true);
        postAddress.setDisable(true);
        urOKATO.setDisable(true);
        fizOKATO.setDisable(true);
        postOKATO.setDisable(true);
        urOKTMO.setDisable(true);
        fizOKTMO.setDisable(true);
        postOKTMO.setDisable(true);
        mainOKONH.setDisable(true);
        occupation.setDisable(true);
        soogu.setDisable(true);
        FS.setDisable(true);
        KOPF.setDisable(true);
        KPP.setDisable(true);
        OKBV.setDisable(true);
        firstDate.setDisable(true);
        lastDate.setDisable(true);
        hasBron.setDisable(true);
        F6Shifr.setDisable(true);
        SBM.setDisable(true);
        terrVUO.setDisable(true);
        feature1.setDisable(true);
        feature2.setDisable(true);
        feature3.setDisable(true);
        comment.setDisable(true);
        confDate.setDisable(true);
        saveBtn.setDisable(true);
    }

    /**
     * Opens or focuses a sub-tab. The clicked button's id doubles as the tab id and names the FXML
     * file.
     */
    @FXML
    public void openTab(ActionEvent event) {
        Button source = (Button) event.getSource();
        // The contacts section needs a saved organisation id, so it is refused until the card has
        // been saved once.
        if (source.getId().equals("org_card_contactsModal") && Objects.isNull(editedOrg.getOrgid())) {
            DialogsUtil.showInformDialog("Заполнение пункта \"Контакты\" будет доступно после сохранения \"Карточки организации\"");
            return;
        }
        // A tab with the button's id is already open, so it is only selected, which keeps the
        // controllers list free of duplicates.
        Optional<Tab> openedTab = orgTabPane.getTabs().stream().filter(tab -> tab.getId().equals(source.getId())).findFirst();
        if (openedTab.isPresent()) {
            orgTabPane.getSelectionModel().select(openedTab.get());
            return;
        }
        String tabTitle = source.getText();
        // The last five characters of the button id are stripped. For example,
        // "org_card_contactsModal" loads "org_card_contacts.fxml" from the org_card view folder.
        String FXMLFileName = source.getId().substring(0, source.getId().length() - 5) +  ".fxml";
        FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/org_card/" + FXMLFileName));
        Tab tab = new Tab("Сведения об организации - " + tabTitle);
        tab.setClosable(true);
        tab.setId(source.getId());
        Object controller;
        try {
            tab.setContent(fxmlLoader.load());
            controller = fxmlLoader.getController();
            // The controller is recorded before the tab is added, so its position in the list
            // matches the tab's position minus one.
            controllers.add(controller);
            if (controller instanceof OrgForUnisController) {
                ((OrgForUnisController) controller).init(editedOrg, classifierService, securityContext);
            } else if (controller instanceof OrgContactsController) {
                ((OrgContactsController) controller).init(editedOrg, orgContService, securityContext);
            }
            // Closing a sub-tab is routed through close, which asks about unsaved changes and
            // keeps the controllers list in step. Consuming the event stops the pane from removing
            // the tab on its own.
            tab.setOnCloseRequest(e1 -> {
                e1.consume();
                close();
            });
            orgTabPane.getTabs().add(tab);
            orgTabPane.getSelectionModel().select(tab);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Copies editedOrg into the controls. Text fields take nulls directly, while hasBron and
     * regDate are only set when the stored value is non-null, so otherwise they keep their
     * defaults.
     */
    private void setValuesFromOrg() {
        orgName.setText(editedOrg.getOrgName());
        orgShortName.setText(editedOrg.getOrgShortName());
        parentOrg.setText(editedOrg.getParent());
        regNum.setText(editedOrg.getRegnum());
        INN.setText(editedOrg.getInn());
        OKPO.setText(editedOrg.getOkpo());
        KPP.setText(editedOrg.getKpp());
        occupation.setText(editedOrg.getOccupation());
        regPlace.setText(editedOrg.getRegplace());
        urAddress.setText(editedOrg.getUraddr());
        fizAddress.setText(editedOrg.getFizaddr());
        postAddress.setText(editedOrg.getPostaddr());
        mainOKONH.setText(editedOrg.getMainokonh());
        soogu.setText(editedOrg.getSoogu());
        OKBV.setText(editedOrg.getOkbv());
        firstDate.setValue(editedOrg.getFirstDate());
        lastDate.setValue(editedOrg.getLastDate());
        if (Objects.nonNull(editedOrg.getHasBron())) hasBron.setSelected(editedOrg.getHasBron());
        feature1.setText(editedOrg.getFeature1());
        feature2.setText(editedOrg.getFeature2());
        feature3.setText(editedOrg.getFeature3());
        confDate.setValue(editedOrg.getConfdate());
        comment.setText(editedOrg.getComment());
        urOKATO.setText(editedOrg.getKodreg());
        fizOKATO.setText(editedOrg.getOkato2());
        postOKATO.setText(editedOrg.getOkato3());
        terrVUO.setText(editedOrg.getTerr());
        urOKTMO.setText(editedOrg.getKodOktmo());
        fizOKTMO.setText(editedOrg.getKodOktmo2());
        postOKTMO.setText(editedOrg.getKodOktmo3());
        if (Objects.nonNull(editedOrg.getRegdate())) regDate.setValue(editedOrg.getRegdate());
        if (Objects.nonNull(editedOrg.getKopfId())) {
            // The combo item whose id equals the stored KOPF id is selected. With no match the
            // combo stays empty, and saveChanges would then write null back. The same pattern
            // follows for FS, F6Shifr and SBM.
            Optional<ListItemDto> listItemDto = KOPF.getItems().stream().filter(item -> item.id().equals(editedOrg.getKopfId())).findFirst();
            listItemDto.ifPresent(itemDto -> KOPF.getSelectionModel().select(itemDto));
        }
        if (Objects.nonNull(editedOrg.getFsId())) {
            Optional<ListItemDto> listItemDto = FS.getItems().stream().filter(item -> item.id().equals(editedOrg.getFsId())).findFirst();
            listItemDto.ifPresent(itemDto -> FS.getSelectionModel().select(itemDto));
        }
        if (Objects.nonNull(editedOrg.getF6ShifrId())) {
            Optional<ListItemDto> listItemDto = F6Shifr.getItems().stream().filter(item -> item.id().equals(editedOrg.getF6ShifrId())).findFirst();
            listItemDto.ifPresent(itemDto -> F6Shifr.getSelectionModel().select(itemDto));
        }
        if (Objects.nonNull(editedOrg.getSbmId())) {
            Optional<ListItemDto> listItemDto = SBM.getItems().stream().filter(item -> item.id().equals(editedOrg.getSbmId())).findFirst();
            listItemDto.ifPresent(itemDto -> SBM.getSelectionModel().select(itemDto));
        }
    }

    /**
     * Opens the military commissariat editor as an application-modal window. showAndWait blocks
     * here until the window is closed.
     */
    public void showVoyenkom() {
        try {
            String FXMLFileName = "org_card/org_card_voyenkomat.fxml";
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/" + FXMLFileName));
            Stage modalStage = new Stage();
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.setTitle("Сведения об организации - Военный комиссариат");
            modalStage.getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
            Scene modalScene = new Scene(fxmlLoader.load());
            OrgVoyenkomatController controller = fxmlLoader.getController();
            // Both the working copy and the stored copy are passed in, so the modal can edit and
            // compare against them.
            controller.init(editedOrg, orgInDatabase, orgService, classifierService, securityContext);
            String text = "Изменения будут отменены. Закрыть?";
            modalStage.setOnCloseRequest(e -> {
                e.consume();
                // This raises the card's own change flag when the modal saved while the org has no
                // id yet, and keeps the flag as it was in every other case.
                setHasChanges(getHasChanges() || (controller.wasSaved() && Objects.isNull(editedOrg.getOrgid())));
                // The window closes without asking only when the modal reports no pending changes.
                // Otherwise it closes only after the user confirms with OK.
                if (controller.getHasChanges()) {
                    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                        modalStage.close();
                    }
                } else {
                    modalStage.close();
                }
            });
            // The modal's own close button repeats the window-close logic, so both exits update
            // the card flag and confirm the same way.
            controller.closeBtn.setOnAction(e -> {
                setHasChanges(getHasChanges() || (controller.wasSaved() && Objects.isNull(editedOrg.getOrgid())));
                if (controller.getHasChanges()) {
                    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) modalStage.close();
                } else modalStage.close();
            });
            modalStage.setScene(modalScene);
            modalStage.showAndWait();
        } catch (Exception e) {
            log.error("Ошибка при выводе модального окна военкомата: " + e.getMessage(), e);
        }
    }

    /**
     * Opens the grounds editor as a blocking modal. Its edits go through osnService and never
     * touch editedOrg or the card's change flag.
     */
    public void showOsnovaniya() {
        try {
            String FXMLFileName = "org_card/org_card_osnovaniya.fxml";
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/" + FXMLFileName));
            Stage modalStage = new Stage();
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.setTitle("Сведения об организации - Oснования");
            modalStage.getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
            Scene modalScene = new Scene(fxmlLoader.load());
            OrgOsnovaniyaController controller = fxmlLoader.getController();
            // Only osnService and the security context are passed, so this editor does not depend
            // on the loaded organisation.
            controller.init(osnService, securityContext);
            String text = "Внесенные изменения не будут сохранены.\nВыйти без сохранения?";
            controller.closeBtn.setOnAction(e -> {
                if (controller.getHasChanges()) {
                    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) modalStage.close();
                } else {
                    modalStage.close();
                }
            });
            modalStage.setOnCloseRequest(e -> {
                e.consume();
                if (controller.getHasChanges()) {
                    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) modalStage.close();
                } else {
                    modalStage.close();
                }
            });
            modalStage.setScene(modalScene);
            // The modal's flag is cleared before showing, so anything raised during init does not
            // trigger the discard prompt.
            controller.setHasChanges(false);
            modalStage.showAndWait();
        } catch (Exception e) {
            log.error("Ошибка при выводе модального окна основания: " + e.getMessage(), e);
        }
    }

    /**
     * Copies every form control into editedOrg without validating or persisting. Persistence
     * happens in saveAll. The OKVED text is not written here because the OKVED modal stores it
     * directly.
     */
    @Override
    public void saveChanges() {
        editedOrg.setOrgName(orgName.getText());
        editedOrg.setOrgShortName(orgShortName.getText());
        editedOrg.setParent(parentOrg.getText());
        editedOrg.setRegnum(regNum.getText());
        editedOrg.setInn(INN.getText());
        editedOrg.setKpp(KPP.getText());
        editedOrg.setOkpo(OKPO.getText());
        editedOrg.setRegplace(regPlace.getText());
        editedOrg.setUraddr(urAddress.getText());
        editedOrg.setFizaddr(fizAddress.getText());
        editedOrg.setPostaddr(postAddress.getText());
        editedOrg.setMainokonh(mainOKONH.getText());
        editedOrg.setSoogu(soogu.getText());
        editedOrg.setOccupation(occupation.getText());
        editedOrg.setOkbv(OKBV.getText());
        editedOrg.setFirstDate(firstDate.getValue());
        editedOrg.setLastDate(lastDate.getValue());
        editedOrg.setHasBron(hasBron.isSelected());
        editedOrg.setFeature1(feature1.getText());
        editedOrg.setFeature2(feature2.getText());
        editedOrg.setFeature3(feature3.getText());
        editedOrg.setConfdate(confDate.getValue());
        editedOrg.setComment(comment.getText());
        editedOrg.setKodreg(urOKATO.getText());
        editedOrg.setOkato2(fizOKATO.getText());
        editedOrg.setOkato3(postOKATO.getText());
        editedOrg.setTerr(terrVUO.getText());
        editedOrg.setKodOktmo(urOKTMO.getText());
        editedOrg.setKodOktmo2(fizOKTMO.getText());
        editedOrg.setKodOktmo3(postOKTMO.getText());

        // Combo ids and the registration date are always written. Clearing a selection stores null
        // in editedOrg.
        editedOrg.setKopfId(Objects.nonNull(KOPF.getValue()) ? KOPF.getValue().id() : null);
        editedOrg.setFsId(Objects.nonNull(FS.getValue()) ? FS.getValue().id() : null);
        editedOrg.setRegdate(regDate.getValue());
        editedOrg.setF6ShifrId(Objects.nonNull(F6Shifr.getValue()) ? F6Shifr.getValue().id() : null);
        editedOrg.setSbmId(Objects.nonNull(SBM.getValue()) ? SBM.getValue().id() : null);
    }

    /**
     * Saves the card and all open sub-tabs. Each part first writes into its own model, then
     * editedOrg is stored through OrgService.
     */
    public void saveAll() {
        saveChanges();
        AtomicBoolean errorOnSave = new AtomicBoolean(false);
        // Sub-tabs are processed in opening order. After the first AppException the remaining ones
        // are skipped, and its message is shown to the user.
        controllers.forEach(controller -> {
            if (!errorOnSave.get()) {
                try {
                    ((TabSaveInterface)controller).saveChanges();
                } catch (AppException e) {
                    errorOnSave.set(true);
                    DialogsUtil.showInformDialog(e.getMessage());
                }
            }
        });
        if (!errorOnSave.get()) {
            try {
                // Reached only when every sub-tab accepted its values. On an AppException here,
                // all change flags stay set, so closing still warns.
                orgService.save(editedOrg);
                // The baseline is re-read so that later reverts and comparisons use the values
                // just stored.
                orgInDatabase = orgService.getOrg();
                DialogsUtil.showInformDialog("Данные успешно сохранены!");
                setHasChanges(false);
                // Flags are cleared only after a successful store, both on the card and on each
                // open sub-tab.
                controllers.forEach(controller -> ((TabSaveInterface)controller).setHasChanges(false));
            } catch (AppException e) {
                DialogsUtil.showInformDialog(e.getMessage());
            }
        }
    }

    /**
     * Builds the OKVED editor in code. The text is edited in a modal and written into editedOrg
     * whenever the window is closed. Saving to the database happens later with the rest of the
     * card.
     */
    public void showOKVEDModal() {
        Stage modalStage = new Stage();
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.setTitle("Список ОКВЭД");
        modalStage.getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
        // Records whether the text was edited since the window opened or since the last revert,
        // and decides whether closing raises the card flag.
        AtomicBoolean changed = new AtomicBoolean(false);

        TextArea textArea = new TextArea();
        textArea.setText(editedOrg.getOkved());
        textArea.setWrapText(true);
        textArea.setDisable(!authorityEdit);

        Button revertButton = new Button("Отменить");
        // Because && binds tighter than ||, the revert button starts disabled when the stored text
        // is non-null and equals the working text, or when the user lacks EDIT. A null stored
        // value leaves it enabled.
        if (Objects.nonNull(orgInDatabase.getOkved()) && orgInDatabase.getOkved().equals(editedOrg.getOkved()) || !authorityEdit) {
            revertButton.setDisable(true);
        }

        // Any real text change enables revert and marks the modal as changed.
        textArea.textProperty().addListener((observable, oldValue, newValue) -> {
            if(!Objects.equals(oldValue, newValue)) {
                changed.set(true);
                revertButton.setDisable(false);
            }
        });

        Button cancelButton = new Button("Закрыть");
        // Closing always writes the text back into editedOrg, but raises the card flag only if
        // `changed` is set.
        cancelButton.setOnAction(e -> {
            // устанавливает, если не было изменений в карточке в начале
            setHasChanges(getHasChanges() || changed.get());
            editedOrg.setOkved(textArea.getText());
            modalStage.close();
        });
        String text = "Вы уверены, что хотите отменить внесенные изменения?";
        revertButton.setOnAction(e -> {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                // setText fires the listener above, which sets changed and enables revert again.
                // The two following lines must run after it to undo that. Example: the user types,
                // reverts, then closes; changed is false, so the card flag is left as it was.
                textArea.setText(orgInDatabase.getOkved());
                revertButton.setDisable(true);
                changed.set(false);
            }
        });

        // The window's close button does the same as "Закрыть": the event is consumed, the text is
        // kept, and the flag is raised only if changed.
        modalStage.setOnCloseRequest(e -> {
            e.consume();
            setHasChanges(getHasChanges() || changed.get());
            editedOrg.setOkved(textArea.getText());
            modalStage.close();
        });
        VBox modalContent = new VBox(10);
        HBox btnPane = new HBox();
        btnPane.setSpacing(15);
        btnPane.setPadding(new Insets(5, 15, 5, 15));
        btnPane.setAlignment(Pos.CENTER_RIGHT);
        btnPane.getChildren().addAll(revertButton, cancelButton);
        modalContent.getChildren().addAll(textArea, btnPane);

        Scene modalScene = new Scene(modalContent);
        // The stylesheet path is resolved from the classpath root.
        modalScene.getStylesheets().add(getClass().getResource("/ru/dalmenix/granvur/styles.css").toExternalForm());
        modalStage.setScene(modalScene);
        modalStage.showAndWait();
    }

    /**
     * Close handler for the card's own tab. It consumes the event and removes the tab itself, and
     * only after confirmation when the card or any sub-tab has unsaved changes.
     */
    public void onCloseRequest(Event e) {
        e.consume();
        String text = "Внесенные изменения не будут сохранены.\nВыйти без сохранения?";
        if (formHasChanges()) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                // The sub-tab controllers are dropped before the card tab is removed, and nothing
                // is reverted on this path.
                this.controllers.clear();
                closeMain();
            }
        } else {
            this.controllers.clear();
            closeMain();
        }
    }

    /**
     * Closes whichever tab is selected in orgTabPane: a sub-tab alone, or the whole card when the
     * main tab is selected.
     */
    public void close() {
        int selectedIndex = orgTabPane.getSelectionModel().getSelectedIndex();
        String text = "Внесенные изменения не будут сохранены.\nВыйти без сохранения?";
        // the first tab is the main card; nested tab controllers start at index 0 of the list
        if (selectedIndex != 0) {
            // Example: with tabs [card, section A, section B] and section B selected,
            // selectedIndex is 2, so the controller at index 1 is checked.
            if (((TabSaveInterface)this.controllers.get(selectedIndex - 1)).getHasChanges()) {
                Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    Object controller = this.controllers.get(selectedIndex - 1);
                    // After the user confirms the discard, the sub-tab's fields are reverted to
                    // the stored organisation before the tab goes away. The contacts controller
                    // also gets the working copy.
                    if (controller instanceof OrgForUnisController) {
                        ((OrgForUnisController) controller).revertOrgFields(orgInDatabase);
                    } else if (controller instanceof OrgContactsController) {
                        ((OrgContactsController) controller).revertOrgFields(editedOrg, orgInDatabase);
                    }
                    // The list entry and the tab are removed together, so the index pairing holds
                    // for the remaining tabs.
                    this.controllers.remove(selectedIndex - 1);
                    orgTabPane.getTabs().remove(selectedIndex);
                }
            } else {
                this.controllers.remove(selectedIndex - 1);
                orgTabPane.getTabs().remove(selectedIndex);
            }
        } else {
            // The main tab was selected, so closing it closes the whole card. This uses the same
            // prompt and cleanup as onCloseRequest.
            if (formHasChanges()) {
                Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
                if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    this.controllers.clear();
                    closeMain();
                }
            } else {
                this.controllers.clear();
                closeMain();
            }
        }
    }

    /**
     * Removes the card's tab from the outer pane that holds it.
     */
    public void closeMain() {
        parentTab.getTabPane().getTabs().remove(parentTab);
    }

    /**
     * Copies the actual address, OKATO and OKTMO into the legal ones. Each source is copied only
     * when it is non-null and not blank after trimming, and then untrimmed. A blank source leaves
     * its target as it was.
     */
    public void urAutoFill() {
        if (Objects.nonNull(fizAddress.getText()) && !fizAddress.getText().trim().isEmpty()) urAddress.setText(fizAddress.getText());
        if (Objects.nonNull(fizOKATO.getText()) && !fizOKATO.getText().trim().isEmpty()) urOKATO.setText(fizOKATO.getText());
        if (Objects.nonNull(fizOKTMO.getText()) && !fizOKTMO.getText().trim().isEmpty()) urOKTMO.setText(fizOKTMO.getText());
    }

    /**
     * The reverse direction: the legal address, OKATO and OKTMO fill the actual ones, with the
     * same non-blank rule.
     */
    public void fizAutoFill() {
        if (Objects.nonNull(urAddress.getText()) && !urAddress.getText().trim().isEmpty()) fizAddress.setText(urAddress.getText());
        if (Objects.nonNull(urOKATO.getText()) && !urOKATO.getText().trim().isEmpty()) fizOKATO.setText(urOKATO.getText());
        if (Objects.nonNull(urOKTMO.getText()) && !urOKTMO.getText().trim().isEmpty()) fizOKTMO.setText(urOKTMO.getText());
    }

    /**
     * The postal address, OKATO and OKTMO are filled from the actual ones, not the legal ones,
     * with the same non-blank rule.
     */
    public void postAutoFill() {
        if (Objects.nonNull(fizAddress.getText()) && !fizAddress.getText().trim().isEmpty()) postAddress.setText(fizAddress.getText());
        if (Objects.nonNull(fizOKATO.getText()) && !fizOKATO.getText().trim().isEmpty()) postOKATO.setText(fizOKATO.getText());
        if (Objects.nonNull(fizOKTMO.getText()) && !fizOKTMO.getText().trim().isEmpty()) postOKTMO.setText(fizOKTMO.getText());
    }

    /**
     * True if the card or any open sub-tab reports changes. The loop stops at the first true flag.
     */
    private boolean formHasChanges() {
        boolean hasChanges = getHasChanges();
        for (int i = 0; !hasChanges && i < this.controllers.size(); i++) {
            hasChanges = ((TabSaveInterface)this.controllers.get(i)).getHasChanges();
        }
        return hasChanges;
    }

    /**
     * Keeps the user on this card while it has unsaved changes. When another outer tab is
     * selected, a notice is shown and this tab is selected again.
     */
    public void onTabSelectionChanged() {
        // Selecting this tab itself needs no check.
        if (parentTab.isSelected()) return;
        if (formHasChanges()) {
            // The membership check skips the notice when the tab has already been removed from its
            // pane.
            if (parentTab.getTabPane().getTabs().contains(parentTab)) {
                DialogsUtil.showInformDialog("В данной карточке не сохранены внесенные изменения.");
                // Reselection is deferred with runLater so that it runs after the current
                // selection change has finished, instead of inside its handler.
                Platform.runLater(() -> {
                    int index = parentTab.getTabPane().getTabs().indexOf(parentTab);
                    parentTab.getTabPane().getSelectionModel().clearAndSelect(index);
                });
            }
        }
    }
}
