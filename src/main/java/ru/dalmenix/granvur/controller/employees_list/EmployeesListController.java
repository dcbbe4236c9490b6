/*
 * Shows employees' personal cards in a paged, server-sorted and server-filtered JavaFX table, with
 * add, edit, delete, report-set, export and column-layout actions gated by the EDIT and PRINT
 * authorities. After FXML loading, init must run once with a Spring context and the main tab pane:
 * it pulls services from the context, builds the columns, starts the first load and registers the
 * controller on the application event bus. Three kinds of data are each fetched by a background
 * Task started through CompletableFuture.runAsync: a page of rows, the full list of matching ids,
 * and per-column totals. Each kind keeps its newest task in a field, so a later request cancels
 * the earlier one and stale results are dropped. Sort and filter changes restart paging at offset
 * zero, while reaching the bottom of the vertical scroll bar appends the next page. Column order,
 * visibility and width are stored as one settings string and restored when the columns are built.
 */
package ru.dalmenix.granvur.controller.employees_list;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TablePosition;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.controlsfx.control.tableview2.FilteredTableColumn;
import org.controlsfx.control.tableview2.FilteredTableView;
import org.controlsfx.control.tableview2.TableColumn2;
import org.controlsfx.control.tableview2.filter.popupfilter.PopupFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.AccessDeniedException;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.employees_list_filters.EmployeesListFiltersController;
import ru.dalmenix.granvur.controller.events.EmployeesListChangedEvent;
import ru.dalmenix.granvur.controller.events.EmployeesListFiltersDefinedEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardCreatedEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardRequestEvent;
import ru.dalmenix.granvur.controller.events.PersonalCardSelectedEvent;
import ru.dalmenix.granvur.controller.quick_filters.PopupStringFilter;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.EmployeesListService;
import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.employees_list.CheckBoxReadOnlyCF;
import ru.dalmenix.granvur.view.employees_list.LabelCF;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;
import ru.dalmenix.granvur.viewmodel.EmployeesListViewModel;

/**
 * Setup is split: initialize does nothing, and all wiring waits for init, which needs the context
 * and tab pane as arguments. The inner handler and task classes read and write the controller's
 * fields directly, so each task sees the view model as it is when the task runs, not when it was
 * created.
 */
public class EmployeesListController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(EmployeesListController.class);

    /**
     * Root pane of the view; the table is built in code and placed into its center by
     * initControls.
     */
    @FXML
    private BorderPane employeesListPane;
    @FXML
    private Button addBtn;
    @FXML
    private Button editBtn;
    @FXML
    private Button deleteBtn;
    /**
     * Disabled outright without PRINT; with it, setBindings ties its state to the table rows and
     * the filter state.
     */
    @FXML
    private Button saveBtn;
    /**
     * With PRINT, enabled only while cardsSetSaved is true, so reset is offered only after a
     * successful save.
     */
    @FXML
    private Button resetBtn;
    @FXML
    private Button toExcelBtn;

    /**
     * Scanned by getOpenedPersonalCards for tabs whose id is PersonalCard_ followed by digits, so
     * cards open in tabs are kept out of deletion.
     */
    private TabPane mainTabPane;

    /**
     * Kept after init only to hand to the filters dialog controller.
     */
    private ApplicationContext context;
    private EmployeesListService employeesListService;
    private SettingsService settingsService;
    private ClassifierService classifierService;

    /**
     * Shared state for the table: the row list, the paging cursor, filters, the quick filter,
     * sort, selected columns and statistic properties. Background tasks read it from worker
     * threads when they run, while the FX thread writes it.
     */
    private EmployeesListViewModel viewModel;

    /**
     * Built in code by initTableView rather than declared in FXML, so it exists only after init.
     */
    private FilteredTableView<EmployeesListItemDto> employeesTable;

    // Наборы колонок таблицы Персональные карточки
    private Map<String, TableColumn<EmployeesListItemDto, ?>> allTableColumns;
    /**
     * Snapshot of the visible columns in display order, rebuilt only when column settings are
     * applied or saved. Keyboard navigation, the Excel export and getColumnsForSelect all read it,
     * so hiding or moving a column is not reflected there until one of those rebuilds runs.
     */
    private List<TableColumn<EmployeesListItemDto, ?>> visibleTableColumns;

    /**
     * Popup of the column whose filter button was pressed last; the table's filter policy reads it
     * and does nothing while it is still null.
     */
    private PopupFilter<EmployeesListItemDto, ?> selectedPopupFilter;

    /**
     * The vertical scroll bar that already has the paging listener attached.
     */
    private ScrollBar listenedScrollBar;

    /**
     * Read once in init; a change of authority afterwards does not affect the buttons or their
     * bindings.
     */
    private boolean authorityEdit;
    private boolean authorityPrint;

    /**
     * In demo mode the number of cards is tracked locally, and add refuses to post a request once
     * it reaches 10.
     */
    private boolean isDemo;
    /**
     * Starts at the service's card count in demo mode, or 0 otherwise; raised by one on each
     * PersonalCardCreatedEvent and lowered by the number of cards actually deleted.
     */
    private int demoCounter;

    /**
     * Newest rows task, shared by getNextListItems and updateTableRowsData, so either one cancels
     * the other. Each task's handlers compare the task with this field and ignore their result
     * once it has been replaced, then set the field back to null.
     */
    private Task<List<EmployeesListItemDto>> lastTableTask;
    /**
     * Newest statistics task; the same replace-and-ignore rule as for lastTableTask applies.
     */
    private Task<Map<String, String>> lastStatisticsTask;
    /**
     * Newest task fetching the ids of all matching cards; edit blocks on it while it is still set,
     * so the handlers must clear it once the result is handled.
     */
    private Task<List<Integer>> lastEmployeesListTask;

    /**
     * Becomes true after savePersonalCardsSet succeeds and false after reset. It enables resetBtn,
     * and on close a true value makes the controller reset the saved set on the server.
     */
    private final BooleanProperty cardsSetSaved = new SimpleBooleanProperty();

    /**
     * Nothing is done here because the services and the tab pane arrive only with init.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Инициализация не требуется
    }

    /**
     * Must be called once, after FXML injection and on the FX thread. With a null context or tab
     * pane it returns before touching any field, leaving the view model and table unbuilt. The
     * view model is created before initControls because the column statistic labels bind to it and
     * the first page load reads it; setBindings follows because it binds to the table that
     * initControls creates.
     */
    public void init(final ApplicationContext context, final TabPane mainTabPane, final boolean isDemo) {

        if (Objects.isNull(context) || Objects.isNull(mainTabPane)) {
            return;
        }

        this.context = context;
        this.mainTabPane = mainTabPane;
        this.isDemo = isDemo;

        // Services are looked up by type once and kept in fields for all later calls.
        employeesListService = context.getBean(EmployeesListService.class);
        settingsService = context.getBean(SettingsService.class);
        classifierService = context.getBean(ClassifierService.class);

        // A single count query, made only in demo mode, seeds the local limit check used by add.
        this.demoCounter = (isDemo) ? employeesListService.countPersonalCards() : 0;

        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        // Authorities are checked by name: EDIT gates adding and deleting, PRINT gates save, reset
        // and export.
        this.authorityEdit = securityContext.hasAuthority("EDIT");
        this.authorityPrint = securityContext.hasAuthority("PRINT");

        viewModel = new EmployeesListViewModel();

        initControls();
        setBindings();

        // Registering last means filter and card-created events are handled only once the table
        // and view model exist.
        FxApplication.fxEventBus.register(this);

        // Without EDIT the list still loads; the user only gets a notice that access is read-only.
        if (!authorityEdit) {
            FormsUtil.showNotAuthorizedInfo();
        }
    }

    /**
     * Order matters: the table must exist before it is placed and given data, and disableControls
     * runs before setBindings, since a JavaFX property that is bound cannot be set directly.
     */
    private void initControls() {

        initTableView();
        employeesListPane.setCenter(employeesTable);
        setTableViewData();

        disableControls();
    }

    /**
     * Without EDIT the delete button keeps the disabled state from disableControls; edit is bound
     * regardless because it only opens a card. The save binding captures the items list object
     * itself, which works because setTableViewData has already installed the view model's list.
     */
    private void setBindings() {

        if (authorityEdit) {
            deleteBtn.disableProperty().bind(employeesTable.getSelectionModel().selectedItemProperty().isNull());
        }

        editBtn.disableProperty().bind(employeesTable.getSelectionModel().selectedItemProperty().isNull());

        if (authorityPrint) {
            // Save is disabled when no rows are loaded, or when no dialog filters are set but a
            // quick filter is, so a set defined only by the popup filter cannot be saved. Example:
            // empty filters with the quick_fio filter set gives disabled; empty filters and no
            // quick filter gives enabled, provided rows are loaded.
            saveBtn.disableProperty().bind(
                    Bindings.isEmpty(employeesTable.itemsProperty().get()).or(
                            Bindings.isEmpty(viewModel.getFilters()).and(Bindings.isNotNull(viewModel.getQuickFilter()))
                    )
            );
            resetBtn.disableProperty().bind(cardsSetSaved.not());
        }
    }

    /**
     * Multiple selection with cell selection is what the custom key handler moves around; that
     * handler replaces the default arrow-key movement. Sorting and filtering are not done in
     * memory: both policies send the request to the server through a reload.
     */
    private void initTableView() {

        employeesTable = new FilteredTableView<>();
        employeesTable.setId("employeesTable");
        employeesTable.setEditable(false);
        createTableViewColumns();
        employeesTable.setRowHeaderVisible(true);
        employeesTable.setRowHeaderWidth(50);
        employeesTable.setColumnResizePolicy(FilteredTableView.UNCONSTRAINED_RESIZE_POLICY);
        employeesTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        employeesTable.getSelectionModel().setCellSelectionEnabled(true);

        employeesTable.setOnKeyPressed(new KeyPressedEventHandler());
        employeesTable.setOnMouseClicked(new MouseClickedEventHandler());

        // Each policy callback returns a boolean to the table; the sort path returns false on an
        // empty table and the filter path returns false when no popup has been used yet.
        employeesTable.setSortPolicy(tableView -> applySortOrder());
        employeesTable.setFilterPolicy(tableView -> applyPopupFilter());
    }

    /**
     * Plain initial states; the buttons that setBindings binds later override these values for
     * users who have the authority.
     */
    private void disableControls() {

        addBtn.setDisable(!authorityEdit);
        deleteBtn.setDisable(!authorityEdit);
        saveBtn.setDisable(!authorityPrint);
        resetBtn.setDisable(!authorityPrint);
        toExcelBtn.setDisable(!authorityPrint);
    }

    /**
     * Returning false on an empty table tells the table the sort was not applied, and no query is
     * sent. Only the first column of the sort order is used: sorting BIRTHDAY descending sets
     * sortColumn to BIRTHDAY and sortAsc to false, and clearing all sorts sets both to null. Rows
     * and the id list are reloaded; statistics are not, since counts do not depend on order.
     */
    private boolean applySortOrder() {

        if (employeesTable.getItems().isEmpty()) return false;

        if (employeesTable.getSortOrder().isEmpty()) {
            viewModel.setSortColumn(null);
            viewModel.setSortAsc(null);
        } else {
            TableColumn<EmployeesListItemDto, ?> column = employeesTable.getSortOrder().get(0);
            viewModel.setSortColumn(column.getId());
            viewModel.setSortAsc(column.getSortType().equals(TableColumn.SortType.ASCENDING));
        }

        updateTableRowsData();
        updateEmployeeslist();

        return true;
    }

    /**
     * Only PopupStringFilter is turned into a quick filter; any other popup type just triggers the
     * reloads. Blank text removes the quick filter, text for the same filter id updates the
     * existing filter in place, and otherwise a new case-sensitive begins-with filter on the
     * column id replaces it. Example: typing Iv in the FIO popup with no quick filter set creates
     * a filter with id quick_fio, column FIO and value Iv.
     */
    private boolean applyPopupFilter() {

        if (Objects.isNull(selectedPopupFilter)) {
            return false;
        }

        if (selectedPopupFilter instanceof PopupStringFilter<EmployeesListItemDto, ?> f) {
            SearchFilter quickFilter = viewModel.getQuickFilter().get();
            if (StringUtils.isBlank(f.getText())) {
                // Clearing to null also lifts the save-button rule that blocks saving a set
                // defined only by a quick filter.
                viewModel.getQuickFilter().set(null);
            } else if (Objects.nonNull(quickFilter) && quickFilter.getTid().equals(f.getFilterId())) {
                ((StringSearchFilter) quickFilter).setValue(f.getText());
            } else {
                // A different filter id, or no quick filter yet, gives a fresh filter object. The
                // in-place update above does not fire the property, but its null state is
                // unchanged, so the save binding needs no update.
                StringSearchFilter newFilter =
                        StringSearchFilter.of(f.getFilterId(), null, null, f.getTableColumn().getId());
                newFilter.setType(StringSearchFilter.ExpressionType.BEGINS_WITH);
                newFilter.setValue(f.getText());
                newFilter.setCaseSensitive(true);
                viewModel.getQuickFilter().set(newFilter);
            }
        }

        // All three reloads are needed because a filter changes the rows, the id list and the
        // totals.
        updateTableRowsData();
        updateEmployeeslist();
        updateStatistics();

        return true;
    }

    /**
     * The table shows the view model's own row list, so adding to or clearing that list changes
     * the table directly. The scroll bar is created by the table skin after layout, so it is
     * looked up again on every height change. The first page, the id list and the statistics then
     * start loading concurrently.
     */
    private void setTableViewData() {

        employeesTable.setItems(viewModel.getTableRowsData());
        employeesTable.heightProperty().addListener((observable, oldValue, newValue) -> {
            setScrollBarListener();
            employeesTable.requestFocus();
        });
        getNextListItems();
        updateEmployeeslist();
        updateStatistics();
    }

    /**
     * The lookup returns null until the skin has made the bar; the identity check keeps one
     * listener per bar instance and attaches a new one if the skin replaces it. Reaching the
     * maximum value, the bottom of the list, requests the next page; repeated hits while a page
     * loads cancel and restart that request rather than stacking several.
     */
    private void setScrollBarListener() {
        ScrollBar scrollBar;
        scrollBar = (ScrollBar) employeesTable.lookup(".scroll-bar:vertical");
        if (Objects.nonNull(scrollBar) && scrollBar != listenedScrollBar) {
            listenedScrollBar = scrollBar;
            scrollBar.valueProperty().addListener(
                    (observable, oldValue, newValue) -> {
                        if (newValue.doubleValue() >= scrollBar.getMax()) {
                            getNextListItems();
                        }
                    }
            );
        }
    }

    /**
     * Appends one page starting at the view model's cursor. Any pending rows task, including a
     * full reload, is cancelled first, so a scroll during a reload replaces the reload with a page
     * request at the cursor the reload already reset.
     */
    private void getNextListItems() {

        if (Objects.nonNull(lastTableTask)) {
            lastTableTask.cancel();
            log.debug("Задача " +
                    ((lastTableTask.isCancelled()) ? "отменена " : "не отменена ") +
                    lastTableTask.getClass());
        }

        // Continue paging from the stored cursor.
        final int offset = viewModel.getNextOffset();
        // Page size comes from the view model constant; the cursor advances by at most this much.
        final int limit = EmployeesListViewModel.ITEMS_PER_SCREEN;
        final var dataTask = new GetTableRowsDataTask(offset, limit);

        // Task handlers already fire on the FX thread; runLater only defers their work to a later
        // pulse.
        dataTask.setOnRunning(event -> Platform.runLater(() ->
                employeesTable.setPlaceholder(new Label("Идет загрузка данных...")))
        );
        dataTask.setOnSucceeded(event -> Platform.runLater(() -> {
            // A task replaced by a newer one drops its rows even if it completed; clearing the
            // field afterwards keeps the next call from cancelling a finished task.
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            final List<EmployeesListItemDto> rowsData = dataTask.getValue();
            viewModel.getTableRowsData().addAll(rowsData);
            employeesTable.refresh();
            // Scrolls to the first row of the newly appended page.
            employeesTable.scrollTo(offset);
            employeesTable.setPlaceholder(null);
            // The cursor moves only when rows came back: from offset 0, if 50 rows arrive it
            // becomes 50, and Math.min keeps it from jumping by more than the limit. An empty page
            // leaves it in place, so the next bottom-of-list scroll asks for the same offset
            // again.
            if (rowsData.size() > 0) {
                viewModel.setNextOffset(offset + Math.min(rowsData.size(), limit));
            }
        }));
        // On failure the placeholder is cleared, the exception logged and an error dialog shown;
        // the cursor stays where it was.
        dataTask.setOnFailed(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            employeesTable.setPlaceholder(null);
            Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при получении данных.");
        }));

        // The field is set before the task starts so its handlers recognise the task as current.
        lastTableTask = dataTask;
        // A Task is a Runnable, so runAsync runs it on CompletableFuture's default async executor;
        // the returned future is not kept, and completion is seen only through the task's
        // handlers.
        CompletableFuture.runAsync(dataTask);
    }

    /**
     * Fetches the ids of all cards matching the current filters in the current sort order, stores
     * them in the view model and posts them in an EmployeesListChangedEvent. On failure both the
     * stored list and the posted list are null. The same cancel-and-compare rule as for rows keeps
     * only the newest result.
     */
    private void updateEmployeeslist() {

        if (Objects.nonNull(lastEmployeesListTask)) {
            lastEmployeesListTask.cancel();
            log.debug("Задача " +
                    ((lastEmployeesListTask.isCancelled()) ? "отменена " : "не отменена ") +
                    lastEmployeesListTask.getClass());
        }

        final var listTask = new GetEmployeesListTask();
        // Success stores the list before posting it, so subscribers and a later edit see the same
        // ids.
        listTask.setOnSucceeded(event -> Platform.runLater(() -> {
            if (listTask != lastEmployeesListTask) return;
            lastEmployeesListTask = null;
            viewModel.setEmployeesList(listTask.getValue());
            FxApplication.fxEventBus.post(new EmployeesListChangedEvent(listTask.getValue()));
        }));
        listTask.setOnFailed(event -> Platform.runLater(() -> {
            if (listTask != lastEmployeesListTask) return;
            lastEmployeesListTask = null;
            viewModel.setEmployeesList(null);
            Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            FxApplication.fxEventBus.post(new EmployeesListChangedEvent(null));
        }));

        lastEmployeesListTask = listTask;
        CompletableFuture.runAsync(listTask);
    }

    /**
     * In demo mode with 10 or more cards only a notice is shown. Otherwise opening is delegated by
     * posting a PersonalCardRequestEvent with all-null arguments; the demo counter is raised not
     * here but when a PersonalCardCreatedEvent arrives.
     */
    @FXML
    private void add() {

        if (isDemo && demoCounter >= 10) {
            DialogsUtil.showInformDialog("В деморежиме можно создать только 10 личных карточек.");
            return;
        }

        FxApplication.fxEventBus.post(new PersonalCardRequestEvent(null, null, null));
    }

    /**
     * The row comes from the focused index, not from the last selected item. When an id-list task
     * is still pending, get blocks the FX thread until it ends, so the request carries the list
     * for the current filters and sort rather than a stale one. Interruption or a failed task is
     * only logged, and no request is posted then.
     */
    @FXML
    private void edit() {

        if (employeesTable.getSelectionModel().isEmpty()) return;

        try {
            List<Integer> employeesList = viewModel.getEmployeesList();
            if (Objects.nonNull(lastEmployeesListTask)) {
                employeesList = lastEmployeesListTask.get();
            }
            EmployeesListItemDto listItemDto =
                    employeesTable.getItems().get(employeesTable.getSelectionModel().getFocusedIndex());
            FxApplication.fxEventBus.post(
                    new PersonalCardRequestEvent(listItemDto.getPersId(), null, employeesList)
            );
        } catch (InterruptedException | ExecutionException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The confirmation wording depends on whether more than one item is selected. After
     * confirmation the work runs in a later pulse: ids of cards open in tabs are removed from the
     * selection and reported, and only the rest are deleted. Example: three selected, two of them
     * open, gives removeAll true, a difference of 2 and the plural message, and one card is
     * deleted. Rows, ids and totals are reloaded only if something was deleted.
     */
    @FXML
    private void delete() {

        if (employeesTable.getSelectionModel().isEmpty()) {
            return;
        }

        String dlgMessage = String.format("Вы действительно хотите удалить %s?",
                (employeesTable.getSelectionModel().getSelectedItems().size() > 1)
                        ? "выделенные личные карточки"
                        : "выделенную личную карточку");
        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(dlgMessage);

        // Only a button whose data is OK_DONE counts as consent; closing the dialog or any other
        // button does nothing.
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

            Platform.runLater(() -> {
                try {
                    List<Integer> selectedCards = employeesTable.getSelectionModel().getSelectedItems()
                            .stream()
                            .map(EmployeesListItemDto::getPersId).collect(Collectors.toList());
                    final int selectedCardsSizeBeforeRemove = selectedCards.size();
                    // Open tabs are read at deletion time, after the dialog, so a tab opened while
                    // the dialog was showing is still kept from deletion.
                    final List<Integer> openedCards = getOpenedPersonalCards();
                    if (selectedCards.removeAll(openedCards)) {
                        String dlgMessage1 = String.format("%s, удаление невозможно.",
                                (selectedCardsSizeBeforeRemove - selectedCards.size() > 1)
                                        ? "Удаляемые личные карточки в настоящее время открыты"
                                        : "Удаляемая личная карточка в настоящее время открыта");
                        DialogsUtil.showInformDialog(dlgMessage1);
                    }
                    if (!selectedCards.isEmpty()) {
                        employeesListService.deletePersonalCards(selectedCards);
                        // The demo count drops by the number of cards actually deleted, after the
                        // open ones were taken out.
                        if (isDemo) {
                            demoCounter -= selectedCards.size();
                        }
                        updateTableRowsData();
                        updateEmployeeslist();
                        updateStatistics();
                    }
                } catch (AccessDeniedException e) {
                    // An AccessDeniedException from the service is reported as a missing edit
                    // right rather than as a failure.
                    DialogsUtil.showInformDialog(
                            "В вашей учетной записи нет права на редактирование. Доступен только просмотр.");
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    /**
     * Takes each tab id of the form PersonalCard_ plus digits and parses the part after the first
     * underscore, so PersonalCard_42 gives 42. Other tabs are skipped, and the returned list is
     * unmodifiable.
     */
    private List<Integer> getOpenedPersonalCards() {

        return mainTabPane.getTabs().stream()
                .filter(tab -> tab.getId().matches("PersonalCard_\\d+"))
                .map(tab -> tab.getId().substring(tab.getId().indexOf("_") + 1))
                .map(Integer::valueOf)
                .toList();
    }

    /**
     * Opens the filters dialog modal to the window of the clicked button and blocks until it
     * closes. The classifiers are loaded synchronously here, and the dialog's view model is given
     * the controller's own filters list. The table is reloaded only when an
     * EmployeesListFiltersDefinedEvent arrives; any failure to load or show the dialog is just
     * logged.
     */
    @FXML
    private void showTableFilters(ActionEvent actionEvent) {

        try {
            final Stage stage = new Stage();
            final Window owner = ((Button) actionEvent.getSource()).getScene().getWindow();
            stage.initOwner(owner);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setTitle("Фильтры");
            final FXMLLoader fxmlLoader =
                    new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/employees_list_filters/employees_list_filters.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            final Map<String, List<ListItemDto>> classifiers = classifierService.getSearchFiltersClassifiers();
            final EmployeesListFiltersController controller = fxmlLoader.getController();
            controller.init(context, new EmployeesListFiltersViewModel(viewModel.getFilters(), classifiers));
            stage.showAndWait();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Sends viewModel.getAllFilters() rather than card ids, so the saved set is defined by
     * criteria. The empty-table guard mirrors the save binding. On success cardsSetSaved enables
     * reset and marks the set for reset when the view closes.
     */
    @FXML
    private void save() {

        if (employeesTable.getItems().isEmpty()) return;

        final String message = "Сохранить текущий список (набор) для построения отчетности?";
        final Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(message);
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
            Platform.runLater(() -> {
                try {
                    employeesListService.savePersonalCardsSet(viewModel.getAllFilters());
                    cardsSetSaved.set(true);
                    DialogsUtil.showInformDialog("Список (набор) для построения отчетности успешно сохранен!");
                } catch (AccessDeniedException e) {
                    DialogsUtil.showInformDialog(
                            "В вашей учетной записи нет права на печать. Сохранение списка невозможно.");
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
                }
            });
        }
    }

    /**
     * Clears the saved report set on the server after confirmation and turns cardsSetSaved off,
     * which disables reset again and stops the close handler from resetting.
     */
    @FXML
    private void reset() {

        final String message = "Очистить заданный раннее список (набор) для построения отчетности?";
        final Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(message);
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {

            Platform.runLater(() -> {
                try {
                    employeesListService.resetPersonalCardsSet();
                    cardsSetSaved.set(false);
                    DialogsUtil.showInformDialog("Список (набор) для построения отчетности очищен!");
                } catch (AccessDeniedException e) {
                    DialogsUtil.showInformDialog(
                            "В вашей учетной записи нет права на печать. Очистка списка невозможна.");
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    /**
     * Full refresh that keeps filters and sort: selection is cleared before the rows are removed,
     * the cursor goes back to 0, and the first page is appended by getNextListItems. The id list
     * and totals are reloaded too.
     */
    @FXML
    private void reload() {
        employeesTable.getSelectionModel().clearSelection();
        viewModel.setNextOffset(0);
        viewModel.getTableRowsData().clear();
        employeesTable.refresh();
        getNextListItems();
        updateEmployeeslist();
        updateStatistics();
    }

    /**
     * Runs the report in the background; there is no success handler, so the only visible result
     * is the file the task opens, and a failure shows an error dialog.
     */
    @FXML
    private void exportToExcel() {

        final var task = new ReportTask();
        task.setOnFailed(event -> Platform.runLater(() -> {
            Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
        }));
        CompletableFuture.runAsync(task);
    }

    /**
     * Hands the full column map, hidden and dropped columns included, to the column-set dialog.
     * Only when it reports apply are the settings saved, which also rebuilds the visible and
     * selected column lists, and the rows reloaded so the server returns the new set of fields.
     */
    @FXML
    private void showTableSettings(ActionEvent actionEvent) {

        try {
            final Stage stage = new Stage();
            final Window owner = ((Button) actionEvent.getSource()).getScene().getWindow();
            stage.initOwner(owner);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setTitle("Колонки таблицы");
            final FXMLLoader fxmlLoader =
                    new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/cards/employees_list_columns_set.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            final EmployeesListColumnsSetController controller = fxmlLoader.getController();
            controller.init(allTableColumns);
            stage.showAndWait();
            if (controller.isApply()) {
                saveColumnsSettings();
                updateTableRowsData();
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Restarts the rows from offset 0 under the current filters and sort. Unlike getNextListItems
     * it clears the list and resets the cursor before the request, then installs the page through
     * the view model and sets the cursor to the number of rows received: 50 rows give 50, none
     * give 0.
     */
    private void updateTableRowsData() {

        if (Objects.nonNull(lastTableTask)) {
            lastTableTask.cancel();
            log.debug("Задача " +
                    ((lastTableTask.isCancelled()) ? "отменена " : "не отменена ") +
                    lastTableTask.getClass());
        }

        // Selection is cleared before the rows go, so it never points at removed items.
        employeesTable.getSelectionModel().clearSelection();
        final int offset = 0;
        viewModel.setNextOffset(offset);
        viewModel.getTableRowsData().clear();
        employeesTable.refresh();
        final int limit = EmployeesListViewModel.ITEMS_PER_SCREEN;
        final var dataTask = new GetTableRowsDataTask(offset, limit);

        dataTask.setOnRunning(event -> Platform.runLater(() ->
                employeesTable.setPlaceholder(new Label("Идет загрузка данных...")))
        );
        dataTask.setOnSucceeded(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            final List<EmployeesListItemDto> rowsData = dataTask.getValue();
            viewModel.updateTableRowsData(rowsData);
            viewModel.setNextOffset(rowsData.size());
            employeesTable.refresh();
            employeesTable.scrollTo(offset);
            employeesTable.setPlaceholder(null);
            // Focus returns to the table so arrow keys work right after a sort or filter.
            employeesTable.requestFocus();
        }));
        dataTask.setOnFailed(event -> Platform.runLater(() -> {
            if (dataTask != lastTableTask) return;
            lastTableTask = null;
            employeesTable.setPlaceholder(null);
            Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при получении данных.");
        }));

        lastTableTask = dataTask;
        CompletableFuture.runAsync(dataTask);
    }

    /**
     * Refreshes the totals for the columns that have statistic footers. When the task starts,
     * every statistic value is set to null, which blanks the bound labels until new values arrive;
     * on failure they stay blank and the error is only logged.
     */
    private void updateStatistics() {

        if (Objects.nonNull(lastStatisticsTask)) {
            lastStatisticsTask.cancel();
            log.debug("Задача " +
                    ((lastStatisticsTask.isCancelled()) ? "отменена " : "не отменена ") +
                    lastStatisticsTask.getClass());
        }

        final var statTask = new StatisticsTask();
        // This handler runs directly on the FX thread when the task starts and does not check
        // whether the task is still the current one.
        statTask.setOnRunning(event -> viewModel.getStatistics().values().forEach(value -> value.set(null)));
        statTask.setOnSucceeded(event -> Platform.runLater(() -> {
            if (statTask != lastStatisticsTask) return;
            lastStatisticsTask = null;
            viewModel.setStatistics(statTask.getValue());
        }));
        statTask.setOnFailed(event -> Platform.runLater(() -> {
            if (statTask != lastStatisticsTask) return;
            lastStatisticsTask = null;
            Throwable e = event.getSource().getException();
            log.error(e.getMessage(), e);
        }));

        lastStatisticsTask = statTask;
        CompletableFuture.runAsync(statTask);
    }

    /**
     * Builds the field list sent with each row query: visible column ids in display order, then
     * extra fields that are always requested. Ids added behind a contains check are column ids in
     * this table and so appear once even when visible, for example OUT_DATE; ids added unchecked
     * match no column id here, so they never duplicate.
     */
    private List<String> getColumnsForSelect() {

        final List<String> colsForSelect = visibleTableColumns.stream()
                .map(TableColumnBase::getId)
                .collect(Collectors.toList());

        colsForSelect.add("PERS_ID");
        if (!colsForSelect.contains("OUT_DATE")) colsForSelect.add("OUT_DATE");
        if (!colsForSelect.contains("DISMISSAL_DATE")) colsForSelect.add("DISMISSAL_DATE");
        if (!colsForSelect.contains("W_DEND")) colsForSelect.add("W_DEND");
        if (!colsForSelect.contains("IS_WAR")) colsForSelect.add("IS_WAR");
        colsForSelect.add("TOO_OLD");
        if (!colsForSelect.contains("IS_STUDENT")) colsForSelect.add("IS_STUDENT");
        if (!colsForSelect.contains("END_AKADEM_DATE")) colsForSelect.add("END_AKADEM_DATE");
        if (!colsForSelect.contains("REAL_END_AKADEM_DATE")) colsForSelect.add("REAL_END_AKADEM_DATE");
        colsForSelect.add("IS_RESERVED_BY_MVK");
        colsForSelect.add("SHOULD_BE_RESERVED");

        if (!colsForSelect.contains("WUCHET2_IS_WORK")) colsForSelect.add("WUCHET2_IS_WORK");
        colsForSelect.add("WUCHET2_NOTE1");
        if (!colsForSelect.contains("WUCHET1")) colsForSelect.add("WUCHET1");
        if (!colsForSelect.contains("SPECIAL_WUCHET1")) colsForSelect.add("SPECIAL_WUCHET1");
        colsForSelect.add("COMMAND300");

        colsForSelect.add("WARTIME_PLAN");
        colsForSelect.add("WTP_ID");
        colsForSelect.add("WCH_ID");
        if (!colsForSelect.contains("PROBATION_DATE")) colsForSelect.add("PROBATION_DATE");
        colsForSelect.add("IS_VUS_DEF");
        colsForSelect.add("VOINDOC_ID");
        if (!colsForSelect.contains("DRIVER")) colsForSelect.add("DRIVER");
        if (!colsForSelect.contains("MOB_CONTRACT")) colsForSelect.add("MOB_CONTRACT");
        colsForSelect.add("WRNG_ID");
        colsForSelect.add("NOT_MATCH_PDP");

        return colsForSelect;
    }

    /**
     * Explains the highlighting of one row; it uses the last entry of the selected items, which
     * can differ from the focused row used by edit. The dialog is modal to the button's window and
     * any failure is logged.
     */
    @FXML
    private void showInfo(ActionEvent actionEvent) {

        if (employeesTable.getSelectionModel().isEmpty()) return;

        final List<EmployeesListItemDto> selectedItems = employeesTable.getSelectionModel().getSelectedItems();
        final EmployeesListItemDto listItemDto = selectedItems.get(selectedItems.size() - 1);

        try {
            final Stage stage = new Stage();
            final Window owner = ((Button) actionEvent.getSource()).getScene().getWindow();
            stage.initOwner(owner);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setTitle("Объяснение подсветки");
            final FXMLLoader fxmlLoader =
                    new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/cards/employees_list_info.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            final EmployeesListInfoController controller = fxmlLoader.getController();
            controller.init(listItemDto);
            stage.showAndWait();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns null for a blank id, meaning no footer for the column. The value label is bound to
     * the view model's statistic property for that id, so it changes whenever StatisticsTask
     * results are stored or cleared.
     */
    private Pane getStatisticPane(String tableColumnId) {

        if (StringUtils.isBlank(tableColumnId)) return null;

        final GridPane pane = new GridPane();
        pane.setAlignment(Pos.CENTER);

        final Label total = new Label("Всего:");
        final Label value = new Label();
        value.textProperty().bind(viewModel.getStatistics(tableColumnId));
        value.getStyleClass().add("stat-label");

        pane.addRow(0, total, value);
        return pane;
    }

    /**
     * Builds every column in default order and visibility. Each id is a contract: it is the key in
     * the saved layout, the field name sent to the server, the sort column and, for columns with a
     * footer, the statistics key. Cell values come from PropertyValueFactory, which reads the DTO
     * property by name through reflection, so a renamed getter leaves the column empty instead of
     * failing to compile.
     */
    @SuppressWarnings("unchecked")
    private void createTableViewColumns() {

        final LinkedList<TableColumn2<EmployeesListItemDto, ?>> columns = new LinkedList<>();

        // FIO is the only FilteredTableColumn: it carries the popup filter button, is pinned as a
        // fixed column and keeps its own header instead of the wrapped headers of the rest.
        FilteredTableColumn<EmployeesListItemDto, String> fioColumn = new FilteredTableColumn<>();
        fioColumn.setId("FIO");
        fioColumn.setText("Фамилия, инициалы");
        // The export reads getUserData as header text, so the plain title is stored here.
        fioColumn.setUserData(fioColumn.getText());
        fioColumn.setPrefWidth(170);
        fioColumn.setCellValueFactory(new PropertyValueFactory<>("fio"));
        fioColumn.setCellFactory(new LabelCF());
        columns.add(fioColumn);
        // Footer with the total count; the seven footers in this method match the seven keys
        // StatisticsTask returns.
        fioColumn.setSouthNode(getStatisticPane("FIO"));
        // quick_fio becomes the id of the quick filter, which applyPopupFilter compares to decide
        // between updating the current filter and replacing it.
        PopupFilter<EmployeesListItemDto, String> popupFioFilter = new PopupStringFilter<>(fioColumn, "quick_fio");
        // The active popup is recorded before it is shown because the filter policy later reads
        // selectedPopupFilter.
        fioColumn.setOnFilterAction(event -> {
            selectedPopupFilter = popupFioFilter;
            popupFioFilter.showPopup();
        });

        // One variable is reused for every String column; each assignment creates a new column,
        // and the setters that follow apply to that one only.
        TableColumn2<EmployeesListItemDto, String> column;

        column = new TableColumn2<>();
        column.setId("FAM");
        column.setText("Фамилия");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("fam"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("IM");
        column.setText("Имя");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("im"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("OTCH");
        column.setText("Отчество");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("otch"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("MALE");
        column.setText("Пол");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("gender"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("BIRTHDAY");
        column.setText("Дата рождения");
        column.setPrefWidth(90);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("birthday"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("BIRTHPLACE");
        column.setText("Место рождения");
        column.setPrefWidth(270);
        column.setCellValueFactory(new PropertyValueFactory<>("birthplace"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("NATION");
        column.setText("Гражданство");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("nation"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("STRAH");
        column.setText("СНИЛС");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("strah"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PSP_SER");
        column.setText("Серия, паспорт");
        column.setPrefWidth(90);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("pspSer"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PSP_NUM");
        column.setText("Номер, паспорт");
        column.setPrefWidth(90);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("pspNum"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("LANGS_TXT");
        column.setText("Иностранные языки");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("langsTxt"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("FST");
        column.setText("Семейное положение");
        column.setPrefWidth(220);
        column.setCellValueFactory(new PropertyValueFactory<>("fst"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ADDR_STR0");
        column.setText("Адрес постоянной регистрации (временной регистрации)");
        column.setPrefWidth(250);
        column.setCellValueFactory(new PropertyValueFactory<>("addrStr0"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ADDR_DATE_END0");
        column.setText("Дата окончания временной регистрации");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("addrDateEnd0"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ADDR_STR1");
        column.setText("Фактический адрес проживания (пребывания)");
        column.setPrefWidth(250);
        column.setCellValueFactory(new PropertyValueFactory<>("addrStr1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KVODUD_TXT");
        column.setText("Категория вод. удостоверения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("kvodudTxt"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PH_NUMBER1");
        column.setText("Рабочий телефон");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("phNumber1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PH_NUMBER2");
        column.setText("Домашний телефон");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("phNumber2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PH_NUMBER3");
        column.setText("Мобильный телефон");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("phNumber3"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("COMMENTS");
        column.setText("Дополнительные сведения");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("comments"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("CONFDATE");
        column.setText("Дата изменения");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("confdate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ED_NAME");
        column.setText("Вид образования");
        column.setPrefWidth(200);
        column.setCellValueFactory(new PropertyValueFactory<>("edName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("UZ_NAME1");
        column.setText("Учебное заведение (1)");
        column.setCellValueFactory(new PropertyValueFactory<>("uzName1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KOBRDOC_NAME1");
        column.setText("Документ (1)");
        column.setCellValueFactory(new PropertyValueFactory<>("kobrdocName1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DIPLOM_SER1");
        column.setText("Серия (1)");
        column.setPrefWidth(50);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("diplomSer1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DIPLOM1");
        column.setText("№ (1)");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("diplom1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("END_DATE1");
        column.setText("Год окончания (1)");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("endDate1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("NAPR1");
        column.setText("Специальность (1)");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("napr1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KVAL_NAME1");
        column.setText("Квалификация (1)");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("kvalName1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("UZ_NAME2");
        column.setText("Учебное заведение (2)");
        column.setCellValueFactory(new PropertyValueFactory<>("uzName2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KOBRDOC_NAME2");
        column.setText("Документ (2)");
        column.setCellValueFactory(new PropertyValueFactory<>("kobrdocName2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DIPLOM_SER2");
        column.setText("Серия (2)");
        column.setPrefWidth(50);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("diplomSer2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DIPLOM2");
        column.setText("№ (2)");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("diplom2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("END_DATE2");
        column.setText("Год окончания (2)");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("endDate2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("NAPR2");
        column.setText("Специальность (2)");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("napr2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KVAL_NAME2");
        column.setText("Квалификация (2)");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("kvalName2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        // Boolean columns show read-only check boxes through CheckBoxReadOnlyCF.
        TableColumn2<EmployeesListItemDto, Boolean> columnB;

        columnB = new TableColumn2<>();
        columnB.setId("NOT_WUCHET2_IS_WORK");
        columnB.setText("В разделе общего учета");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("notWuchet2IsWork"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columns.add(columnB);
        // The total for this column is not queried but derived in StatisticsTask from the FIO and
        // WUCHET2_IS_WORK counts.
        columnB.setSouthNode(getStatisticPane("NOT_WUCHET2_IS_WORK"));

        columnB = new TableColumn2<>();
        columnB.setId("WUCHET2_IS_WORK");
        columnB.setText("В разделе специального учета");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("wuchet2IsWork"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columns.add(columnB);
        columnB.setSouthNode(getStatisticPane("WUCHET2_IS_WORK"));

        columnB = new TableColumn2<>();
        columnB.setId("NOT_VOINUCH");
        columnB.setText("Не состоит на ВУ по месту жительства (пребывания)");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("notVoinuch"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columns.add(columnB);

        columnB = new TableColumn2<>();
        columnB.setId("DRIVER");
        columnB.setText("Водитель моб. транспорта");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("driver"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);

        // Shows a preformatted string property while the id stays MOB_CONTRACT, the name used for
        // settings and queries.
        column = new TableColumn2<>();
        column.setId("MOB_CONTRACT");
        column.setText("Дата истечения контракта на моб. резерв");
        column.setPrefWidth(70);
        column.setCellValueFactory(new PropertyValueFactory<>("mobContractStr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        columnB = new TableColumn2<>();
        columnB.setId("IS_WAR");
        columnB.setText("Военнообязанный");
        columnB.setPrefWidth(70);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("isWar"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);

        column = new TableColumn2<>();
        column.setId("NUMB_T2");
        column.setText("Номер Т-2");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center-right");
        column.setCellValueFactory(new PropertyValueFactory<>("numbT2"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("W_DBEG");
        column.setText("Дата постановки на воинский учет");
        column.setPrefWidth(110);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wDbeg"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("VOINDOC_NAME");
        column.setText("Документ воинского учета");
        column.setPrefWidth(70);
        column.setCellValueFactory(new PropertyValueFactory<>("voindocName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WB_SER");
        column.setText("Документ воинского учета, серия");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wbSer"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WB_NUM");
        column.setText("Документ воинского учета, номер");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wbNum"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WBOVK");
        column.setText("Кем выдан документ воинского учета");
        column.setCellValueFactory(new PropertyValueFactory<>("wbovk"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WB_DATE");
        column.setText("Дата выдачи документа воинского учета");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wbDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WID");
        column.setText("Личный №");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wid"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("EOARMY_DATE");
        column.setText("Дата увольнения из вооруженных сил");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("eoarmyDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WRNG_NAME");
        column.setText("Воинское звание");
        column.setCellValueFactory(new PropertyValueFactory<>("wrngName"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WSOST_NAME");
        column.setText("Состав (профиль)");
        column.setCellValueFactory(new PropertyValueFactory<>("wsostName"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WCAT");
        column.setText("Категория годности");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wcat"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("CAT_ZAP");
        column.setText("Категория запаса");
        column.setPrefWidth(70);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("catZap"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("VUS");
        column.setText("Код ВУС");
        column.getStyleClass().add("alignment-center-right");
        column.setCellValueFactory(new PropertyValueFactory<>("vus"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("OVK");
        column.setText("Военный комиссариат");
        column.setCellValueFactory(new PropertyValueFactory<>("ovk"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("W_DEND");
        column.setText("Дата снятия с воинского учета/помещения в архив");
        column.setPrefWidth(120);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wDendStr"));
        column.setCellFactory(new LabelCF());
        columns.add(column);
        column.setSouthNode(getStatisticPane("W_DEND"));

        column = new TableColumn2<>();
        column.setId("WDISCL");
        column.setText("Причина снятия с воинского учета/помещения в архив");
        column.setPrefWidth(150);
        column.setCellValueFactory(new PropertyValueFactory<>("wdiscl"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("D_OVK");
        column.setText("Дата сверки с военкоматом");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("dOvk"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("D_WBIL");
        column.setText("Дата сверки с военным билетом");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("dWbil"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("GROUP_NAME");
        column.setText("Группа учета");
        column.setCellValueFactory(new PropertyValueFactory<>("groupName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DELAYNAME");
        column.setText("Отсрочка от призыва");
        column.setCellValueFactory(new PropertyValueFactory<>("delayName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DELAY_START_DATE");
        column.setText("Дата предоставления отсрочки");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("delayStartDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DELAY_END_DATE");
        column.setText("Дата окончания отсрочки/переосвидетельствования");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("delayEndDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("HEALTH");
        column.setText("Состояние здоровья");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("health"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("HEALTH_DOC_NO");
        column.setText("Документ о состоянии здоровья");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("healthDocNo"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("HEALTH_DOC_DATE");
        column.setText("Дата документа о состоянии здоровья");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("healthDocDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        columnB = new TableColumn2<>();
        columnB.setId("HAS_WUCHET1");
        columnB.setText("Имеет моб. предписание");
        columnB.setPrefWidth(100);
        columnB.setCellValueFactory(new PropertyValueFactory<>("hasWuchet1"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);
        columnB.setSouthNode(getStatisticPane("HAS_WUCHET1"));

        column = new TableColumn2<>();
        column.setId("WUCHET1");
        column.setText("Номер команды (партии) по моб. предписанию");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("wuchet1"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        columnB = new TableColumn2<>();
        columnB.setId("SPECIAL_WUCHET1");
        columnB.setText("Спецформирование по моб. предписанию");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("specialWuchet1"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);

        column = new TableColumn2<>();
        column.setId("MOB_DAYS");
        column.setText("Время явки, сутки");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("mobDays"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("MOB_HOURS");
        column.setText("Время явки, часы");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("mobHours"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("MOB_MINS");
        column.setText("Время явки, минуты");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("mobMins"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("MOB_CARD_DATE");
        column.setText("Дата вручения карточки оповещения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("mobCardDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("MOB_MISS_REASON");
        column.setText("Причина отсутствия (невручения)");
        column.setCellValueFactory(new PropertyValueFactory<>("mobMissReason"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WUCHET2_SER");
        column.setText("Серия удостоверения (форма № 4)");
        column.setCellValueFactory(new PropertyValueFactory<>("wuchet2Ser"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WUCHET2");
        column.setText("Номер удостоверения (форма № 4)");
        column.setCellValueFactory(new PropertyValueFactory<>("wuchet2"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WUCHET2_DATE");
        column.setText("Дата выписки удостоверения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("wuchet2Date"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("OKVED_CODE");
        column.setText("Код ОКВЭД");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("okvedCode"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KOKPDTR_CODE");
        column.setText("Код ОКПДТР");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("kokpdtrCode"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("KOKPDTR_NAME");
        column.setText("Наименование должности по ОКПДТР");
        column.setCellValueFactory(new PropertyValueFactory<>("kokpdtrName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DEPS_NAMES");
        column.setText("Уполномочен в подразделениях (выдача удостоверения ф.4)");
        column.setCellValueFactory(new PropertyValueFactory<>("depsNames"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("CPROF_NAME");
        column.setText("Категория должности");
        column.setCellValueFactory(new PropertyValueFactory<>("cprofName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("TAB_NUMB");
        column.setText("Табельный номер");
        column.setCellValueFactory(new PropertyValueFactory<>("tabNumb"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DOG_NUMB");
        column.setText("Трудовой договор, №");
        column.setCellValueFactory(new PropertyValueFactory<>("dogNumb"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DOG_DATE");
        column.setText("Трудовой договор, дата");
        column.setCellValueFactory(new PropertyValueFactory<>("dogDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        columnB = new TableColumn2<>();
        columnB.setId("IS_RAB");
        columnB.setText("Гос. служащий");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("isRab"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);

        column = new TableColumn2<>();
        column.setId("WTP_NAME");
        column.setText("Вид работы");
        column.setCellValueFactory(new PropertyValueFactory<>("wtpName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WCH_NAME");
        column.setText("Характер работы");
        column.setCellValueFactory(new PropertyValueFactory<>("wchName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("POST_NAME");
        column.setText("Должность/год обучения");
        column.setPrefWidth(150);
        column.setCellValueFactory(new PropertyValueFactory<>("postName"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DEP_NAME");
        column.setText("Подразделение, краткое наименование");
        column.setPrefWidth(150);
        column.setCellValueFactory(new PropertyValueFactory<>("depName"));
        column.setCellFactory(new LabelCF());
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DEP_FULL_NAME");
        column.setText("Подразделение, полное наименование");
        column.setPrefWidth(150);
        column.setCellValueFactory(new PropertyValueFactory<>("depFullName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("LAST_IN_DATE");
        column.setText("Дата последнего назначения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("lastInDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("OUT_DATE");
        column.setText("Дата увольнения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("outDate"));
        column.setCellFactory(new LabelCF());
        columns.add(column);
        column.setSouthNode(getStatisticPane("OUT_DATE"));

        column = new TableColumn2<>();
        column.setId("OUT_ORD_NUMB");
        column.setText("Приказ об увольнении, №");
        column.setCellValueFactory(new PropertyValueFactory<>("outOrdNumb"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("OUT_ORD_DATE");
        column.setText("Приказ об увольнении, дата");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("outOrdDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ASSIGN_NAME");
        column.setText("Текущий разряд, ранг, чин");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("assignName"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("PROBATION_DATE");
        column.setText("Дата окончания испытательного срока");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("probationDateStr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        columnB = new TableColumn2<>();
        columnB.setId("IS_STUDENT");
        columnB.setText("Учащийся");
        columnB.setPrefWidth(100);
        columnB.getStyleClass().add("alignment-center");
        columnB.setCellValueFactory(new PropertyValueFactory<>("isStudent"));
        columnB.setCellFactory(new CheckBoxReadOnlyCF());
        columnB.setVisible(false);
        columns.add(columnB);

        column = new TableColumn2<>();
        column.setId("STUDY_END_DATE");
        column.setText("Плановая дата окончания обучения");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("studyEndDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("FIRST_STUDY_IN_DATE");
        column.setText("Дата первого зачисления");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("firstStudyInDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("LAST_STUDY_IN_DATE");
        column.setText("Дата зачисления на курс");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("lastStudyInDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("IN_ORD_NUMB");
        column.setText("Приказ о зачислении, №");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("inOrdNumb"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("IN_ORD_DATE");
        column.setText("Приказ о зачислении, дата");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("inOrdDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DOG_STUDY_NUMB");
        column.setText("Договор об образовании, №");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("dogStudyNumb"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DOG_STUDY_DATE");
        column.setText("Договор об образовании, дата");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("dogStudyDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ORDER_AKADEM");
        column.setText("№ приказа");
        column.setCellValueFactory(new PropertyValueFactory<>("orderAkadem"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ORDER_AKADEM_DATE");
        column.setText("Дата приказа");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("orderAkademDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("BEGIN_AKADEM_DATE");
        column.setText("Начало отпуска");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("beginAkademDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("END_AKADEM_DATE");
        column.setText("Дата ожидаемого выхода из отпуска");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("endAkademDateStr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("REAL_END_AKADEM_DATE");
        column.setText("Дата фактического выхода из отпуска");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("realEndAkademDateStr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("VK_STATUS");
        column.setText("Статус обучения в ВУЦ");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("vkStatus"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("BEGIN_WAR_DATE");
        column.setText("Дата начала обучения в ВУЦ");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("beginWarDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("END_WAR_DATE");
        column.setText("Дата планового окончания обучения в ВУЦ");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("endWarDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("REAL_END_WAR_DATE");
        column.setText("Дата фактического окончания обучения в ВУЦ");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("realEndWarDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("WAR_PROGRAM");
        column.setText("Обучается по программе военной подготовки");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("warProgram"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("REASON_END_WAR");
        column.setText("Причина расторжения контракта (ВУЦ)");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("reasonEndWar"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("DISMISSAL_DATE");
        column.setText("Дата отчисления");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("dismissalDate"));
        column.setCellFactory(new LabelCF());
        columns.add(column);
        column.setSouthNode(getStatisticPane("DISMISSAL_DATE"));

        column = new TableColumn2<>();
        column.setId("ORDER_DISMISSAL");
        column.setText("Приказ об отчислении, №");
        column.setCellValueFactory(new PropertyValueFactory<>("orderDismissal"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("ORDER_DISMISSAL_DATE");
        column.setText("Приказ об отчислении, дата");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("orderDismissalDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("REASON_DISMISSAL");
        column.setText("Причина отчисления");
        column.setCellValueFactory(new PropertyValueFactory<>("reasonDismissal"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("VAK");
        column.setText("Код и наименование научной специальности по классификации ВАК РФ");
        column.setPrefWidth(200);
        column.setCellValueFactory(new PropertyValueFactory<>("vak"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("SOVET_ORG");
        column.setText("Наименование организации, на базе которой создан совет");
        column.setCellValueFactory(new PropertyValueFactory<>("sovetOrg"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("SOVET_SHIFR");
        column.setText("Шифр совета по защите диссертаций");
        column.setCellValueFactory(new PropertyValueFactory<>("sovetShifr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("SOVET_NUM");
        column.setText("Номер приказа о создании совета");
        column.setCellValueFactory(new PropertyValueFactory<>("sovetNum"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("SOVET_DATE");
        column.setText("Дата приказа о создании совета");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("sovetDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("N26_GIVE_DATE");
        column.setText("Справка на отсрочку от призыва, дата выдачи");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("n26GiveDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("N26_FORM_NUM");
        column.setText("Справка на отсрочку от призыва, №");
        column.setPrefWidth(100);
        column.setCellValueFactory(new PropertyValueFactory<>("n26FormNum"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("N26_CREATE_DATE");
        column.setText("Справка на отсрочку от призыва, дата справки");
        column.setPrefWidth(100);
        column.getStyleClass().add("alignment-center");
        column.setCellValueFactory(new PropertyValueFactory<>("n26CreateDate"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        column = new TableColumn2<>();
        column.setId("STUDENT_NAPR");
        column.setText("Код и наименование специальности по ОКСО");
        column.setCellValueFactory(new PropertyValueFactory<>("studentNapr"));
        column.setCellFactory(new LabelCF());
        column.setVisible(false);
        columns.add(column);

        // All columns are added in one call; FIO is then pinned as the fixed column.
        employeesTable.getColumns().addAll(columns);

        employeesTable.getFixedColumns().add(fioColumn);

        // Only columns that are not filter columns get wrapped headers.
        employeesTable.getColumns().forEach(c -> {
            if (!(c instanceof FilteredTableColumn)) {
                Renderer.wrapColumnHeader(c, true);
            }
        });

        // Map from id to column in default order, kept even for columns later left out of the
        // table, so the settings dialog and applyColumnsSettings can still find them; a duplicate
        // id would keep the first column.
        allTableColumns = employeesTable.getColumns().stream()
                .collect(Collectors.toMap(TableColumnBase::getId, Function.identity(), (c1, c2) -> c1, LinkedHashMap::new));

        // Default visible set, used as is when no saved layout exists.
        visibleTableColumns = employeesTable.getColumns().stream().filter(TableColumnBase::isVisible).toList();

        // Runs before the change listener is attached, so restoring the layout does not save it
        // again.
        applyColumnsSettings();

        // Only changes that report a replacement save the layout; width and visibility changes are
        // saved later, after the settings dialog is applied or on close. The loop stops at the
        // first replacement so one change saves once.
        employeesTable.getColumns().addListener((ListChangeListener<TableColumn<?, ?>>) change -> {
            while (change.next()) {
                if (change.wasReplaced()) {
                    saveColumnsSettings();
                    break;
                }
            }
        });
    }

    /**
     * Reads the saved layout as entries id:visible:width joined by semicolons, for example
     * FIO:true:170.0;MALE:false:70.0. A blank setting keeps the default layout. Otherwise the
     * table is rebuilt in the saved order: unknown ids are skipped, and columns missing from the
     * setting are left out of the table though they stay in allTableColumns. Any parse error is
     * logged, leaving the columns added before it.
     */
    private void applyColumnsSettings() {

        try {
            final String paramValue = settingsService.getAppSettingsByName("employees-list_columns");
            if (StringUtils.isBlank(paramValue)) return;
            // The table is cleared only after a non-blank setting is read; from here on, only
            // columns named in the setting come back.
            employeesTable.getColumns().clear();
            List.of(paramValue.split(";")).forEach(columnSetting -> {
                String[] triplet = columnSetting.split(":");
                String colId = triplet[0];
                if (allTableColumns.containsKey(colId)) {
                    final TableColumn<EmployeesListItemDto, ?> col = allTableColumns.get(colId);
                    // An entry needs all three parts; width is parsed as a double, and
                    // Boolean.parseBoolean treats any text other than true, ignoring case, as
                    // hidden.
                    col.setPrefWidth(Double.parseDouble(triplet[2]));
                    col.setVisible(Boolean.parseBoolean(triplet[1]));
                    employeesTable.getColumns().add(col);
                }
            });
            visibleTableColumns = employeesTable.getColumns()
                    .stream()
                    .filter(TableColumnBase::isVisible)
                    .toList();
            // Selected columns depend on the rebuilt visible list, so they are set after it.
            viewModel.setSelectedColumns(getColumnsForSelect());
            employeesTable.refresh();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Writes the current order, visibility and actual width, so a column 170.6 pixels wide is
     * saved and later restored as a preferred width of 170.6. The visible and selected column
     * lists are rebuilt even if writing fails.
     */
    private void saveColumnsSettings() {

        try {
            settingsService.saveAppSettings("employees-list_columns",
                    employeesTable.getColumns()
                            .stream()
                            .map(c -> c.getId() + ":" + c.isVisible() + ":" + c.getWidth())
                            .collect(Collectors.joining(";")));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        visibleTableColumns = employeesTable.getColumns()
                .stream()
                .filter(TableColumnBase::isVisible)
                .toList();
        viewModel.setSelectedColumns(getColumnsForSelect());
    }

    /**
     * Posts a null selection and leaves the event bus at once, so no further events reach this
     * controller; resetting a saved report set and saving the column layout run in a later pulse.
     * A saved set therefore lasts only while the list is open.
     */
    public void onCloseRequest(Event e) {
        Platform.runLater(() -> {
            if (cardsSetSaved.get()) {
                employeesListService.resetPersonalCardsSet();
            }
            saveColumnsSettings();
        });
        FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(null));
        FxApplication.fxEventBus.unregister(this);
    }

    /**
     * Filters from the event replace the view model's filters, then everything reloads from offset
     * 0.
     */
    @Subscribe
    public void onEmployeesListFiltersDefined(EmployeesListFiltersDefinedEvent event) {
        viewModel.setFilters(event.getData());
        reload();
    }

    /**
     * Counts the new card toward the demo limit and reloads so the card shows up.
     */
    @Subscribe
    public void onPersonalCardCreated(PersonalCardCreatedEvent event) {
        if (isDemo) {
            demoCounter++;
        }
        reload();
    }

    /**
     * Replaces default arrow-key movement; other keys are not consumed and keep their default
     * handling. Arrow keys are always consumed, even at the first or last row or column, so the
     * table never moves focus on its own.
     */
    private class KeyPressedEventHandler implements EventHandler<KeyEvent> {

        @Override
        public void handle(KeyEvent keyEvent) {

            switch (keyEvent.getCode()) {
                case UP -> {
                    // UP and DOWN keep the current column, except when it is the last visible
                    // column, where the whole row is selected instead. Example with five visible
                    // columns: focus at index 2 moves to the same cell one row up, while focus at
                    // index 4 selects the entire row above.
                    final TablePosition pos = employeesTable.getFocusModel().getFocusedCell();
                    if (pos.getRow() > 0) {
                        int col = visibleTableColumns.indexOf(pos.getTableColumn());
                        employeesTable.scrollTo(pos.getRow() - 1);
                        if (col < visibleTableColumns.size() - 1) {
                            employeesTable.getSelectionModel().clearAndSelect(pos.getRow() - 1, pos.getTableColumn());
                        } else {
                            employeesTable.getSelectionModel().clearAndSelect(pos.getRow() - 1);
                        }
                    }
                    keyEvent.consume();
                }
                case DOWN -> {
                    final TablePosition pos = employeesTable.getFocusModel().getFocusedCell();
                    // The lower bound is the last loaded row; rows beyond it have not been fetched
                    // yet.
                    if (pos.getRow() < employeesTable.getItems().size() - 1) {
                        int col = visibleTableColumns.indexOf(pos.getTableColumn());
                        employeesTable.scrollTo(pos.getRow() + 1);
                        if (col < visibleTableColumns.size() - 1) {
                            employeesTable.getSelectionModel().clearAndSelect(pos.getRow() + 1, pos.getTableColumn());
                        } else {
                            employeesTable.getSelectionModel().clearAndSelect(pos.getRow() + 1);
                        }
                    }
                    keyEvent.consume();
                }
                case LEFT -> {
                    final TablePosition pos = employeesTable.getFocusModel().getFocusedCell();
                    // LEFT and RIGHT move along the visibleTableColumns snapshot and scroll the
                    // new column into view; at the first or last index nothing changes.
                    int col = visibleTableColumns.indexOf(pos.getTableColumn());
                    if (col > 0) {
                        employeesTable.scrollToColumn(visibleTableColumns.get(col - 1));
                        employeesTable.getSelectionModel().clearAndSelect(pos.getRow(), visibleTableColumns.get(col - 1));
                    }
                    keyEvent.consume();
                }
                case RIGHT -> {
                    final TablePosition pos = employeesTable.getFocusModel().getFocusedCell();
                    int col = visibleTableColumns.indexOf(pos.getTableColumn());
                    if (col < visibleTableColumns.size() - 1) {
                        employeesTable.scrollToColumn(visibleTableColumns.get(col + 1));
                        employeesTable.getSelectionModel().clearAndSelect(pos.getRow(), visibleTableColumns.get(col + 1));
                    }
                    keyEvent.consume();
                }
            }
        }
    }

    /**
     * A primary click with a focused row posts a PersonalCardSelectedEvent with that row's id; a
     * double click first opens the card through edit and still posts the selection. Every click
     * returns focus to the table.
     */
    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent mouseEvent) {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY) &&
                    employeesTable.getSelectionModel().getFocusedIndex() >= 0) {
                if (mouseEvent.getClickCount() == 2) {
                    edit();
                }
                final EmployeesListItemDto listItemDto =
                        employeesTable.getItems().get(employeesTable.getSelectionModel().getFocusedIndex());
                FxApplication.fxEventBus.post(new PersonalCardSelectedEvent(listItemDto.getPersId()));
            }
            employeesTable.requestFocus();
        }
    }

    /**
     * Fetches one page. Selected columns, filters and sort are read from the view model when call
     * runs on the worker thread. Cancellation is checked once before the query, and a task
     * cancelled by then returns an empty list.
     */
    private class GetTableRowsDataTask extends Task<List<EmployeesListItemDto>> {

        private final int offset;
        private final int limit;

        @Override
        protected List<EmployeesListItemDto> call() {
            StopWatch watch = new StopWatch();
            watch.start();
            var rowsData = Collections.<EmployeesListItemDto>emptyList();
            if (!isCancelled()) {
                // join blocks this worker until the service future completes; a failure there
                // surfaces as a CompletionException, which fails the task and reaches its onFailed
                // handler.
                rowsData = employeesListService.getEmployeesList(
                        viewModel.getSelectedColumns(),
                        viewModel.getAllFilters(),
                        viewModel.getSortColumn(),
                        viewModel.getSortAsc(),
                        offset, limit).join();
            }
            watch.stop();
            // getTime with seconds truncates, so a 900 ms query logs 0.
            log.debug("Время получения данных (секунд): " + watch.getTime(TimeUnit.SECONDS));
            return rowsData;
        }

        public GetTableRowsDataTask(final int offset, final int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }

    /**
     * Same pattern as the rows task but without paging: the ids of all matching cards in the
     * current sort order.
     */
    private class GetEmployeesListTask extends Task<List<Integer>> {

        @Override
        protected List<Integer> call() throws Exception {
            var employeesList = Collections.<Integer>emptyList();
            if (!isCancelled()) {
                employeesList = employeesListService.getEmployeesList(
                        viewModel.getAllFilters(),
                        viewModel.getSortColumn(),
                        viewModel.getSortAsc()).join();
            }
            return employeesList;
        }
    }

    /**
     * Builds the report from the visible columns and the current filters and sort, then opens the
     * file with the desktop's default handler: cmd /c on Windows, xdg-open on Linux, open on
     * macOS, and nothing on other systems.
     */
    private class ReportTask extends Task<Void> {

        @Override
        protected Void call() throws Exception {

            // The three lists run in parallel over visibleTableColumns: header text from user
            // data, width truncated to int so 170.6 becomes 170, and the id.
            final String reportFileName =
                    employeesListService.createEmployeesListReport(
                            visibleTableColumns.stream().map(c -> (String)c.getUserData()).toList(),
                            visibleTableColumns.stream().map(c -> (int)c.getWidth()).toList(),
                            visibleTableColumns.stream().map(TableColumnBase::getId).toList(),
                            viewModel.getAllFilters(),
                            viewModel.getSortColumn(),
                            viewModel.getSortAsc());

            if (SystemUtils.IS_OS_WINDOWS) {
                // exec starts the opener without waiting for it or reading its output.
                Runtime.getRuntime().exec(new String[]{"cmd", "/c", reportFileName});
            } else if (SystemUtils.IS_OS_LINUX) {
                Runtime.getRuntime().exec(new String[]{"xdg-open", reportFileName});
            } else if (SystemUtils.IS_OS_MAC) {
                Runtime.getRuntime().exec(new String[]{"open", reportFileName});
            }
            return null;
        }
    }

    /**
     * Collects the seven totals shown in column footers. One filters list is read first, so all
     * six queries see the same criteria.
     */
    private class StatisticsTask extends Task<Map<String, String>> {

        @Override
        protected Map<String, String> call() {

            StopWatch watch = new StopWatch();
            watch.start();
            final Map<String, String> statMap = new HashMap<>();
            final List<SearchFilter> allFilters = viewModel.getAllFilters();
            final var nullResult = CompletableFuture.completedFuture(0);
            // The six queries are started together and run concurrently; cancellation is checked
            // before each start, and a skipped one is replaced by a completed future of 0.
            final var future1 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("FIO", allFilters)
                    : nullResult;
            final var future2 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("W_DEND", allFilters)
                    : nullResult;
            final var future3 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("WUCHET2_IS_WORK", allFilters)
                    : nullResult;
            final var future4 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("HAS_WUCHET1", allFilters)
                    : nullResult;
            final var future5 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("OUT_DATE", allFilters)
                    : nullResult;
            final var future6 = !isCancelled()
                    ? employeesListService.getEmployeesListStatistics("DISMISSAL_DATE", allFilters)
                    : nullResult;

            // Waits for all six only when not cancelled; the joins below still wait for any query
            // that was already started.
            if (!isCancelled()) {
                final CompletableFuture<Void> groupFuture =
                        CompletableFuture.allOf(future1, future2, future3, future4, future5, future6);
                groupFuture.join();
            }

            statMap.put("FIO", String.valueOf(future1.join()));
            statMap.put("W_DEND", String.valueOf(future2.join()));
            statMap.put("WUCHET2_IS_WORK", String.valueOf(future3.join()));
            statMap.put("HAS_WUCHET1", String.valueOf(future4.join()));
            statMap.put("OUT_DATE", String.valueOf(future5.join()));
            statMap.put("DISMISSAL_DATE", String.valueOf(future6.join()));
            // Derived, not queried: with 120 cards in total and 45 in WUCHET2_IS_WORK it is 75.
            statMap.put("NOT_WUCHET2_IS_WORK", String.valueOf(future1.join() - future3.join()));
            watch.stop();
            log.debug("Время сбора статистики (секунд): " + watch.getTime(TimeUnit.SECONDS));
            return statMap;
        }
    }
}
