/*
 * Shows the event log as a server-paged, server-sorted table with a details pane on the right, and
 * lets users delete selected events and print reports if their authorities allow it. Setup happens
 * only in init(context), which the caller must call after FXML loading. It reads the authorities,
 * creates the view model, builds the controls and then the bindings. Every load goes through
 * updateEventLogTableRowsData, which fetches one page using the view model's filter, sort column,
 * sort direction and current page. Page changes, sorting, filter changes from the modal filter
 * dialog (which edits the same view model) and deletions all end up calling it.
 */
package ru.dalmenix.granvur.controller.admin;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Pagination;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.SystemUtils;
import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.tableview2.TableColumn2;
import org.controlsfx.control.tableview2.TableView2;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormUniversalController;
import ru.dalmenix.granvur.model.dto.EventLogDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.service.EventLogService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.viewmodel.EventLogViewModel;

@Slf4j
public class EventLogController implements Initializable
{
    @FXML
    private BorderPane eventLogPane;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button filterBtn;
    @FXML
    private MenuButton printBtn;
    @FXML
    private Label totalEvents;
    @FXML
    private Pagination eventLogTablePagination;

    /**
     * These three nodes are built in code by initControls, not injected from FXML.
     */
    private MasterDetailPane masterDetailPane;
    private TableView2<EventLogDto> eventLogTable;
    private VBox eventDetailsPane;

    private ApplicationContext context;
    private EventLogService eventLogService;
    private EventLogViewModel viewModel;

    /**
     * Both flags are read once in init, so later changes to the user's authorities are not seen by
     * this screen.
     */
    private boolean authorityAdmin;
    private boolean authorityPrint;

    /**
     * Left empty on purpose: all wiring needs the Spring context, so it happens in init, and until
     * then the service, view model and table are null.
     */
    @Override public void initialize (URL location, ResourceBundle resources) { }
    public void init (ApplicationContext context)
    {
        // With a null context nothing is set up, and the table, service and view model stay null.
        if (Objects.isNull(context))
        {
            return;
        }
        this.context = context;
        eventLogService = context.getBean(EventLogService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityAdmin = securityContext.hasAuthority("ADMIN");
        this.authorityPrint = securityContext.hasAuthority("PRINT");

        viewModel = new EventLogViewModel();
        // Setting a new filter from the dialog invalidates the property and resets to page 0
        // through reload. The invalidation listener fires again only after the value has been
        // read, and the following load reads it.
        viewModel.getEventLogFilter().addListener((InvalidationListener) filter -> reload());

        // initControls must run before setBindings, because setBindings binds to the table that
        // initControls creates.
        initControls();
        setBindings();
    }

    private void initControls ()
    {
        initEventLogTableView();
        initMasterDetailPane();
        eventLogPane.setCenter(masterDetailPane);

        // Initial states only. For admins, setBindings then binds deleteBtn, so from then on it
        // cannot be set directly.
        deleteBtn.setDisable(!this.authorityAdmin);
        printBtn.setDisable(!this.authorityPrint);
    }

    private void setBindings ()
    {
        // Only admins get the selection binding. For everyone else deleteBtn stays disabled as set
        // in initControls.
        if (this.authorityAdmin)
        {
            deleteBtn.disableProperty().bind(eventLogTable.getSelectionModel().selectedItemProperty().isNull());
        }
    }

    private void initEventLogTableView ()
    {
        eventLogTable = new TableView2<>();
        eventLogTable.setId("eventLogTable");
        createTableViewColumns();
        eventLogTable.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        // Multiple selection lets delete remove several events at once, while the details pane
        // fills only for a single selected row.
        eventLogTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        eventLogTable.setOnMouseClicked(new MouseClickedEventHandler());
        // Sorting is not done locally. The policy records the chosen column in the view model and
        // reloads the page from the service.
        eventLogTable.setSortPolicy(tableView -> applySortOrder());
        eventLogTable.setItems(viewModel.getTableRowsData());

        // The page index lives in the view model, so reload can reset it to 0 and the pagination
        // control follows.
        eventLogTablePagination.currentPageIndexProperty().bindBidirectional(viewModel.getCurrentPage());
        // Every page change triggers a deferred reload of that page.
        eventLogTablePagination.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(this::updateEventLogTableRowsData));
        // Deferred so the first load runs after init has finished wiring everything.
        Platform.runLater(this::updateEventLogTableRowsData);
    }

    private boolean applySortOrder ()
    {
        // Returns false when the table has no rows, so sorting an empty page never reaches the
        // service.
        if (eventLogTable.getItems().isEmpty())
        {
            return false;
        }
        if (eventLogTable.getSortOrder().isEmpty())
        {
            // Null column and direction tell the service that no sort was chosen.
            viewModel.setSortColumn(null);
            viewModel.setSortAsc(null);
        }
        else
        {
            // Only the first column in the sort order is used, and any secondary sort columns are
            // ignored. The column id, not its header text, is what reaches the service as the sort
            // key.
            @SuppressWarnings("unchecked") TableColumn<EventLogDto, ?> column = (TableColumn<EventLogDto, ?>) eventLogTable.getSortOrder().get(0);
            viewModel.setSortColumn(column.getId());
            // For example, sorting "Событие" ascending stores sortColumn "eventType.name" with
            // sortAsc true.
            viewModel.setSortAsc(column.getSortType().equals(TableColumn.SortType.ASCENDING));
        }

        // Reloads the current page with the new order and does not reset to page 0.
        updateEventLogTableRowsData();
        return true;
    }

    private void createTableViewColumns ()
    {
        LinkedList<TableColumn2<EventLogDto, ?>> columns = new LinkedList<>();

        TableColumn2<EventLogDto, String> rowHeader = new TableColumn2<>();
        // Row numbers continue across pages: page index × 60 plus the 1-based position on the
        // page. For example, the first row of page index 2 shows 2 × 60 + 1 = 121.
        rowHeader.setCellValueFactory(row -> new ReadOnlyObjectWrapper<>(String.valueOf(row.getTableView().getItems().indexOf(row.getValue()) +
                1 + viewModel.getCurrentPage().get() * EventLogViewModel.ITEMS_PER_PAGE)));
        eventLogTable.setRowHeader(rowHeader);
        eventLogTable.setRowHeaderVisible(true);
        eventLogTable.setRowHeaderWidth(50);

        TableColumn2<EventLogDto, String> eventDateTableColumn = new TableColumn2<>();
        eventDateTableColumn.setId("eventDate");
        eventDateTableColumn.setText("Дата и время события");
        eventDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("eventDate"));
        eventDateTableColumn.setPrefWidth(170);
        columns.add(eventDateTableColumn);

        TableColumn2<EventLogDto, String> eventTypeTableColumn = new TableColumn2<>();
        // The id is a property path rather than "eventType" because ids are passed to the service
        // as sort keys.
        eventTypeTableColumn.setId("eventType.name");
        eventTypeTableColumn.setText("Событие");
        eventTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("eventType"));
        eventTypeTableColumn.setPrefWidth(250);
        columns.add(eventTypeTableColumn);

        TableColumn2<EventLogDto, Integer> persNumbT2TableColumn = new TableColumn2<>();
        persNumbT2TableColumn.setId("persNumbT2");
        persNumbT2TableColumn.setText("Рег. номер карточки");
        persNumbT2TableColumn.setCellValueFactory(new PropertyValueFactory<>("persNumbT2"));
        persNumbT2TableColumn.setPrefWidth(120);
        columns.add(persNumbT2TableColumn);

        TableColumn2<EventLogDto, String> persFioTableColumn = new TableColumn2<>();
        persFioTableColumn.setId("persFio");
        persFioTableColumn.setText("Субъект персональных данных");
        persFioTableColumn.setCellValueFactory(new PropertyValueFactory<>("persFio"));
        persFioTableColumn.setPrefWidth(250);
        columns.add(persFioTableColumn);

        TableColumn2<EventLogDto, String> userLoginTableColumn = new TableColumn2<>();
        userLoginTableColumn.setId("userLogin");
        userLoginTableColumn.setText("Пользователь");
        userLoginTableColumn.setCellValueFactory(new PropertyValueFactory<>("userLogin"));
        userLoginTableColumn.setPrefWidth(150);
        columns.add(userLoginTableColumn);

        eventLogTable.getColumns().addAll(columns);
        eventLogTable.getColumns().forEach(c -> Renderer.wrapColumnHeader(c, true));
        // The report task reads column user data and widths in list order, and disabling
        // reordering keeps that order fixed.
        eventLogTable.getColumns().forEach(c -> c.setReorderable(false));
    }

    private void initMasterDetailPane ()
    {
        // The table is the master node and the details VBox sits on the right, shown from the
        // start.
        masterDetailPane = new MasterDetailPane();
        masterDetailPane.setMasterNode(eventLogTable);

        eventDetailsPane = new VBox();
        eventDetailsPane.setPadding(new Insets(16, 16, 16, 16));
        masterDetailPane.setDetailNode(eventDetailsPane);
        masterDetailPane.setDetailSide(Side.RIGHT);
        masterDetailPane.setShowDetailNode(true);
    }

    private void updateEventLogTableRowsData ()
    {
        // Clearing first keeps the details pane from showing a row from the previous page. For
        // admins, the cleared selection also disables deleteBtn through its binding.
        eventLogTable.getSelectionModel().clearSelection();
        eventDetailsPane.getChildren().clear();

        // Sorting and paging happen in the service, not in the table.
        Page<EventLogDto> page = eventLogService.getEventsList(viewModel.getEventLogFilter().get(), viewModel.getSortColumn(), viewModel.getSortAsc(),
                viewModel.getCurrentPage().get(), EventLogViewModel.ITEMS_PER_PAGE);
        viewModel.updateTableRowsData(page.getContent());
        eventLogTable.refresh();
        // totalEvents counts matching events on all pages, not just rows on this page. For
        // example, 125 matches at 60 per page give 3 pages. With no matches there are 0 pages, so
        // the pagination control is disabled.
        totalEvents.setText(String.valueOf(page.getTotalElements()));
        eventLogTablePagination.setPageCount(page.getTotalPages());
        eventLogTablePagination.setDisable(page.getTotalPages() == 0);
    }

    @FXML
    private void reload ()
    {
        // если сбросить текущую страницу в 0, то перезагрузка данных выполнится автоматически
        // если не изменилась, то перезагрузку нужно сделать принудительно
        if (viewModel.getCurrentPage().get() == 0)
        { Platform.runLater(this::updateEventLogTableRowsData); }
        else
        { viewModel.getCurrentPage().set(0); }
    }

    @FXML
    private void delete ()
    {
        // Nothing happens without a selection. For admins the button is disabled in that case
        // anyway.
        if (eventLogTable.getSelectionModel().isEmpty()) return;

        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенные события?");
        // Only OK_DONE goes ahead. Cancelling or closing the dialog leaves the selection
        // untouched.
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE))
        {
            // The ids are captured now, at confirmation time, because the reload that follows
            // clears the selection.
            List<Integer> idForDelete = eventLogTable.getSelectionModel().getSelectedItems().stream().map(EventLogDto::getEventId).toList();
            // The deletion runs later on the FX thread. An AccessDeniedException means the account
            // lacks delete rights, and any other error is logged and reported.
            Platform.runLater(() ->
            {
                try
                {
                    eventLogService.deleteEvents(idForDelete);
                    // After a successful delete the log returns to page 0 through reload.
                    reload();
                }
                catch (AccessDeniedException e)
                {
                    DialogsUtil.showInformDialog("В вашей учетной записи нет права на удаление событий журнала. Доступен только просмотр.");
                }
                catch (Exception e)
                {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    @FXML
    private void printAct ()
    {
        FormUniversalController formController = new FormUniversalController();
        // The act is generated from the current filter only. Sort order and page do not take part.
        formController.init(context, "personalDataRemovalAct", viewModel.getEventLogFilter().get());
        formController.preGenerate();
    }

    @FXML
    private void printEventLog ()
    {
        ReportTask task = new ReportTask();
        task.setOnFailed(workerStateEvent -> Platform.runLater(() ->
        {
            Throwable e = workerStateEvent.getSource().getException();
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
        }));
        // The report is built on a pool thread, off the FX thread, with the caller's security
        // context, so its event is logged with the user. Failures are logged and shown in a dialog
        // on the FX thread.
        CompletableFuture.runAsync(new DelegatingSecurityContextRunnable(task));
    }

    @FXML
    private void showTableFilter ()
    {
        try
        {
            Stage stage = new Stage();
            // The dialog is modal to the window holding filterBtn, and showAndWait blocks until it
            // closes. Applying a filter there triggers the reload through the filter listener set
            // up in init.
            Window owner = filterBtn.getScene().getWindow();
            stage.initOwner(owner);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setTitle("Фильтр журнала событий");

            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/admin/event_log_filter.fxml"));
            stage.setScene(new Scene(fxmlLoader.load()));
            stage.sizeToScene();
            stage.setResizable(false);

            EventLogFilterController controller = fxmlLoader.getController();
            controller.init(context, viewModel);
            stage.showAndWait();
        }
        catch (Exception e)
        {
            // Load failures are only logged, and the user sees no dialog.
            log.error(e.getMessage(), e);
        }
    }

    private void setDetailsText ()
    {
        if (eventLogTable.getSelectionModel().isEmpty()) return;
        // With several rows selected the pane keeps its previous content, and with exactly one it
        // shows that event's details.
        if (eventLogTable.getSelectionModel().getSelectedItems().size() != 1) return;

        EventLogDto eventLogDto = eventLogTable.getSelectionModel().getSelectedItem();
        eventDetailsPane.getChildren().clear();
        Label detailsText = new Label();
        detailsText.setWrapText(true);
        detailsText.setText(eventLogDto.getEventDetails());
        eventDetailsPane.getChildren().add(detailsText);
    }

    /**
     * Any mouse button returns focus to the table, and only a primary click updates the details.
     * Keyboard selection changes do not refresh the pane.
     */
    private class MouseClickedEventHandler implements EventHandler<MouseEvent>
    {
        @Override
        public void handle (MouseEvent mouseEvent)
        {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY))
            {
                setDetailsText();
            }
            eventLogTable.requestFocus();
        }
    }

    private class ReportTask extends Task<Void>
    {
        @Override protected Void call () throws Exception
        {
            // The report gets each column's user data as a String, its width truncated to int, and
            // the current filter and sort. No page or page size is passed.
            String reportFileName = eventLogService.createEventLogReport(
                    eventLogTable.getColumns().stream().map(c -> (String) c.getUserData()).toList(),
                    eventLogTable.getColumns().stream().map(c -> (int) c.getWidth()).toList(),
                    viewModel.getEventLogFilter().get(),
                    viewModel.getSortColumn(), viewModel.getSortAsc());
            // Opens the created file with the system handler: "cmd /c" on Windows, xdg-open on
            // Linux, open on macOS. On other systems the file is created but not opened, and the
            // started process is not waited on.
            if (SystemUtils.IS_OS_WINDOWS)
            {
                Runtime.getRuntime().exec(new String[]{"cmd", "/c", reportFileName});
            }
            else if (SystemUtils.IS_OS_LINUX)
            {
                Runtime.getRuntime().exec(new String[]{"xdg-open", reportFileName});
            }
            else if (SystemUtils.IS_OS_MAC)
            {
                Runtime.getRuntime().exec(new String[]{"open", reportFileName});
            }
            return null;
        }
    }
}
