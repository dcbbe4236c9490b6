/*
 * Runs the dialog where the user builds the employee list's search filters. init wires the view
 * model, the four sub-controllers and a combo box of filter templates. Picking a combo item finds
 * the active filter with that tid, or a clone of its template, and shows the matching editor pane.
 * A listener on the view model's filter list rebuilds the rows of chosen filters. Save and load go
 * through SettingsService and record a CRC32 of the filters, so apply can offer to save changes
 * before it posts the filters on the event bus and closes the window.
 */
package ru.dalmenix.granvur.controller.employees_list_filters;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.collections.ListChangeListener;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.SearchableComboBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.events.EmployeesListFiltersDefinedEvent;
import ru.dalmenix.granvur.model.filters.BooleanSearchFilter;
import ru.dalmenix.granvur.model.filters.ClassifierSearchFilter;
import ru.dalmenix.granvur.model.filters.DateSearchFilter;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;
import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;

public class EmployeesListFiltersController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(EmployeesListFiltersController.class);

    @FXML private VBox booleanFilterPane;
    @FXML private VBox classifierFilterPane;
    @FXML private VBox dateFilterPane;
    @FXML private VBox stringFilterPane;
    @FXML private VBox filterSettingPane;
    @FXML private VBox filtersPane;
    @FXML private SearchableComboBox<FiltersComboBoxItem> filtersComboBox;
    @FXML private Button applyBtn;
    @FXML private Button saveBtn;
    @FXML private Button loadBtn;
    @FXML private Button closeBtn;

    @FXML private BooleanFilterController booleanFilterPaneController;
    @FXML private ClassifierFilterController classifierFilterPaneController;
    @FXML private DateFilterController dateFilterPaneController;
    @FXML private StringFilterController stringFilterPaneController;

    private static final PseudoClass GROUP_HEADER_PSEUDO_CLASS = PseudoClass.getPseudoClass("group-header");

    private ApplicationContext context;
    private SettingsService settingsService;
    private EmployeesListFiltersViewModel viewModel;
    /**
     * CRC32 of the filters as last saved or loaded. Zero means there is no baseline, and apply
     * then skips the change check.
     */
    private long filtersCRC32;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Must run before the dialog is used. With a null context or view model it returns early and
     * leaves every field unset.
     */
    public void init(ApplicationContext context, EmployeesListFiltersViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }
        this.context = context;
        settingsService = context.getBean(SettingsService.class);
        this.viewModel = viewModel;
        // Keeps the rows in filtersPane in step with the view model's list when filters are added
        // or removed.
        this.viewModel.getFilters().addListener((ListChangeListener<SearchFilter>) c -> updateFiltersList());
        booleanFilterPaneController.init(viewModel);
        classifierFilterPaneController.init(viewModel);
        dateFilterPaneController.init(viewModel);
        stringFilterPaneController.init(viewModel);
        // Removes whatever the layout placed in the settings pane, so no editor shows until a
        // combo item is chosen.
        filterSettingPane.getChildren().clear();
        initFiltersComboBox();
        updateFiltersList();
    }

    private void initFiltersComboBox() {
        // One item per template, keeping only its tid and display name. A template with a blank
        // tid becomes a group header in the list.
        filtersComboBox.getItems().addAll(viewModel.getTemplates().stream().map(item -> new FiltersComboBoxItem(item.getTid(), item.getDisplayName())).toList());
        filtersComboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(FiltersComboBoxItem item) {
                if (Objects.isNull(item)) {
                    return null;
                }
                return item.displayName();
            }

            @Override
            public FiltersComboBoxItem fromString(String s) {
                if (StringUtils.isBlank(s)) {
                    return null;
                }
                // Maps typed text back to an item by exact display name. When names repeat, the
                // first match wins. When nothing matches, the result is null.
                var item = filtersComboBox.getItems().stream().filter(it -> it.displayName().equals(s)).findFirst();
                return item.orElse(null);
            }
        });
        filtersComboBox.setCellFactory(listView -> new ListCell<>() {
            @Override
            public void updateItem(FiltersComboBoxItem item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so an empty cell must drop the disabled state a header or used
                // template may have left.
                if (empty) {
                    setText(null);
                    disableProperty().set(false);
                } else {
                    setText(item.displayName());
                    // Items without a tid are group headers and cannot be picked
                    if (StringUtils.isBlank(item.tid())) {
                        disableProperty().set(true);
                        pseudoClassStateChanged(GROUP_HEADER_PSEUDO_CLASS, true);
                    } else {
                        // A template already among the active filters is disabled, so each
                        // template is added at most once. It is edited again through its row's
                        // edit button, which sets the combo value directly.
                        disableProperty().set(filterExists(item.tid()));
                        pseudoClassStateChanged(GROUP_HEADER_PSEUDO_CLASS, false);
                    }
                }
            }
        });
        filtersComboBox.valueProperty().addListener((observableValue, oldValue, newValue) -> {
            // Any previous editor is removed first, so at most one editor pane is shown, or none
            // when the value is cleared.
            filterSettingPane.getChildren().clear();
            if (Objects.isNull(newValue)) {
                return;
            }
            // Returns the live active filter or a template clone. A null result, from an unknown
            // tid or a failed clone, leaves the settings pane empty.
            var filter = getSearchFilter(newValue.tid());
            if (Objects.isNull(filter)) {
                return;
            }
            if (filter instanceof BooleanSearchFilter f) {
                filterSettingPane.getChildren().add(booleanFilterPane);
                booleanFilterPaneController.setFilter(f);
            } else if (filter instanceof ClassifierSearchFilter f) {
                filterSettingPane.getChildren().add(classifierFilterPane);
                classifierFilterPaneController.setFilter(f);
            } else if (filter instanceof DateSearchFilter f) {
                filterSettingPane.getChildren().add(dateFilterPane);
                dateFilterPaneController.setFilter(f);
            } else if (filter instanceof StringSearchFilter f) {
                filterSettingPane.getChildren().add(stringFilterPane);
                stringFilterPaneController.setFilter(f);
            }
        });
    }

    /**
     * True only when an active filter already has this tid. A blank tid counts as absent.
     */
    private boolean filterExists(String tid) {
        if (StringUtils.isBlank(tid)) {
            return false;
        }
        var filter = viewModel.getFilters().stream().filter(item -> tid.equals(item.getTid())).findFirst();
        return filter.isPresent();
    }

    /**
     * Looks in the active filters first and returns that same instance, so the editor changes it
     * in place. Otherwise it clones the matching template, so the editor never changes the
     * template itself. A clone failure is logged and yields null, and so does a template of none
     * of the four subtypes.
     */
    private SearchFilter getSearchFilter(String tid) {
        if (StringUtils.isBlank(tid)) {
            return null;
        }
        SearchFilter result = null;
        var filter = viewModel.getFilters().stream().filter(item -> tid.equals(item.getTid())).findFirst();
        if (filter.isEmpty()) {
            filter = viewModel.getTemplates().stream().filter(item -> tid.equals(item.getTid())).findFirst();
            if (filter.isEmpty()) {
                return null;
            }
            try {
                if (filter.get() instanceof BooleanSearchFilter f) {
                    result = (BooleanSearchFilter) f.clone();
                } else if (filter.get() instanceof ClassifierSearchFilter f) {
                    result = (ClassifierSearchFilter) f.clone();
                } else if (filter.get() instanceof DateSearchFilter f) {
                    result = (DateSearchFilter) f.clone();
                } else if (filter.get() instanceof StringSearchFilter f) {
                    result = (StringSearchFilter) f.clone();
                }
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }
        } else {
            result = filter.get();
        }
        return result;
    }

    @FXML
    private void save() {
        // An empty filter list is never written to a file.
        if (viewModel.getFilters().isEmpty()) {
            return;
        }
        var fileChooser = new FileChooser();
        fileChooser.setTitle("Сохранение фильтров");
        fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        fileChooser.setInitialFileName("Фильтры картотеки");
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Фильтры", "*.flt")
        );
        File file = fileChooser.showSaveDialog(saveBtn.getScene().getWindow());
        try {
            if (Objects.nonNull(file)) {
                settingsService.saveEmployeesListFiltersToFile(file, viewModel.getFilters());
                // The CRC is recomputed after the write and kept as the baseline that apply
                // compares against.
                viewModel.updateFiltersCRC32();
                filtersCRC32 = viewModel.getFiltersCRC32();
                DialogsUtil.showInformDialog("Фильтры успешно сохранены в файле!");
            }
        } catch (Exception e) {
            log.error("Ошибка при сохранении фильтров в файле", e);
            DialogsUtil.showErrorDialog("Ошибка при сохранении фильтров в файле.");
        }
    }

    @FXML
    private void load() {
        var fileChooser = new FileChooser();
        fileChooser.setTitle("Загрузка фильтров");
        fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Фильтры", "*.flt")
        );
        File file = fileChooser.showOpenDialog(loadBtn.getScene().getWindow());
        if (Objects.isNull(file)) {
            return;
        }
        try {
            List<SearchFilter> filters = settingsService.loadEmployeesListFiltersFromFile(file);
            // The editor and combo value are cleared before the list is replaced, so no pane stays
            // bound to a filter from the old list.
            filterSettingPane.getChildren().clear();
            filtersComboBox.setValue(null);
            viewModel.setFilters(filters);
            viewModel.updateFiltersCRC32();
            // A freshly loaded set becomes the baseline, so apply asks about saving only after
            // later edits.
            filtersCRC32 = viewModel.getFiltersCRC32();
            updateFiltersList();
        } catch (Exception e) {
            log.error("Ошибка при загрузке фильтров из файла", e);
            DialogsUtil.showErrorDialog("Ошибка при загрузке фильтров из файла.");
        }
    }

    @FXML
    private void apply() {
        // Example: after a load the baseline is X. The user changes a value, so
        // calculateFiltersCRC32 gives Y, which differs from X, and the confirm dialog appears.
        // OK_DONE saves, and any other answer skips the save. Without a save or load since the
        // last apply, the baseline is 0 and there is no prompt.
        if (!viewModel.getFilters().isEmpty() && filtersCRC32 != 0) {
            if (filtersCRC32 != viewModel.calculateFiltersCRC32()) {
                Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("В ранее сохраненный фильтр были внесены изменения.\n" +
                        "Сохранить новые условия?");
                if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    save();
                }
            }
            // Resetting the baseline means a later apply prompts only after a new save or load.
            filtersCRC32 = 0;
        }
        // The filters are posted whatever the user answered in the dialog.
        FxApplication.fxEventBus.post(new EmployeesListFiltersDefinedEvent(viewModel.getFilters()));
        ((Stage) applyBtn.getScene().getWindow()).close();
    }

    @FXML
    private void clear() {
        // The combo value is cleared first, so its listener removes the editor before the list it
        // edits is emptied. The empty list is posted, but the window stays open.
        filtersComboBox.setValue(null);
        viewModel.getFilters().clear();
        FxApplication.fxEventBus.post(new EmployeesListFiltersDefinedEvent(viewModel.getFilters()));
    }

    @FXML
    private void close() {
        ((Stage) closeBtn.getScene().getWindow()).close();
    }

    /**
     * Rebuilds every row from scratch, one HBox per active filter with a label, an edit button and
     * a delete button.
     */
    private void updateFiltersList() {
        filtersPane.getChildren().clear();
        for (SearchFilter filter : viewModel.getFilters()) {
            if (StringUtils.isBlank(filter.getDisplayName())) {
                // Fills a missing display name from the template with the same tid. This writes
                // into the filter itself, and the name stays null when no template matches.
                filter.setDisplayName(getDisplayName(filter.getTid()));
            }
            var pane = new HBox(8.0);
            pane.setPadding(new Insets(0.0, 16.0, 0.0, 16.0));
            var label = new Label(filter.getDisplayName());
            label.getStyleClass().add("font13");
            // Label width follows the combo box width minus 30, so the buttons stay on the row's
            // right.
            label.prefWidthProperty().bind(filtersComboBox.widthProperty().subtract(30));
            pane.getChildren().add(label);
            var editBtn = new Button("", new ImageView("/ru/dalmenix/granvur/img/pencil.png"));
            editBtn.setTooltip(new Tooltip("Редактировать"));
            // Selects the combo item with this filter's tid. The value listener then opens the
            // editor on this live filter instance.
            editBtn.setOnAction(event -> {
                Optional<FiltersComboBoxItem> item = filtersComboBox.getItems().stream()
                        .filter(it -> filter.getTid().equals(it.tid())).findFirst();
                item.ifPresent(filtersComboBoxItem -> filtersComboBox.setValue(filtersComboBoxItem));
            });
            pane.getChildren().add(editBtn);
            var deleteBtn = new Button("", new ImageView("/ru/dalmenix/granvur/img/trash-bin.png"));
            deleteBtn.setTooltip(new Tooltip("Удалить"));
            // Removing from the list lets the list listener rebuild the rows. Clearing the combo
            // value closes an editor that may still point at the removed filter.
            deleteBtn.setOnAction(event -> {
                viewModel.getFilters().remove(filter);
                filtersComboBox.setValue(null);
            });
            pane.getChildren().add(deleteBtn);
            filtersPane.getChildren().add(pane);
        }
    }

    /**
     * Returns the template's display name for the tid, or null for a blank or unknown tid.
     */
    private String getDisplayName(String tid) {
        if (StringUtils.isBlank(tid)) {
            return null;
        }
        String result = null;
        var filter = viewModel.getTemplates().stream().filter(item -> tid.equals(item.getTid())).findFirst();
        if (filter.isPresent()) {
            result = filter.get().getDisplayName();
        }
        return result;
    }

    /**
     * A blank tid marks a group header, which the cell factory shows disabled with the
     * group-header pseudo-class.
     */
    private record FiltersComboBoxItem(String tid, String displayName) {
    }
}
