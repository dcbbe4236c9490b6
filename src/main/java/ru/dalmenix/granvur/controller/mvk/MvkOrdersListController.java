/*
 * Shows every MVK order in a table and opens each order in its own tab of the main tab pane. init
 * must run before anything else: it takes the service and the EDIT authority from the Spring
 * context, fills the table, and then disables or binds the buttons. Add, edit and a double click
 * on a row all go through edit, which reuses an open tab with the same id or loads the order form
 * into a new one. Delete and reload call the service on a later pass of the FX thread and then
 * swap in a freshly fetched list.
 */
package ru.dalmenix.granvur.controller.mvk;

import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;
import ru.dalmenix.granvur.service.MvkOrderService;
import ru.dalmenix.granvur.view.CheckBoxReadOnlyCF;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.viewmodel.MvkOrderViewModel;

public class MvkOrdersListController {

    private static final Logger log = LoggerFactory.getLogger(MvkOrdersListController.class);

    @FXML
    private Button addBtn;
    @FXML
    private Button editBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button reloadBtn;

    @FXML
    private TableView<MvkOrderDto> mvkOrderTableView;
    @FXML
    private TableColumn<MvkOrderDto, String> docNumberTableColumn;
    @FXML
    private TableColumn<MvkOrderDto, String> docDateTableColumn;
    @FXML
    private TableColumn<MvkOrderDto, String> callNumberTableColumn;
    @FXML
    private TableColumn<MvkOrderDto, Boolean> zaprosTableColumn;

    private TabPane mainTabPane;
    private ApplicationContext context;
    private MvkOrderService mvkOrderService;
    /**
     * Read once in init; when false, the add, delete and reload buttons stay disabled for the life
     * of this view.
     */
    private boolean authorityEdit;

    /**
     * Returns without doing anything if either argument is null, which leaves the service and tab
     * pane unset for every later handler.
     */
    public void init(ApplicationContext context, TabPane mainTabPane) {
        if (Objects.isNull(context) || Objects.isNull(mainTabPane)) return;
        this.context = context;

        mvkOrderService = context.getBean(MvkOrderService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityEdit = securityContext.hasAuthority("EDIT");

        this.mainTabPane = mainTabPane;

        initControls();
        setBindings();

        // The notice comes after the controls are set up, so the read-only state is already in
        // place when the user sees it.
        if (!authorityEdit) FormsUtil.showNotAuthorizedInfo();
    }

    private void initControls() {
        initTableView();

        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {
        // Delete is bound only for editors: disableControls has already disabled it for other
        // users, and a binding here would enable it again as soon as a row was selected.
        if (authorityEdit) {
            deleteBtn.disableProperty().bind(mvkOrderTableView.getSelectionModel().selectedItemProperty().isNull());
        }
        // Edit is bound for every user, so read-only users can still open an order to view it.
        editBtn.disableProperty().bind(mvkOrderTableView.getSelectionModel().selectedItemProperty().isNull());
    }

    private void initTableView() {
        mvkOrderTableView.setItems(FXCollections.observableList(mvkOrderService.getMvkOrdersList()));
        mvkOrderTableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        mvkOrderTableView.setOnMouseClicked(new MouseClickedEventHandler());

        docNumberTableColumn.setCellValueFactory(new PropertyValueFactory<>("docNumber"));
        docDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("docDateStr"));
        docDateTableColumn.getStyleClass().add("alignment-center");
        callNumberTableColumn.setCellValueFactory(new PropertyValueFactory<>("callNumber"));
        zaprosTableColumn.setCellValueFactory(new PropertyValueFactory<>("zapros"));
        zaprosTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        zaprosTableColumn.getStyleClass().add("alignment-center");

        mvkOrderTableView.getColumns().forEach(c -> Renderer.wrapColumnHeader(c, true));
        // Column reordering is turned off so the columns stay in the order the FXML gives them.
        mvkOrderTableView.getColumns().forEach(column -> column.setReorderable(false));
    }

    private void disableControls() {
        addBtn.setDisable(true);
        deleteBtn.setDisable(true);
        reloadBtn.setDisable(true);
    }

    @FXML
    private void add(ActionEvent actionEvent) {
        // Goes through edit, which treats the call as a new order because the event source is
        // addBtn.
        edit(actionEvent);
    }

    @FXML
    private void edit(ActionEvent actionEvent) {
        // The double-click handler passes null, so a missing event means "open the selected row".
        Button btn = Objects.nonNull(actionEvent) ? (Button) actionEvent.getSource() : null;
        boolean isNew = Objects.nonNull(btn) && btn.equals(addBtn);
        MvkOrderDto item = !isNew ? mvkOrderTableView.getSelectionModel().getSelectedItem() : null;
        // Nothing is selected, so there is nothing to open.
        if (!isNew && Objects.isNull(item)) return;
        Integer mvkOrderId = !isNew ? item.getId() : null;

        // The tab id is the duplicate guard, e.g. order 42 gets "MvkOrder_42". Only one unsaved
        // new-order tab can exist at a time, because every new one gets "MvkOrder_new".
        String tabId = !isNew ? "MvkOrder_" + mvkOrderId : "MvkOrder_new";
        Optional<Tab> openedTab = mainTabPane.getTabs().stream().filter(tab -> tab.getId().equals(tabId)).findFirst();
        if (openedTab.isPresent()) {mainTabPane.getSelectionModel().select(openedTab.get()); return;}

        String tabTitle = !isNew ? "Постановление МВК " + (StringUtils.isNotBlank(item.getDocNumber()) ? item.getDocNumber() : "") : "Новое постановление МВК";

        var fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/initial_vur_data/mvk_order.fxml"));
        var tab = new Tab(tabTitle);

        tab.setClosable(true);
        // The controller is looked up when the close request fires, not now. By then load has
        // created it, and its saveDialog decides whether the tab closes.
        tab.setOnCloseRequest(e -> ((MvkOrderController) fxmlLoader.getController()).saveDialog(e));
        tab.setId(tabId);

        try {
            tab.setContent(fxmlLoader.load());

            MvkOrderController controller = fxmlLoader.getController();

            MvkOrderDto mvkOrder = !isNew ? mvkOrderService.getMvkOrderById(mvkOrderId) : new MvkOrderDto();
            MvkOrderViewModel viewModel = new MvkOrderViewModel(mvkOrder);

            // The tab is added and selected only after the form controller is initialised, so a
            // load or init failure leaves the tab pane unchanged.
            controller.init(context, tab, viewModel);

            mainTabPane.getTabs().add(tab);
            mainTabPane.getSelectionModel().select(tab);
        } catch (Exception e) {
            log.error(tabTitle + " tab не загружен", e);
            // After logging, the failure is rethrown unchecked to the FXML action caller.
            throw new RuntimeException(e);
        }
    }

    @FXML
    private void delete() {
        if (mvkOrderTableView.getSelectionModel().isEmpty()) return;
        Integer mvkOrderId = mvkOrderTableView.getSelectionModel().getSelectedItem().getId();

        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенное постановление МВК?");
        // Only the OK_DONE button deletes; closing the dialog or cancelling leaves the order
        // alone.
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
            // The id is read before the dialog opens, so the order that is deleted is the one that
            // was selected when the button was pressed.
            Platform.runLater(() -> {
                try {
                    mvkOrderService.deleteMvkOrder(mvkOrderId);
                    // reload schedules its own runLater, so the refreshed list appears one FX
                    // pulse after the delete. If the delete throws, no reload happens and the
                    // table keeps its old rows.
                    reload();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                }
            });
        }
    }

    @FXML
    private void reload() {
        Platform.runLater(() -> {
            try {
                // The whole item list is replaced with a new server fetch rather than updating
                // rows in place.
                mvkOrderTableView.setItems(FXCollections.observableList(mvkOrderService.getMvkOrdersList()));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при получении данных.");
            }
        });
    }

    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent mouseEvent) {
            // A double primary click opens the selected order. A focused index of -1 means the
            // table has no row to open.
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)
                    && mvkOrderTableView.getSelectionModel().getFocusedIndex() >= 0
                    && mouseEvent.getClickCount() == 2) {

                edit(null);
            }
            // Focus is given back to the table after every click, whether or not it opened a tab.
            mvkOrderTableView.requestFocus();
        }
    }
}
