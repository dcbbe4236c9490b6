/*
 * Drives a classifier table screen. init takes the services and the EDIT and PRINT authorities
 * from the Spring context, builds one column per field metadata entry, and enables buttons from
 * the view model's edit status. Added and edited rows collect in editedItems: confirm saves them
 * row by row, cancel drops them by reloading, and delete removes unsaved rows locally but sends
 * saved keys to the service. Every reload goes through updateTableRowsData, which clears
 * editedItems and the selection, fetches rows with the sort remembered by sortHandler and leaves
 * the table read-only. init must run before any button handler, since the services and view model
 * it sets are used by all of them.
 */
package ru.dalmenix.granvur.controller;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SortEvent;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.MapValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.util.Callback;

import org.apache.commons.lang3.SystemUtils;
import org.controlsfx.control.StatusBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.events.ClassifierEditedEvent;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.ReportService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.classifier.CheckBoxCF;
import ru.dalmenix.granvur.view.classifier.ComboBoxCF;
import ru.dalmenix.granvur.view.classifier.DatePickerCF;
import ru.dalmenix.granvur.view.classifier.IntegerTextfieldCF;
import ru.dalmenix.granvur.view.classifier.MaskedTextfieldCF;
import ru.dalmenix.granvur.view.classifier.WrappedTextCF;
import ru.dalmenix.granvur.viewmodel.ClassifierViewModel;

public class ClassifierController implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(ClassifierController.class);

    @FXML
    private BorderPane classifierPane;
    @FXML
    private StatusBar classifierStatus;
    @FXML
    private Button addBtn;
    @FXML
    private Button editBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button confirmBtn;
    @FXML
    private Button cancelBtn;
    @FXML
    private Button toExcelBtn;

    private ClassifierService classifierService;
    private ReportService reportService;
    private ClassifierViewModel viewModel;

    /**
     * Built in code rather than taken from FXML and placed in the pane's centre by init; each row
     * is a map from field key to value.
     */
    private TableView<Map<String, Object>> tableView;
    /**
     * Both authorities are read once in init and then decide button states and the not-authorized
     * notice.
     */
    private boolean authorityEdit;
    private boolean authorityPrint;

    // список добавленных и измененных записей (без удаленных)
    private final ObservableSet<Map<String, Object>> editedItems = FXCollections.observableSet(new LinkedHashSet<>());

    /**
     * Left empty: all setup needs the Spring context and view model, which only arrive through
     * init.
     */
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Does nothing when either argument is null, so the table is never built and the handlers have
     * no services.
     */
    public void init(final ApplicationContext context, final ClassifierViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }
        this.classifierService = context.getBean(ClassifierService.class);
        this.reportService = context.getBean(ReportService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityEdit = securityContext.hasAuthority("EDIT");
        this.authorityPrint = securityContext.hasAuthority("PRINT");

        this.viewModel = viewModel;
        initTableView();
        classifierPane.setCenter(tableView);

        toggleButtons(viewModel.getEditStatus());

        classifierStatus.setText(viewModel.getEditStatus().getName());

        // In FULL or PARTIAL mode a user lacking EDIT gets a notice; toggleButtons has already
        // kept the editing buttons disabled for such a user.
        if (Objects.nonNull(viewModel.getEditStatus()) &&
                (viewModel.getEditStatus().equals(ClassifierEditStatus.FULL)
                        || viewModel.getEditStatus().equals(ClassifierEditStatus.PARTIAL)) &&
                !authorityEdit) {
            FormsUtil.showNotAuthorizedInfo();
        }
    }

    /**
     * Must run after viewModel is set, because the columns and cell factories read its field
     * metadata and edit status; the table starts read-only, and only edit or add turn editing on.
     */
    private void initTableView() {
        tableView = new TableView<>();
        tableView.setId("classifierTableView");
        tableView.setEditable(false);

        this.createTableViewColumns(viewModel.getFieldsMetaData());

        // The table shares the view model's row list, so rows added to or removed from that list
        // appear in the table directly, which add and delete rely on.
        tableView.setItems(viewModel.getTableRowsData());

        tableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        tableView.setOnSort(sortHandler);
    }

    // запоминаем текущую сортировку для повторной загрузки данных
    EventHandler<SortEvent<TableView<Map<String, Object>>>> sortHandler = tableViewSortEvent -> {
        // Only the first column of the sort order is kept, so a multi-column sort is reloaded by
        // its primary column alone; an empty order stores nulls, so reloads pass no sorting.
        if (tableView.getSortOrder().isEmpty()) {
            viewModel.setSortFieldName(null);
            viewModel.setSortAsc(null);
        } else {
            TableColumn<?, ?> column = tableView.getSortOrder().get(0);
            viewModel.setSortFieldName(column.getId());
            viewModel.setSortAsc(column.getSortType().equals(TableColumn.SortType.ASCENDING));
        }
    };

    // метод создания полей справочника в таблице
    private void createTableViewColumns(final Map<String, KlFldDto> fields) {
        // Null metadata is a hard failure, since the table would have no columns.
        if (Objects.isNull(fields)) {
            throw new RuntimeException("Невозможно создать таблицу справочника");
        }
        // Columns follow the map's iteration order; the map key is the lookup key for cell values,
        // while the field's own name becomes the column id that sortHandler stores.
        for (String fieldName : fields.keySet()) {
            KlFldDto field = fields.get(fieldName);
            TableColumn<Map<String, Object>, Object> column = new TableColumn<>();
            column.setText(field.getDispName());
            column.setId(field.getFldName());
            column.setVisible(field.getVisible());
            column.setPrefWidth(field.getDispSize().intValue());
            // The raw Callback cast lets the MapValueFactory fit the column's Object value type.
            column.setCellValueFactory((Callback) new MapValueFactory<>(fieldName));
            // Only editable columns get a CellCommitHandler, so commits on other columns never
            // reach editedItems.
            if (field.getIsEdit()) {
                column.setEditable(true);
                column.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
            } else {
                column.setEditable(false);
            }
            // настройка CellFactory
            setColumnCellFactory(field, column);
            Renderer.wrapColumnHeader(column, true);

            tableView.getColumns().add(column);
        }
    }

    // метод настройки CellFactory для поля справочника
    private void setColumnCellFactory(final KlFldDto field, final TableColumn<Map<String, Object>, Object> column) {
        if (Objects.isNull(field) || Objects.isNull(column)) {
            return;
        }
        // A null field class, and any class not tested below, keeps the column's default cell
        // factory.
        if (Objects.isNull(field.getFldClass())) {
            return;
        }
        Class<?> fieldClass = field.getFldClass();
        if (fieldClass.equals(String.class)) {
            // A String field with a default value passes it to MaskedTextfieldCF; without one the
            // text is wrapped and left-aligned.
            if (Objects.nonNull(field.getDefValue())) {
                column.setCellFactory(new MaskedTextfieldCF((String) field.getDefValue()));
            } else {
                column.setCellFactory(new WrappedTextCF(Pos.CENTER_LEFT));
            }
        } else if (fieldClass.equals(Boolean.class)) {
            column.setCellFactory(new CheckBoxCF());
        } else if (fieldClass.equals(LocalDate.class)) {
            column.setCellFactory(new DatePickerCF());
        } else if (fieldClass.equals(Integer.class)) {
            if (Objects.nonNull(field.getDefValue())) {
                // An Integer field whose default value is a List becomes a combo box over that
                // list; a default of any other type leaves the default cell factory.
                if (field.getDefValue() instanceof List) {
                    column.setCellFactory(new ComboBoxCF((List) field.getDefValue()));
                }
            } else {
                // Without a default, Integer cells get a text editor only when the classifier
                // allows editing and the column is editable; otherwise they are shown centred.
                if (viewModel.getEditStatus().equals(ClassifierEditStatus.NO)) {
                    column.setCellFactory(new WrappedTextCF(Pos.CENTER));
                } else {
                    if (column.isEditable()) {
                        column.setCellFactory(new IntegerTextfieldCF());
                    } else {
                        column.setCellFactory(new WrappedTextCF(Pos.CENTER));
                    }
                }
            }
        }
    }

    private void toggleButtons(final ClassifierEditStatus editStatus) {
        // A null status leaves every button as FXML built it.
        if (Objects.isNull(editStatus)) {
            return;
        }
        switch (editStatus) {
            case NO -> {
                addBtn.setDisable(true);
                editBtn.setDisable(true);
                deleteBtn.setDisable(true);
                confirmBtn.setDisable(true);
                cancelBtn.setDisable(true);
                // In NO mode export is the only button that can be enabled, and only with PRINT.
                toExcelBtn.setDisable(!authorityPrint);
            }
            case PARTIAL -> {
                addBtn.setDisable(true);
                editBtn.setDisable(!authorityEdit);
                deleteBtn.setDisable(true);
                // Confirm and cancel are bound instead of set, so they enable as soon as
                // editedItems holds a row and disable again when updateTableRowsData clears it.
                confirmBtn.disableProperty().bind(Bindings.isEmpty(editedItems));
                cancelBtn.disableProperty().bind(Bindings.isEmpty(editedItems));
                toExcelBtn.setDisable(!authorityPrint);
            }
            case FULL -> {
                addBtn.setDisable(!authorityEdit);
                editBtn.setDisable(!authorityEdit);
                if (authorityEdit) {
                    // Delete follows the selection: enabled only while a row is selected, and only
                    // for users with EDIT.
                    deleteBtn.disableProperty().bind(Bindings.isNull(tableView.getSelectionModel().selectedItemProperty()));
                } else {
                    deleteBtn.setDisable(true);
                }
                confirmBtn.disableProperty().bind(Bindings.isEmpty(editedItems));
                cancelBtn.disableProperty().bind(Bindings.isEmpty(editedItems));
                toExcelBtn.setDisable(!authorityPrint);
            }
        }
    }

    @FXML
    private void add() {
        // ключевое поле
        String keyFieldName = viewModel.getKeyFieldName();
        // Without a key field, new rows cannot be told apart from saved ones, so the add button is
        // switched off.
        if (Objects.isNull(keyFieldName)) {
            addBtn.setDisable(true);
            return;
        }
        // проверка на существующие добавленные записи (первичный ключ не заполнен)
        boolean hasNew = tableView.getItems().stream()
                .map(item -> item.get(keyFieldName))
                .anyMatch(Objects::isNull);
        if (hasNew) {
            DialogsUtil.showInformDialog("Уже имеeтся несохраненная новая запись.");
            return;
        }
        // Creation and selection run in a later FX pulse; the new row is appended last, so its
        // index is size minus one, e.g. 12 rows before the add puts it at row 12.
        Platform.runLater(() -> {
            // создаем запись
            Map<String, Object> newItem = classifierService.getNewClassifierItem(viewModel.getTableName());
            // добавляем в таблицу
            viewModel.getTableRowsData().add(newItem);
            int newRow = tableView.getItems().size() - 1;
            // регистрируем для сохранения
            editedItems.add(newItem);
            // переходим в редактирование записи
            tableView.setEditable(true);
            editBtn.setDisable(true);
            // позиционируемся на добавленной записи
            tableView.getSelectionModel().clearSelection();
            tableView.getSelectionModel().select(newRow);
            tableView.scrollTo(newRow);
            tableView.requestFocus();
        });
    }

    @FXML
    private void delete() {
        // ключевое поле
        String keyFieldName = viewModel.getKeyFieldName();
        if (Objects.isNull(keyFieldName)) {
            deleteBtn.setDisable(true);
            return;
        }
        // Only selected rows with a non-null key are sent for deletion; the cast expects integer
        // keys.
        List<Integer> idForDelete = tableView.getSelectionModel().getSelectedItems().stream()
                .map(item -> (Integer) item.get(keyFieldName))
                .filter(Objects::nonNull)
                .toList();
        // если это все несохраненные записи, то просто удаляем их
        if (idForDelete.isEmpty()) {
            // add allows at most one key-less row in the table, so clearing key-less rows from
            // editedItems drops just that pending row before the selected rows leave the shared
            // list.
            editedItems.removeIf(item -> Objects.isNull(item.get(keyFieldName)));
            viewModel.getTableRowsData().removeAll(tableView.getSelectionModel().getSelectedItems());
            tableView.getSelectionModel().clearSelection();
            return;
        }
        // Подтверждение на удаление
        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенные записи?");
        // Only the Да button (OK_DONE) proceeds; Нет or closing the dialog ends here.
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
            Platform.runLater(() -> {
                try {
                    List<Integer> deleted = classifierService.deleteClassifierItems(viewModel.getTableName(), idForDelete);
                    // Ids missing from the service's returned list count as refused, e.g.
                    // selecting 4, 7 and 9 with only 7 returned leaves 4 and 9 to reselect.
                    List<Integer> notDeleted = idForDelete.stream()
                            .filter(id -> !deleted.contains(id))
                            .toList();
                    // The reload discards all pending edits and the selection, so refused rows are
                    // found again by id in the fresh data.
                    updateTableRowsData();
                    if (!notDeleted.isEmpty()) {
                        notDeleted.forEach(id -> tableView.getSelectionModel().select(viewModel.getTableRowDataById(id)));
                        DialogsUtil.showInformDialog("Невозможно удалить выбранную запись, т.к. на нее присутствуют ссылки!");
                    }
                    // The event is posted even when some rows were refused.
                    FxApplication.fxEventBus.post(new ClassifierEditedEvent(viewModel.getTableName()));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    @FXML
    private void edit() {
        // Editing turns on only if at least one column accepts edits; otherwise nothing changes
        // and the edit button stays enabled.
        List<TableColumn<Map<String, Object>, ?>> editableColumns = tableView.getColumns().stream()
                .filter(TableColumn::isEditable)
                .toList();
        if (editableColumns.isEmpty()) {
            return;
        }
        tableView.setEditable(true);
        editBtn.setDisable(true);
    }

    @FXML
    private void confirm() {
        if (editedItems.isEmpty()) {
            return;
        }
        // Rows are saved with one service call each, in editedItems' insertion order; a saved row
        // leaves the set at once through the iterator, so after a failure only unsaved rows stay
        // pending.
        Platform.runLater(() -> {
            boolean success = true;
            List<Integer> savedIds = new ArrayList<>();
            Iterator<Map<String, Object>> iterator = editedItems.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> item = iterator.next();
                try {
                    Integer savedId = classifierService.saveClassifierItem(viewModel.getTableName(), item);
                    savedIds.add(savedId);
                    iterator.remove();
                    FxApplication.fxEventBus.post(new ClassifierEditedEvent(viewModel.getTableName()));
                } catch (AppException e) {
                    DialogsUtil.showInformDialog(e.getMessage());
                    success = false;
                    tableView.getSelectionModel().clearSelection();
                    tableView.getSelectionModel().select(item);
                    tableView.scrollTo(item);
                    tableView.requestFocus();
                    break;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
                    success = false;
                }
            }
            // The table is reloaded only when every row saved; after any failure the current rows
            // and their edits stay on screen. Saved ids are then reselected in the reloaded data.
            if (success) {
                updateTableRowsData();
                savedIds.forEach(id -> tableView.getSelectionModel().select(viewModel.getTableRowDataById(id)));
            }
        });
    }

    @FXML
    private void cancel() {
        if (editedItems.isEmpty()) {
            return;
        }
        Platform.runLater(() -> {
            // The index, not the record, is kept across the reload, so the same position is
            // reselected even if rows shifted.
            int row = tableView.getSelectionModel().getSelectedIndex();
            updateTableRowsData();
            tableView.getSelectionModel().select(row);
        });
    }

    /**
     * Ends every editing session: pending edits are dropped before the rows are fetched again with
     * the remembered sort, then the table goes back to read-only with edit enabled.
     */
    private void updateTableRowsData() {
        editedItems.clear();
        tableView.getSelectionModel().clearSelection();
        viewModel.updateTableRowsData(classifierService.getClassifierItems(viewModel.getTableName(), viewModel.getSortFieldName(), viewModel.getSortAsc()));
        tableView.refresh();
        tableView.layout();
        tableView.requestFocus();
        tableView.setEditable(false);
        editBtn.setDisable(false);
    }

    @FXML
    private void exportToExcel() {
        // runAsync runs the task on the common pool, so the click returns at once; the task's
        // state handlers are called on the FX thread.
        ReportTask task = new ReportTask();
        // Failures are only logged and shown; success shows no message, and the report simply
        // opens.
        task.setOnFailed(workerStateEvent -> {
            Platform.runLater(() -> {
                Throwable e = workerStateEvent.getSource().getException();
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
            });
        });
        // Run and do not wait
        CompletableFuture.runAsync(task);
    }

    /**
     * Marks the row behind each committed cell as pending, looked up by the edit's row index in
     * the current items; the handler itself stores no new value.
     */
    private class CellCommitHandler implements EventHandler<TableColumn.CellEditEvent<Map<String, Object>, Object>> {
        @Override
        public void handle(TableColumn.CellEditEvent<Map<String, Object>, Object> cellEditEvent) {
            // получаем запись
            Map<String, Object> editedItem = tableView.getItems().get(cellEditEvent.getTablePosition().getRow());
            // регистрируем запись как редактируемую, если еще не в списке (проверка по ключевому полю)
            if (Objects.isNull(editedItem.get(viewModel.getKeyFieldName()))) {
                // A key-less row is added only if no key-less row is pending yet; add registers
                // its new row first, so commits on that row add nothing.
                boolean hasNew = editedItems.stream()
                        .map(item -> item.get(viewModel.getKeyFieldName()))
                        .anyMatch(Objects::isNull);
                if (!hasNew) {
                    editedItems.add(editedItem);
                }
            } else {
                // Saved rows are added on every commit; the set's insertion order decides the
                // order in which confirm saves them.
                editedItems.add(editedItem);
            }
        }
    }

    /**
     * While edits are pending, asks whether to leave without saving; choosing Нет consumes the
     * event so its default action is stopped, while Да or no pending edits lets it pass.
     */
    public void saveDialog(final Event event) {
        if (!editedItems.isEmpty()) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
                event.consume();
            }
        }
    }

    /**
     * Builds the report off the FX thread from visible fields only and opens the file with the
     * system's default handler; on other systems the file is created but not opened.
     */
    private class ReportTask extends Task<Void> {
        // Rows are copied when the task is created on the FX thread.
        private final List<Map<String, Object>> rows = viewModel.getTableRowsData().stream().toList();

        @Override
        protected Void call() throws Exception {
            String reportFileName = reportService.createClassifierReport(viewModel.getClassifierName(),
                    viewModel.getFieldsMetaData().values().stream().filter(KlFldDto::getVisible).toList(),
                    rows);

            // Any exception from the report or from exec fails the task and reaches the onFailed
            // handler in exportToExcel.
            if (SystemUtils.IS_OS_WINDOWS) {
                Runtime.getRuntime().exec(new String[]{"cmd", "/c", reportFileName});
            } else if (SystemUtils.IS_OS_LINUX) {
                Runtime.getRuntime().exec(new String[]{"xdg-open", reportFileName});
            } else if (SystemUtils.IS_OS_MAC) {
                Runtime.getRuntime().exec(new String[]{"open", reportFileName});
            }

            return null;
        }
    }
}
