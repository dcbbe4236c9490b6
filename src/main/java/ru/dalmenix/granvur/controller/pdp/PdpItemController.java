/*
 * Edits one PDP item in its own tab. Two searchable classifier combo boxes and a checkbox are
 * bound to a PdpItemViewModel, and the selected KOKPDTR entry drives a read-only table of posts.
 * Save validates the input, stores the item through PdpService and writes the result back into the
 * view model. A CRC32 checksum of the last loaded or saved state is compared on close to warn
 * about unsaved changes. init must be called after FXML loading; it registers the controller on
 * the application event bus so classifier edits refresh the lists, and closing the tab unregisters
 * it.
 */
package ru.dalmenix.granvur.controller.pdp;

import com.google.common.eventbus.Subscribe;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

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
import ru.dalmenix.granvur.model.dto.TpdpDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.PdpService;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.viewmodel.PdpItemViewModel;

public class PdpItemController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PdpItemController.class);

    @FXML
    private SearchableComboBox kokvedComboBox;
    @FXML
    private SearchableComboBox kokpdtrComboBox;
    @FXML
    private CheckBox wuchet2Note1CheckBox;
    @FXML
    private TableView<String> postsTableView;
    @FXML
    private TableColumn<String, String> postTableColumn;
    @FXML
    private Button saveBtn;
    @FXML
    private Button closeBtn;
    @FXML
    private PdpConditionsListController pdpConditionsListPaneController;

    private Tab pdpItemTab;
    private PdpService pdpService;
    private ClassifierService classifierService;
    private PdpItemViewModel viewModel;

    /**
     * Whether the current user holds the "EDIT" authority; when false, the inputs and the save
     * button are disabled.
     */
    private boolean authorityEdit;

    /**
     * Checksum of the item as last loaded or saved; saveDialog compares it with a checksum of the
     * current view model state.
     */
    private long pdpItemCRC32;


    /**
     * Left empty: all wiring happens in init, which receives the Spring context, the tab and the
     * view model.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(ApplicationContext context, Tab pdpItemTab, PdpItemViewModel viewModel) {
        // If any argument is null the method returns without wiring anything and without
        // registering on the event bus.
        if (Objects.isNull(context) || Objects.isNull(pdpItemTab) || Objects.isNull(viewModel)) return;

        this.pdpItemTab = pdpItemTab;
        this.pdpService = context.getBean(PdpService.class);
        this.classifierService = context.getBean(ClassifierService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        this.viewModel = viewModel;

        pdpItemCRC32 = viewModel.getPdpItemCRC32();

        // The nested conditions pane is initialised with the same view model, so its data is
        // included in the checksum and in validation.
        pdpConditionsListPaneController.init(context, viewModel);

        initControls();
        setBindings();

        // Registration lets onClassifierEdited receive events; saveDialog and close unregister the
        // controller when the tab is removed.
        FxApplication.fxEventBus.register(this);

        if (!authorityEdit) {
            FormsUtil.showNotAuthorizedInfo();
        }
    }

    private void initControls() {
        kokvedComboBox.getSelectionModel().selectedItemProperty().addListener(new OkvedChangeListener());

        kokpdtrComboBox.getSelectionModel().selectedItemProperty().addListener(new OkpdtrChangeListener());

        initPostsTableView();

        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {
        // Classifier lists are looked up by table name, so "KOKVED" and "KOKPDTR" must match the
        // keys the view model and ClassifierEditedEvent use.
        kokvedComboBox.initialItemsProperty().bind(viewModel.getClassifiersObservable().get("KOKVED"));
        kokvedComboBox.valueProperty().bindBidirectional(viewModel.getOkved());

        kokpdtrComboBox.initialItemsProperty().bind(viewModel.getClassifiersObservable().get("KOKPDTR"));
        kokpdtrComboBox.valueProperty().bindBidirectional(viewModel.getOkpdtr());

        wuchet2Note1CheckBox.selectedProperty().bindBidirectional(viewModel.getWuchet2Note1());
    }

    private void initPostsTableView() {
        postsTableView.setEditable(false);
        // Each row is a plain String, and the single column shows that string itself.
        postTableColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue()));
    }

    private void disableControls() {
        kokvedComboBox.setDisable(true);
        kokpdtrComboBox.setDisable(true);
        wuchet2Note1CheckBox.setDisable(true);
        saveBtn.setDisable(true);
    }

    @FXML
    private void save() {
        // Validation runs first, and only the first failing field is reported and focused.
        ValidationError error = validateInput();
        if (Objects.nonNull(error)) {
            DialogsUtil.showInformDialog(error.msg());
            error.control().requestFocus();
            return;
        }

        // The save is queued with runLater; any exception is logged and shown as an error dialog,
        // leaving the view model and checksum unchanged.
        Platform.runLater(() -> {
            try {
                // isNew is read before saving because setPdpItemToViewModel replaces the item with
                // the saved one, which then has an id.
                boolean isNew = Objects.isNull(viewModel.getPdpItem().getId());
                TpdpDto pdpItem = viewModel.getPdpItemFromViewModel();
                TpdpDto savedPdpItem = pdpService.savePdpItem(pdpItem);
                viewModel.setPdpItemToViewModel(savedPdpItem);
                renameTab(savedPdpItem, isNew);
                // Resetting the checksum after saving means a later close sees no unsaved changes.
                pdpItemCRC32 = viewModel.getPdpItemCRC32();
                pdpConditionsListPaneController.clearPdpCondition();
                DialogsUtil.showInformDialog("Данные успешно сохранены!");
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
            }
        });
    }

    /**
     * The tab id is set only when an item first receives an id, for example id 42 gives
     * "PdpItem_42"; the title is refreshed on every call.
     */
    private void renameTab(TpdpDto pdpItem, boolean fromNew) {
        if (Objects.isNull(pdpItemTab) || Objects.isNull(pdpItem) || Objects.isNull(pdpItem.getId())) return;

        if (fromNew) {
            pdpItemTab.setId("PdpItem_" + pdpItem.getId());
        }

        pdpItemTab.setText("ОКВЭД " + pdpItem.getOkvedCode() + " ОКПДТР " + pdpItem.getOkpdtrName());
    }

    private ValidationError validateInput() {
        // A selected entry with a null id counts as an empty field; getValue() is expected to be
        // non-null here.
        if (Objects.isNull(kokvedComboBox.getValue().id())) {
            return new ValidationError("Не заполнено поле \"Код ОКВЭД\".", kokvedComboBox);
        }
        if (Objects.isNull(kokpdtrComboBox.getValue().id())) {
            return new ValidationError("Не заполнено поле \"Код должности по ОКПДТР\".", kokpdtrComboBox);
        }

        // The conditions pane is checked only after both codes pass; a null result means the input
        // is valid.
        return pdpConditionsListPaneController.validateInput();
    }

    /**
     * If the current state's checksum differs from the stored one, the user is asked to confirm.
     * Only a CANCEL_CLOSE answer keeps the tab and consumes the event, which vetoes a close
     * request. Any other button, or no answer, removes the tab.
     */
    public void saveDialog(Event event) {
        boolean close = true;
        if (pdpItemCRC32 != viewModel.calculatePdpItemCRC32(viewModel.getPdpItemFromViewModel())) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(
                    "Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
                if (Objects.nonNull(event)) event.consume();
                close = false;
            }
        }

        if (close) {
            pdpItemTab.getTabPane().getTabs().remove(pdpItemTab);
            FxApplication.fxEventBus.unregister(this);
        }
    }

    @FXML
    private void close() {
        // When the tab has a close-request handler, it is called with a null event so the same
        // checks run; saveDialog skips consume for a null event.
        EventHandler<Event> handler = pdpItemTab.getOnCloseRequest();
        if (Objects.nonNull(handler)) {
            handler.handle(null);
        } else {
            pdpItemTab.getTabPane().getTabs().remove(pdpItemTab);
            FxApplication.fxEventBus.unregister(this);
        }
    }

    @Subscribe
    public void onClassifierEdited(ClassifierEditedEvent event) {
        // The event data is the name of the edited classifier table.
        String classifierTableName = event.getData();

        // KPOST holds the posts, keyed by integer id, and is reloaded into the view model as a
        // whole.
        if (classifierTableName.equals("KPOST")) {
            Map<Integer, List<String>> kpost = classifierService.getPdpPosts();
            viewModel.setKpost(kpost);
        } else {
            // The current selection is saved before the list is replaced and restored afterwards,
            // so refreshing the list keeps the user's choice.
            ListItemDto propertyValue = viewModel.getClassifierSelectedValue(classifierTableName);

            List<ListItemDto> classifier = classifierService.getPdpClassifier(classifierTableName);
            viewModel.setClassifier(classifierTableName, classifier);

            viewModel.updateClassifierSelectedValue(classifierTableName, propertyValue);

            // Only these two classifiers appear in the tab title, so only they need a rename.
            if (classifierTableName.equals("KOKVED") || classifierTableName.equals("KOKPDTR")) {
                renameTab(viewModel.getPdpItemFromViewModel(), false);
            }
        }
    }

    /**
     * Narrows the KOKPDTR choices to codes not already paired with the selected OKVED. A null
     * selection is ignored, and an entry with a null id clears the filter.
     */
    private class OkvedChangeListener implements ChangeListener<ListItemDto> {
        @Override
        public void changed(ObservableValue<? extends ListItemDto> observableValue, ListItemDto oldVal, ListItemDto newVal) {
            if (Objects.nonNull(newVal)) {
                if (Objects.nonNull(newVal.id())) {
                    List<Integer> usedKokpdtrIds = pdpService.getKokpdtrIdsByKokvedId(newVal.id());
                    // The item's own KOKPDTR is removed from the used list so it remains
                    // selectable when the item is edited.
                    if (Objects.nonNull(viewModel.getPdpItem().getKokpdtrId())) {
                        usedKokpdtrIds.remove(viewModel.getPdpItem().getKokpdtrId());
                    }
                    viewModel.filterKokpdtr(usedKokpdtrIds);
                } else {
                    viewModel.filterKokpdtr(null);
                }
            }
        }
    }

    /**
     * Shows the posts stored in the view model's KPOST map for the selected KOKPDTR id, or an
     * empty table when the id is null or has no entry; a null selection leaves the table as it is.
     */
    private class OkpdtrChangeListener implements ChangeListener<ListItemDto> {
        @Override
        public void changed(ObservableValue<? extends ListItemDto> observableValue, ListItemDto oldVal, ListItemDto newVal) {
            if (Objects.nonNull(newVal)) {
                if (Objects.nonNull(newVal.id()) && Objects.nonNull(viewModel.getKpost().get(newVal.id()))) {
                    postsTableView.setItems(viewModel.getKpost().get(newVal.id()).get());
                } else {
                    postsTableView.setItems(null);
                }
            }
        }
    }
}
