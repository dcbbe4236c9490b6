/*
 * Shows person change records in a paged table whose sorting and name filtering are done by the
 * service, not in memory. Users with EDIT can edit four columns, save the edited rows, and delete
 * records by selection or by a date range; users with PRINT can export a report file. init must be
 * called with the Spring context after FXML loading; it builds the table, binds the confirm button
 * and starts the first page load. Pages load in background tasks, and the lastTableTask field lets
 * callbacks drop results from tasks that a newer load has replaced. Sort, filter, save and delete
 * all end in updateTableRowsData, which reloads from offset 0.
 */
package ru.dalmenix.granvur.controller.person_changes;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.controlsfx.control.tableview2.FilteredTableColumn;
import org.controlsfx.control.tableview2.FilteredTableView;
import org.controlsfx.control.tableview2.TableColumn2;
import org.controlsfx.control.tableview2.filter.popupfilter.PopupFilter;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.quick_filters.PopupStringFilter;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;
import ru.dalmenix.granvur.service.PersonChangesService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.person_changes.LabelCF;
import ru.dalmenix.granvur.view.personal_card.DatePickerCF;
import ru.dalmenix.granvur.view.personal_card.TextFieldCF;
import ru.dalmenix.granvur.viewmodel.PersonChangesListViewModel;

/**
 * FXML controller for the person changes list view; the annotated fields are injected by
 * FXMLLoader, but nothing works until init(context) has run.
 */
@Slf4j
public class PersonChangesListController implements Initializable {

    /**
     * Container whose center receives the table, because the table is built in code rather than
     * declared in FXML.
     */
    @FXML private BorderPane personChangesListPane;
    @FXML private Button confirmBtn;
    /**
     * Its window becomes the owner of the modal delete-dates dialog.
     */
    @FXML private MenuButton deleteBtn;
    @FXML private Button reloadBtn;
    @FXML private Button toExcelBtn;

    private PersonChangesService personChangesService;

    /**
     * Shared state: the row list shown by the table, the paging offset, the sort key and
     * direction, the name filter and the dates chosen for deletion. Background tasks read the
     * filter and sort from it on a worker thread.
     */
    private PersonChangesListViewModel viewModel;
    private FilteredTableView<PersonChangesListItemDto> personChangesTable;
    /**
     * Kept so applyPopupFilter can read the text typed into the name column's popup.
     */
    private PopupFilter<PersonChangesListItemDto, String> popupFioFilter;

    private boolean authorityEdit;
    private boolean authorityPrint;
    /**
     * Rows with committed edits, waiting to be saved. The LinkedHashSet keeps first-edit order and
     * holds a row only once when several of its cells are edited. It is observable so the binding
     * in setBindings can react when it becomes empty or non-empty. Only updateTableRowsData clears
     * it.
     */
    private final ObservableSet<PersonChangesListItemDto> editedItems = FXCollections.observableSet(new LinkedHashSet<>());

    /**
     * Newest row-loading task, or null once its result has been handled; success and failure
     * callbacks compare themselves with it and return early if they are no longer the newest.
     */
    private Task<List<PersonChangesListItemDto>> lastTableTask;

    /**
     * Left empty: setup needs the ApplicationContext, which arrives later through init.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * Returns silently on a null context, which leaves the service, view model and table unset.
     * Authorities are read before initControls because table editability and button state depend
     * on them.
     */
    public void init(ApplicationContext context) {
        if (Objects.isNull(context)) return;
        personChangesService = context.getBean(PersonChangesService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        authorityPrint = securityContext.hasAuthority("PRINT");

        // Created before initControls, since setTableViewData hands the view model's row list to
        // the table and reads its offset.
        viewModel = new PersonChangesListViewModel();
        initControls();
        // Runs after disableControls, so the binding replaces the earlier setDisable on
        // confirmBtn. Without EDIT the table is not editable, editedItems stays empty, and the
        // button therefore stays disabled.
        setBindings();
        if (!authorityEdit) FormsUtil.showNotAuthorizedInfo();
    }

    /**
     * Order matters: the table must exist before setTableViewData gives it items and starts the
     * first load, and before it is placed in the pane.
     */
    private void initControls() {
        initPersonChangesTableView();
        setTableViewData();
        personChangesListPane.setCenter(personChangesTable);
        disableControls();
    }

    private void setBindings() {
        // Once bound, confirmBtn.setDisable may not be called again, because JavaFX rejects
        // setting a bound property.
        confirmBtn.disableProperty().bind(Bindings.isEmpty(editedItems));
    }

    private void initPersonChangesTableView() {
        personChangesTable = new FilteredTableView<>();
        personChangesTable.setId("personChangesTable");
        // Table-level switch for editing; columns that must stay read-only also call
        // setEditable(false) themselves.
        personChangesTable.setEditable(authorityEdit);
        createTableViewColumns();

        personChangesTable.setRowHeaderVisible(true);
        personChangesTable.setRowHeaderWidth(50);
        personChangesTable.setColumnResizePolicy(FilteredTableView.UNCONSTRAINED_RESIZE_POLICY);
        personChangesTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        personChangesTable.getSelectionModel().setCellSelectionEnabled(true);
        // Replaces the default arrow-key navigation with the handler below; the mouse handler
        // keeps the focus on the table so these key presses arrive here.
        personChangesTable.setOnKeyPressed(new KeyPressedEventHandler<>(personChangesTable));
        personChangesTable.setOnMouseClicked(new MouseClickedEventHandler());
        // The table does not sort its rows itself. The policy stores the sort in the view model
        // and reloads from the service; the returned boolean tells the table whether sorting was
        // applied.
        personChangesTable.setSortPolicy(tableView -> applySortOrder());
        personChangesTable.setFilterPolicy(tableView -> applyPopupFilter());
    }

    /**
     * Only the first column in the sort order is used; its id becomes the sort key. For example, a
     * click on the birth date header in ascending order stores "BIRTHDAY" and true, then reloads
     * from offset 0. With no rows it returns false and leaves the view model unchanged. An empty
     * sort order clears both values.
     */
    private boolean applySortOrder() {
        if (personChangesTable.getItems().isEmpty()) return false;
        if (personChangesTable.getSortOrder().isEmpty()) {
            viewModel.setSortColumn(null);
            viewModel.setSortAsc(null);
        } else {
            TableColumn<PersonChangesListItemDto, ?> column = personChangesTable.getSortOrder().get(0);
            viewModel.setSortColumn(column.getId());
            viewModel.setSortAsc(column.getSortType().equals(TableColumn.SortType.ASCENDING));
        }
        updateTableRowsData();
        return true;
    }

    /**
     * Applies only when the popup exists and has text. The text is trimmed before it is stored, so
     * "  Ivanov " becomes "Ivanov". Then the table reloads. Otherwise it returns false and nothing
     * reloads.
     */
    private boolean applyPopupFilter() {
        if (!(Objects.isNull(popupFioFilter) || Objects.isNull(popupFioFilter.getText()))) {
            viewModel.setFioFilter(popupFioFilter.getText().trim());
            updateTableRowsData();
            return true;
        }
        return false;
    }

    /**
     * Sets the starting enabled state from the authorities; confirmBtn is then taken over by the
     * binding in setBindings.
     */
    private void disableControls() {
        confirmBtn.setDisable(!authorityEdit);
        deleteBtn.setDisable(!authorityEdit);
        reloadBtn.setDisable(!authorityEdit);
        toExcelBtn.setDisable(!authorityPrint);
    }

    /**
     * The table shares the view model's row list, so rows added to or cleared from that list show
     * up directly. The vertical scroll bar is looked up only after the table's height changes,
     * because before layout the skin may not have created it yet.
     */
    private void setTableViewData() {
        personChangesTable.setItems(viewModel.getTableRowsData());
        personChangesTable.heightProperty().addListener((obsVal, oldVal, newVal) -> {
            setScrollBarListener();
            personChangesTable.requestFocus();
        });
        // Loads the first page from the view model's current offset.
        getNextListItems();
    }

    /**
     * lookup can return null before the skin exists; in that case no paging listener is attached.
     */
    private void setScrollBarListener() {
        final ScrollBar scrollBar = (ScrollBar) personChangesTable.lookup(".scroll-bar:vertical");
        // load the next portion of rows once the table is scrolled to the bottom
        if (Objects.nonNull(scrollBar))
            scrollBar.valueProperty().addListener((obsVal, oldVal, newVal) -> {
                // Reaching the maximum value means the last loaded row is visible;
                // getNextListItems cancels any load still running before it starts a new one.
                if (newVal.doubleValue() >= scrollBar.getMax()) {
                    getNextListItems();
                }
            });
    }

    /**
     * Appends the next page: it requests ITEMS_PER_SCREEN rows starting at the view model's
     * offset. The offset moves on by ITEMS_PER_SCREEN only when rows came back. At the end of the
     * data, every later scroll to the bottom asks for the same offset again and gets an empty
     * list.
     */
    private void getNextListItems() {
        if (Objects.nonNull(lastTableTask)) {
            // Cancels the running load; its success callback would also be dropped by the identity
            // check, since lastTableTask is about to point at the new task.
            lastTableTask.cancel();
            log.debug("Задача " + (lastTableTask.isCancelled() ? "отменена " : "не отменена ") + lastTableTask.getClass());
        }
        int offset = viewModel.getNextOffset();
        GetTableRowsDataTask dataTask = new GetTableRowsDataTask(offset, PersonChangesListViewModel.ITEMS_PER_SCREEN);
        // Shows a loading placeholder while the task runs; Platform.runLater makes the update
        // happen on the FX thread.
        dataTask.setOnRunning(event -> Platform.runLater(() -> personChangesTable.setPlaceholder(new Label("Идет загрузка данных..."))));
        dataTask.setOnSucceeded(event -> Platform.runLater(() -> {
            // A result from a task that was replaced or cancelled is dropped, so rows from a stale
            // request never mix with newer ones.
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            final List<PersonChangesListItemDto> rowsData = dataTask.getValue();
            viewModel.getTableRowsData().addAll(rowsData);
            personChangesTable.refresh();
            // Scrolls to the first row of the page just added, which has index offset.
            personChangesTable.scrollTo(offset);
            personChangesTable.setPlaceholder(null);
            if (rowsData.size() > 0)
                viewModel.setNextOffset(offset + PersonChangesListViewModel.ITEMS_PER_SCREEN);
        }));
        dataTask.setOnFailed(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            personChangesTable.setPlaceholder(null);
            // The exception thrown by the task's call method, logged in full before the user sees
            // a short message.
            final Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при получении данных.");
        }));
        // Assigned before the task starts, so its callbacks pass the identity check.
        lastTableTask = dataTask;
        // A Task is a Runnable; it runs on the common ForkJoinPool, and its state events come back
        // on the FX thread.
        CompletableFuture.runAsync(dataTask);
    }

    /**
     * Each column id is the sort key that applySortOrder passes to the service. Only the name
     * column has a popup filter and is fixed during horizontal scrolling.
     */
    private void createTableViewColumns() {

        // The order columns are added in here is the order shown in the table and the order
        // ReportTask reads.
        final LinkedList<TableColumn2<PersonChangesListItemDto, ?>> columns = new LinkedList<>();

        /*FILTERED IDENT*/
        FilteredTableColumn<PersonChangesListItemDto, String> fioColumn = new FilteredTableColumn<>();
        fioColumn.setId("FIO");
        fioColumn.setText("Фамилия, инициалы");
        // User data carries the header text; ReportTask collects the user data of every column as
        // the report's column names.
        fioColumn.setUserData(fioColumn.getText());
        // PropertyValueFactory looks up the value on the DTO by reflection, using the property
        // named by the string.
        fioColumn.setCellValueFactory(new PropertyValueFactory<>("fio"));
        fioColumn.setCellFactory(new LabelCF());
        fioColumn.setEditable(false);
        fioColumn.setPrefWidth(170);
        // The string passed to PopupStringFilter is given as it stands; applyPopupFilter reads the
        // popup's text through the field.
        popupFioFilter = new PopupStringFilter<>(fioColumn, "quick_fio");
        // The column's filter button opens the popup instead of a built-in filter.
        fioColumn.setOnFilterAction(event -> popupFioFilter.showPopup());
        columns.add(fioColumn);

        TableColumn2<PersonChangesListItemDto, String> wrngNameColumn = new TableColumn2<>();
        wrngNameColumn.setId("WRNG_NAME");
        wrngNameColumn.setText("Воинское звание");
        wrngNameColumn.setCellValueFactory(new PropertyValueFactory<>("wrngName"));
        wrngNameColumn.setCellFactory(new LabelCF());
        wrngNameColumn.setEditable(false);
        wrngNameColumn.setPrefWidth(170);
        columns.add(wrngNameColumn);

        TableColumn2<PersonChangesListItemDto, String> birthdayColumn = new TableColumn2<>();
        birthdayColumn.setId("BIRTHDAY");
        birthdayColumn.setText("Дата рождения");
        birthdayColumn.setCellValueFactory(new PropertyValueFactory<>("birthdayStr"));
        birthdayColumn.setCellFactory(new LabelCF());
        birthdayColumn.setEditable(false);
        birthdayColumn.setPrefWidth(120);
        birthdayColumn.getStyleClass().add("alignment-center");
        columns.add(birthdayColumn);

        TableColumn2<PersonChangesListItemDto, String> depPostColumn = new TableColumn2<>();
        depPostColumn.setId("DEP_POST");
        depPostColumn.setText("Подразделение, должность");
        depPostColumn.setCellValueFactory(new PropertyValueFactory<>("depPost"));
        depPostColumn.setCellFactory(new LabelCF());
        depPostColumn.setEditable(false);
        depPostColumn.setPrefWidth(200);
        columns.add(depPostColumn);

        TableColumn2<PersonChangesListItemDto, String> groupNameColumn = new TableColumn2<>();
        groupNameColumn.setId("GROUP_NAME");
        groupNameColumn.setText("Наименование группы полей");
        groupNameColumn.setCellValueFactory(new PropertyValueFactory<>("groupName"));
        groupNameColumn.setCellFactory(new LabelCF());
        groupNameColumn.setEditable(false);
        groupNameColumn.setPrefWidth(200);
        columns.add(groupNameColumn);

        TableColumn2<PersonChangesListItemDto, String> oldvalueColumn = new TableColumn2<>();
        oldvalueColumn.setId("OLDVALUE");
        oldvalueColumn.setText("Старое значение");
        oldvalueColumn.setCellValueFactory(new PropertyValueFactory<>("oldvalue"));
        oldvalueColumn.setCellFactory(new LabelCF());
        oldvalueColumn.setEditable(false);
        oldvalueColumn.setPrefWidth(350);
        columns.add(oldvalueColumn);

        TableColumn2<PersonChangesListItemDto, String> newvalueColumn = new TableColumn2<>();
        newvalueColumn.setId("NEWVALUE");
        newvalueColumn.setText("Новое значение");
        newvalueColumn.setCellValueFactory(new PropertyValueFactory<>("newvalue"));
        newvalueColumn.setCellFactory(new LabelCF());
        newvalueColumn.setEditable(false);
        newvalueColumn.setPrefWidth(350);
        columns.add(newvalueColumn);

        TableColumn2<PersonChangesListItemDto, String> changeDateColumn = new TableColumn2<>();
        changeDateColumn.setId("CHANGE_DATE");
        changeDateColumn.setText("Дата внесения изменений в БД");
        changeDateColumn.setCellValueFactory(new PropertyValueFactory<>("changeDateStr"));
        changeDateColumn.setCellFactory(new LabelCF());
        changeDateColumn.setEditable(false);
        changeDateColumn.setPrefWidth(120);
        changeDateColumn.getStyleClass().add("alignment-center");
        columns.add(changeDateColumn);

        TableColumn2<PersonChangesListItemDto, String> beginDateColumn = new TableColumn2<>();
        beginDateColumn.setId("BEGIN_DATE");
        beginDateColumn.setText("Дата вручения листка работнику");
        beginDateColumn.setCellValueFactory(new PropertyValueFactory<>("beginDateStr"));
        beginDateColumn.setCellFactory(new LabelCF());
        beginDateColumn.setEditable(false);
        beginDateColumn.setPrefWidth(120);
        beginDateColumn.getStyleClass().add("alignment-center");
        columns.add(beginDateColumn);

        // Only four columns are editable: this one, the end date, the outgoing number and the
        // outgoing date. Each adds CellCommitHandler, so a committed edit marks its row for
        // saving.
        TableColumn2<PersonChangesListItemDto, String> notBeginReasonColumn = new TableColumn2<>();
        notBeginReasonColumn.setId("NOTBEGINREASON");
        notBeginReasonColumn.setText("Другая информация (причина невручения, дата отправки почтой и др.)");
        notBeginReasonColumn.setCellValueFactory(new PropertyValueFactory<>("notbeginreason"));
        notBeginReasonColumn.setCellFactory(new TextFieldCF<>("notbeginreason", PersonChangesListItemDto.class, 255));
        notBeginReasonColumn.setPrefWidth(350);
        notBeginReasonColumn.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
        columns.add(notBeginReasonColumn);

        // Holds LocalDate values edited with a date picker, unlike the read-only date columns,
        // which show preformatted strings.
        TableColumn2<PersonChangesListItemDto, LocalDate> endDateColumn = new TableColumn2<>();
        endDateColumn.setId("END_DATE");
        endDateColumn.setText("Дата доставки листка в военкомат");
        endDateColumn.setCellValueFactory(new PropertyValueFactory<>("endDate"));
        endDateColumn.setCellFactory(new DatePickerCF<>("endDate", PersonChangesListItemDto.class));
        endDateColumn.setPrefWidth(120);
        endDateColumn.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
        columns.add(endDateColumn);

        TableColumn2<PersonChangesListItemDto, String> sendDateColumn = new TableColumn2<>();
        sendDateColumn.setId("SEND_DATE");
        sendDateColumn.setText("Дата отправки сведений в военкомат");
        sendDateColumn.setCellValueFactory(new PropertyValueFactory<>("sendDateStr"));
        sendDateColumn.setCellFactory(new LabelCF());
        sendDateColumn.setEditable(false);
        sendDateColumn.setPrefWidth(120);
        sendDateColumn.getStyleClass().add("alignment-center");
        columns.add(sendDateColumn);

        TableColumn2<PersonChangesListItemDto, String> outNumberColumn = new TableColumn2<>();
        outNumberColumn.setId("OUT_NUMBER");
        outNumberColumn.setText("Исходящий №");
        outNumberColumn.setCellValueFactory(new PropertyValueFactory<>("outNumber"));
        outNumberColumn.setCellFactory(new TextFieldCF<>("outNumber", PersonChangesListItemDto.class, 255));
        outNumberColumn.setPrefWidth(120);
        outNumberColumn.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
        columns.add(outNumberColumn);

        TableColumn2<PersonChangesListItemDto, LocalDate> outDateColumn = new TableColumn2<>();
        outDateColumn.setId("OUT_DATE");
        outDateColumn.setText("Дата Исходящего");
        outDateColumn.setCellValueFactory(new PropertyValueFactory<>("outDate"));
        outDateColumn.setCellFactory(new DatePickerCF<>("outDate", PersonChangesListItemDto.class));
        outDateColumn.setPrefWidth(120);
        outDateColumn.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
        columns.add(outDateColumn);

        personChangesTable.getColumns().addAll(columns);
        // The name column stays in view during horizontal scrolling.
        personChangesTable.getFixedColumns().add(fioColumn);
        // Long headers are wrapped, except on the filtered name column, whose header has the
        // filter button.
        personChangesTable.getColumns().forEach(c -> {if (!(c instanceof FilteredTableColumn<?,?>)) Renderer.wrapColumnHeader(c, true);});
        // Reordering is disabled, so the column index order used by the arrow-key handler and by
        // ReportTask stays as built here.
        personChangesTable.getColumns().forEach(column -> column.setReorderable(false));
    }

    /**
     * Saves a copy of editedItems, so clearing the set during the reload cannot change the list
     * handed to the service. The save runs later on the FX thread and blocks the UI while it runs.
     * On success the reload clears the edits; on failure the edits stay and can be saved again.
     */
    @FXML
    private void confirm() {
        if (editedItems.isEmpty()) return;
        Platform.runLater(() -> {
            try {
                personChangesService.savePersonChanges(new ArrayList<>(editedItems));
                updateTableRowsData();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
            }
        });
    }

    /**
     * Opens a modal date dialog and blocks in showAndWait until it closes. The dialog controller
     * gets the shared view model and writes the chosen dates into it; onDeleteDatesClosed reads
     * them afterwards. Errors such as a failed FXML load are only logged.
     */
    @FXML
    private void deleteByDate() {
        try {
            Stage stage = new Stage();
            Window owner = deleteBtn.getScene().getWindow();
            stage.initOwner(owner);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setTitle("Выбор дат для удаления записей");
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/calculated_vur_data/person_changes_delete_dates.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            final PersonChangesDeleteDatesController controller = fxmlLoader.<PersonChangesDeleteDatesController>getController();
            controller.init(viewModel);
            stage.showAndWait();
            onDeleteDatesClosed();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * When the dialog leaves all three values null it was closed without a choice, and nothing is
     * deleted. Only the two dates reach the service; the delete-all value only counts as a choice
     * here. The finally block resets all three values, so the next dialog starts empty whether or
     * not the delete succeeded.
     */
    private void onDeleteDatesClosed() {
        if (Objects.isNull(viewModel.getDeleteFromDate()) && Objects.isNull(viewModel.getDeleteToDate()) && Objects.isNull(viewModel.getDeleteAll())) return;
        Platform.runLater(() -> {
            try {
                personChangesService.deletePersonChangesByDate(viewModel.getDeleteFromDate(), viewModel.getDeleteToDate());
                updateTableRowsData();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
            } finally {
                viewModel.setDeleteFromDate(null);
                viewModel.setDeleteToDate(null);
                viewModel.setDeleteAll(null);
            }
        });
    }

    /**
     * Does nothing without a selection. Deletion needs the confirmation dialog to return an
     * OK_DONE button. It then collects the change ids of the selected rows, deletes them on the FX
     * thread and reloads from offset 0.
     */
    @FXML
    private void deleteById() {
        if (personChangesTable.getSelectionModel().isEmpty()) return;
        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенные записи\n" +
                "об изменениях в личных карточках работников?");
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
            List<Integer> idForDelete = personChangesTable.getSelectionModel().getSelectedItems().stream()
                    .map(PersonChangesListItemDto::getChangeId).toList();
            Platform.runLater(() -> {
                try {
                    personChangesService.deletePersonChangesById(idForDelete);
                    updateTableRowsData();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    /**
     * Starts over at offset 0: it empties the row list and appends a fresh first page through
     * getNextListItems. The current sort and name filter stay in the view model and still apply.
     */
    @FXML
    private void reload() {
        personChangesTable.getSelectionModel().clearSelection();
        viewModel.setNextOffset(0);
        viewModel.getTableRowsData().clear();
        getNextListItems();
    }

    /**
     * Full reload after sorting, filtering, saving or deleting: it drops pending edits and the
     * selection, then loads one page from offset 0. On success the next offset is the number of
     * rows returned, not ITEMS_PER_SCREEN. For example, 37 returned rows make the next page start
     * at 37.
     */
    private void updateTableRowsData() {
        if (Objects.nonNull(lastTableTask)) {
            lastTableTask.cancel();
            log.debug("Задача " + (lastTableTask.isCancelled() ? "отменена " : "не отменена ") + lastTableTask.getClass());
        }
        editedItems.clear();
        personChangesTable.getSelectionModel().clearSelection();
        int offset = 0;
        viewModel.setNextOffset(offset);
        viewModel.getTableRowsData().clear();
        personChangesTable.refresh();
        GetTableRowsDataTask dataTask = new GetTableRowsDataTask(offset, PersonChangesListViewModel.ITEMS_PER_SCREEN);
        dataTask.setOnRunning(event -> Platform.runLater(() -> personChangesTable.setPlaceholder(new Label("Идет загрузка данных..."))));
        dataTask.setOnSucceeded(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            final List<PersonChangesListItemDto> rowsData = dataTask.getValue();
            // Hands the rows to the view model's own update method, unlike paging, which appends
            // to the list directly.
            viewModel.updateTableRowsData(rowsData);
            viewModel.setNextOffset(rowsData.size());
            personChangesTable.refresh();
            personChangesTable.scrollTo(0);
            personChangesTable.setPlaceholder(null);
            personChangesTable.requestFocus();
        }));
        dataTask.setOnFailed(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            personChangesTable.setPlaceholder(null);
            final Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при получении данных.");
        }));
        lastTableTask = dataTask;
        CompletableFuture.runAsync(dataTask);
    }

    /**
     * Builds the report off the FX thread; only failure is reported to the user.
     */
    @FXML
    private void exportToExcel() {
        ReportTask task = new ReportTask();
        task.setOnFailed(event -> Platform.runLater(() -> {
            final Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
        }));
        CompletableFuture.runAsync(task);
    }

    /**
     * Loads one page on a worker thread. Filter and sort are read from the view model when call
     * runs, not when the task is created. join blocks the worker until the service's future
     * completes. If the task was cancelled before call began, it returns an empty list without
     * calling the service.
     */
    private class GetTableRowsDataTask extends Task<List<PersonChangesListItemDto>> {

        private final int offset;
        private final int limit;

        @Override
        protected List<PersonChangesListItemDto> call() {
            final StopWatch watch = new StopWatch();
            watch.start();

            List<PersonChangesListItemDto> rowsData = Collections.emptyList();
            if (!isCancelled())
                rowsData = personChangesService.getPersonChangesList(
                        viewModel.getFioFilter(), viewModel.getSortColumn(), viewModel.getSortAsc(), offset, limit).join();

            watch.stop();
            // getTime with TimeUnit.SECONDS truncates, so a load that takes 0.8 seconds logs 0.
            log.debug("Время получения данных (секунд): " + watch.getTime(TimeUnit.SECONDS));

            return rowsData;
        }

        public GetTableRowsDataTask(final int offset, final int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }

    /**
     * Runs on a worker thread: it takes the column names from each column's user data, has the
     * service write a report with the current filter and sort, and opens the file with the
     * operating system's own command. exec does not wait for that command. On any other OS the
     * file is created but not opened.
     */
    private class ReportTask extends Task<Void> {
        @Override
        protected Void call() throws Exception {
            final List<String> columnsNames = personChangesTable.getColumns().stream().map(c -> (String) c.getUserData()).toList();
            final String reportFileName = personChangesService.createPersonChangesListReport(
                    columnsNames, viewModel.getFioFilter(), viewModel.getSortColumn(), viewModel.getSortAsc());
            if (SystemUtils.IS_OS_WINDOWS)
                Runtime.getRuntime().exec(new String[]{"cmd", "/c", reportFileName});
            else if (SystemUtils.IS_OS_LINUX)
                Runtime.getRuntime().exec(new String[]{"xdg-open", reportFileName});
            else if (SystemUtils.IS_OS_MAC)
                Runtime.getRuntime().exec(new String[]{"open", reportFileName});
            return null;
        }
    }

    /**
     * Registered with addEventHandler, so the column's default commit handler, which writes the
     * new value into the row, still runs alongside it. The set ignores a row that is already
     * there.
     */
    private class CellCommitHandler implements EventHandler<TableColumn.CellEditEvent<PersonChangesListItemDto, Object>> {
        @Override
        public void handle(TableColumn.CellEditEvent<PersonChangesListItemDto, Object> cellEditEvent) {
            editedItems.add(cellEditEvent.getRowValue());
        }
    }

    /**
     * Moves the selection one cell with the arrow keys. Every arrow key is consumed, even at the
     * table's edges, so the table's default navigation never runs as well.
     */
    private class KeyPressedEventHandler<S> implements EventHandler<KeyEvent> {

        private final TableView<S> table;

        KeyPressedEventHandler(TableView<S> table) {
            this.table = table;
        }

        @Override
        public void handle(KeyEvent keyEvent) {
            switch (keyEvent.getCode()) {
                case UP -> {
                    TablePosition pos = table.getFocusModel().getFocusedCell();
                    // UP at row 0 changes nothing. With no focused column only the row is
                    // selected.
                    if (pos.getRow() > 0) {
                        table.scrollTo(pos.getRow() - 1);
                        if (Objects.nonNull(pos.getTableColumn()))
                            table.getSelectionModel().clearAndSelect(pos.getRow() - 1, pos.getTableColumn());
                        else table.getSelectionModel().clearAndSelect(pos.getRow() - 1);
                    }
                    keyEvent.consume();
                }
                case DOWN -> {
                    TablePosition pos = table.getFocusModel().getFocusedCell();
                    // DOWN stops at the last loaded row; the next page loads only when the scroll
                    // bar reaches the bottom.
                    if (pos.getRow() < table.getItems().size() - 1) {
                        table.scrollTo(pos.getRow() + 1);
                        if (Objects.nonNull(pos.getTableColumn()))
                            table.getSelectionModel().clearAndSelect(pos.getRow() + 1, pos.getTableColumn());
                        else table.getSelectionModel().clearAndSelect(pos.getRow() + 1);
                    }
                    keyEvent.consume();
                }
                case LEFT -> {
                    TablePosition pos = table.getFocusModel().getFocusedCell();
                    // indexOf gives -1 when the focused cell has no column. LEFT then does
                    // nothing, while RIGHT passes its check with -1 and selects column 0.
                    int col = table.getColumns().indexOf(pos.getTableColumn());
                    if (col > 0) {
                        table.scrollToColumn(table.getColumns().get(col - 1));
                        table.getSelectionModel().clearAndSelect(pos.getRow(), table.getColumns().get(col - 1));
                    }
                    keyEvent.consume();
                }
                case RIGHT -> {
                    TablePosition pos = table.getFocusModel().getFocusedCell();
                    int col = table.getColumns().indexOf(pos.getTableColumn());
                    if (col < table.getColumns().size() - 1) {
                        table.scrollToColumn(table.getColumns().get(col + 1));
                        table.getSelectionModel().clearAndSelect(pos.getRow(), table.getColumns().get(col + 1));
                    }
                    keyEvent.consume();
                }
            }
        }
    }

    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // Clicking gives the table keyboard focus so the arrow-key handler receives the next
            // key presses; not while a cell is edited, whose text field must keep the focus.
            if (Objects.isNull(personChangesTable.getEditingCell())) personChangesTable.requestFocus();
        }
    }
}
