/*
 * Shows a three-level, read-only tree of items from PdpService and opens them for editing in tabs
 * of a shared TabPane. The caller must call init after FXML loading. init pulls the services and
 * the EDIT authority from the Spring context, sets up the columns and loads the tree. Top rows are
 * the keys of the service map, their children are items carrying an id, and the grandchildren are
 * each item's conditions. The edit and add actions reuse an already open tab by its id or load
 * pdp_item.fxml into a new tab. Delete asks for confirmation, then deletes and rebuilds the tree.
 */
package ru.dalmenix.granvur.controller.pdp;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.PdpService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.pdp.LimitedCheckBoxReadOnlyCF;
import ru.dalmenix.granvur.view.pdp.WrappedTextReadOnlyCF;
import ru.dalmenix.granvur.viewmodel.PdpItemViewModel;

public class PdpItemsListController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PdpItemsListController.class);

    @FXML private TreeTableView<PdpTreeItem> pdpItemsTreeTableView;
    @FXML private TreeTableColumn<PdpTreeItem, String> okvedCodeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, String> okpdtrCodeTreeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, String> wsostNamesTreeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, Boolean> limitedTreeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, String> wrangeNameTreeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, String> ageTextTreeTableColumn;
    @FXML private TreeTableColumn<PdpTreeItem, String> sexNameTreeTableColumn;
    @FXML private Button addBtn;
    @FXML private Button editBtn;
    @FXML private Button deleteBtn;
    @FXML private Button reloadBtn;

    private TabPane mainTabPane;
    private ApplicationContext context;
    private PdpService pdpService;
    private ClassifierService classifierService;
    /**
     * Set once in init. When false, add, delete and reload are disabled, and selectionHandler
     * never re-enables deleteBtn.
     */
    private boolean authorityEdit;

    /**
     * Enables editing only for rows whose value has an id. setTreeItems gives an id only to item
     * rows; key rows and condition rows have a null id. Delete is toggled only with authorityEdit,
     * so without it the button stays as disableControls left it.
     */
    private final ChangeListener<TreeItem<PdpTreeItem>> selectionHandler = (observableValue, oldVal, newVal) -> {
        if (Objects.nonNull(newVal) && Objects.nonNull(newVal.getValue())) {
            editBtn.setDisable(Objects.isNull(newVal.getValue().getId()));
        } else {
            editBtn.setDisable(true);
        }

        if (authorityEdit) {
            if (Objects.nonNull(newVal) && Objects.nonNull(newVal.getValue())) {
                deleteBtn.setDisable(Objects.isNull(newVal.getValue().getId()));
            } else {
                deleteBtn.setDisable(true);
            }
        }
    };

    /**
     * Left empty because the context and tab pane are supplied later through init, not by
     * FXMLLoader.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * Null arguments make it return silently, leaving the table empty and the handlers unattached.
     * The order matters: pdpService must exist before initControls, because initTreeTableView ends
     * in setTreeItems. authorityEdit must be set before initControls reads it.
     */
    public void init(ApplicationContext context, TabPane mainTabPane) {
        if (Objects.isNull(context) || Objects.isNull(mainTabPane)) return;

        this.context = context;
        pdpService = context.getBean(PdpService.class);
        classifierService = context.getBean(ClassifierService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        this.mainTabPane = mainTabPane;

        initControls();
        setBindings();

        if (!authorityEdit) FormsUtil.showNotAuthorizedInfo();
    }

    private void initControls() {
        // Both buttons start disabled because nothing is selected yet; selectionHandler updates
        // them afterwards.
        editBtn.setDisable(true);
        deleteBtn.setDisable(true);
        initTreeTableView();
        if (!authorityEdit) disableControls();
    }

    private void initTreeTableView() {
        pdpItemsTreeTableView.setEditable(false);
        // The root is a bare TreeItem without a value, so hiding it makes the key rows appear at
        // the top level.
        pdpItemsTreeTableView.setShowRoot(false);
        pdpItemsTreeTableView.getSelectionModel().selectedItemProperty().addListener(selectionHandler);
        pdpItemsTreeTableView.setOnMouseClicked(new MouseClickedEventHandler());
        initTreeTableViewColumns();
        pdpItemsTreeTableView.setColumnResizePolicy(TreeTableView.UNCONSTRAINED_RESIZE_POLICY);
        setTreeItems();
    }

    @SuppressWarnings("Convert2MethodRef")
    private void initTreeTableViewColumns() {
        // Each row fills only the fields of its own level, so on the other levels these factories
        // pass null values to the cells.
        okvedCodeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getOkvedCode()));
        okvedCodeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        okpdtrCodeTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getOkpdtrCodeName()));
        okpdtrCodeTreeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        wsostNamesTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getWsostNames()));
        wsostNamesTreeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        // Boolean, not boolean: limited is null on key and item rows, and only condition rows
        // carry a value.
        limitedTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>((cellData.getValue().getValue().getLimited())));
        limitedTreeTableColumn.setCellFactory(new LimitedCheckBoxReadOnlyCF<>());
        limitedTreeTableColumn.getStyleClass().add("alignment-center");

        wrangeNameTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getWrangeName()));
        wrangeNameTreeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        ageTextTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getAgeText()));
        ageTextTreeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_RIGHT));

        sexNameTreeTableColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getSexName()));
        sexNameTreeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        // Applied after the column setup above, to every column the view holds, including any
        // declared only in FXML.
        pdpItemsTreeTableView.getColumns().forEach(column -> Renderer.wrapColumnHeader(column, true));
        pdpItemsTreeTableView.getColumns().forEach(column -> column.setSortable(false));
        pdpItemsTreeTableView.getColumns().forEach(column -> column.setReorderable(false));
    }

    /**
     * Builds a fresh root on every call, so reload replaces all earlier rows. Example: a map {"A":
     * [item id 5 with two conditions]} yields row "A", one child with id 5 and text "code name",
     * and two grandchildren under that child.
     */
    private void setTreeItems() {
        try {
            TreeItem<PdpTreeItem> root = new TreeItem<>();
            // The new root is set before the service call, so if fetching fails the table shows an
            // empty tree rather than the old data.
            pdpItemsTreeTableView.setRoot(root);
            Map<String, List<TpdpDto>> pdpItemsTree = pdpService.getPdpItemsTree();
            pdpItemsTree.keySet().forEach(okvedCode -> {
                final TreeItem<PdpTreeItem> okvedItem = new TreeItem<>(new PdpTreeItem(null, okvedCode, null, null, null, null, null, null));
                root.getChildren().add(okvedItem);
                pdpItemsTree.get(okvedCode).forEach(pdpItem -> {
                    // The second column's text is the code and name joined by one space; this
                    // row's id is what edit and delete act on.
                    final TreeItem<PdpTreeItem> okpdtrItem = new TreeItem<>(new PdpTreeItem(pdpItem.getId(), null, pdpItem.getOkpdtrCode() + " " + pdpItem.getOkpdtrName(), null, null, null, null, null));
                    okvedItem.getChildren().add(okpdtrItem);
                    pdpItem.getTpdpConds().forEach(pdpCond -> {
                        TreeItem<PdpTreeItem> condItem = new TreeItem<>(new PdpTreeItem(null, null, null, pdpCond.getLimited(), pdpCond.getAgeText(), pdpCond.getWrangeName(), pdpCond.getWsostNames(), pdpCond.getSexName()));
                        okpdtrItem.getChildren().add(condItem);
                    });
                });
            });
            pdpItemsTreeTableView.refresh();
            pdpItemsTreeTableView.layout();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при получении данных.");
        }
    }

    private void setBindings() {
    }

    private void disableControls() {
        addBtn.setDisable(true);
        deleteBtn.setDisable(true);
        reloadBtn.setDisable(true);
    }

    /**
     * Delegates to edit, which recognises the add case by the event source being addBtn.
     */
    @FXML
    private void add(ActionEvent actionEvent) {
        edit(actionEvent);
    }

    @FXML
    private void edit(final ActionEvent actionEvent) {
        // A double-click calls edit(null), so btn is null and the selected row is edited rather
        // than a new item created.
        final Button btn = Objects.nonNull(actionEvent) ? (Button) actionEvent.getSource() : null;
        final boolean isNew = Objects.nonNull(btn) && btn.equals(addBtn);
        // Outside the add case, returns unless the selected row has an id, which limits editing to
        // item rows.
        if (!isNew && (pdpItemsTreeTableView.getSelectionModel().isEmpty()
                || Objects.isNull(pdpItemsTreeTableView.getSelectionModel().getSelectedItem().getValue())
                || Objects.isNull(pdpItemsTreeTableView.getSelectionModel().getSelectedItem().getValue().getId()))) return;
        final TreeItem<PdpTreeItem> treeItem = !isNew ? pdpItemsTreeTableView.getSelectionModel().getSelectedItem() : null;
        final PdpTreeItem pdpTreeItem = !isNew ? treeItem.getValue() : null;
        // The parent of an item row is its key row; that row's okvedCode goes into the tab title.
        final String okved = !isNew ? treeItem.getParent().getValue().getOkvedCode() : null;
        final Integer pdpItemId = !isNew ? pdpTreeItem.getId() : null;
        // An item with id 5 gets "PdpItem_5". Every new item shares "PdpItem_new", so only one
        // new-item tab can be open at a time.
        final String tabId = !isNew ? "PdpItem_" + pdpItemId : "PdpItem_new";

        //Проверка на открытую вкладку
        Optional<Tab> openedTab = mainTabPane.getTabs().stream().filter(tab -> tab.getId().equals(tabId)).findFirst();
        // An open tab with the same id is only brought to front, so the same item is never loaded
        // into two tabs.
        if (openedTab.isPresent()) {
            mainTabPane.getSelectionModel().select(openedTab.get());
            return;
        }

        String tabTitle = !isNew ? "ОКВЭД " + okved + " ОКПДТР " + pdpTreeItem.getOkpdtrCodeName() : "Пункт Выписки из ПДП";

        // Created before the tab so the close handler below can reach the loaded controller
        // through this loader.
        final FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/initial_vur_data/pdp_item.fxml"));
        Tab tab = new Tab(tabTitle);
        tab.setClosable(true);
        // Closing the tab passes the close request event to the item controller's saveDialog.
        tab.setOnCloseRequest(e -> {
            PdpItemController controller = fxmlLoader.getController();
            controller.saveDialog(e);
        });
        tab.setId(tabId);
        // The tab is added to the pane only after loading, data fetching and controller init all
        // succeed. A failure is only logged, and no dialog is shown.
        try {
            tab.setContent(fxmlLoader.load());
            PdpItemController controller = fxmlLoader.getController();

            Map<String, List<ListItemDto>> classifiers = classifierService.getPdpClassifiers();
            Map<Integer, List<String>> kpost = classifierService.getPdpPosts();

            // Adding starts from an empty TpdpDto; editing fetches the full item by id instead of
            // reusing the tree row.
            TpdpDto pdpItem = !isNew ? pdpService.getPdpById(pdpItemId) : new TpdpDto();

            final PdpItemViewModel viewModel = new PdpItemViewModel(pdpItem, classifiers, kpost);

            controller.init(context, tab, viewModel);
            mainTabPane.getTabs().add(tab);
            mainTabPane.getSelectionModel().select(tab);
        } catch (Exception e) {
            log.error(tabTitle + " tab не загружен", e);
        }
    }

    @FXML
    private void delete() {
        // Like edit, deletion proceeds only for a selected row with an id, that is, an item row.
        if (pdpItemsTreeTableView.getSelectionModel().isEmpty()) return;
        if (Objects.isNull(pdpItemsTreeTableView.getSelectionModel().getSelectedItem().getValue())
                || Objects.isNull(pdpItemsTreeTableView.getSelectionModel().getSelectedItem().getValue().getId())) return;

        final Integer pdpItemId = pdpItemsTreeTableView.getSelectionModel().getSelectedItem().getValue().getId();

        Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенный пункт ПДП?");
        if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
            // The deletion and the reload are deferred to a later run on the FX thread, after the
            // confirmation dialog has closed.
            Platform.runLater(() -> {
                try {
                    pdpService.deleteTpdpItem(pdpItemId);
                    // Rebuilds the whole tree from the service, so the deleted item disappears
                    // together with its conditions.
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
        setTreeItems();
    }

    /**
     * Opens the focused row on a double primary click. Focus is requested after any click.
     */
    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent mouseEvent) {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                if ((pdpItemsTreeTableView.getSelectionModel().getFocusedIndex() >= 0) && (mouseEvent.getClickCount() == 2))
                    edit(null);
            }
            pdpItemsTreeTableView.requestFocus();
        }
    }

    /**
     * Immutable row value shared by all three levels; the level is shown only by which fields are
     * non-null. Key rows set okvedCode, item rows set id and okpdtrCodeName, and condition rows
     * set the five condition fields.
     */
    private static class PdpTreeItem {
        private final Integer id;
        private final String okvedCode;
        private final String okpdtrCodeName;
        private final Boolean limited;
        private final String ageText;
        private final String wrangeName;
        private final String wsostNames;
        private final String sexName;

        public Integer getId() {
            return id;
        }

        public String getOkvedCode() {
            return okvedCode;
        }

        public String getOkpdtrCodeName() {
            return okpdtrCodeName;
        }

        public Boolean getLimited() {
            return limited;
        }

        public String getAgeText() {
            return ageText;
        }

        public String getWrangeName() {
            return wrangeName;
        }

        public String getWsostNames() {
            return wsostNames;
        }

        public String getSexName() {
            return sexName;
        }

        /**
         * Arguments are positional and five of them are Strings, so calls must keep this exact
         * order or values land in the wrong columns.
         */
        public PdpTreeItem(final Integer id, final String okvedCode, final String okpdtrCodeName, final Boolean limited,
                           final String ageText, final String wrangeName, final String wsostNames, final String sexName) {
            this.id = id;
            this.okvedCode = okvedCode;
            this.okpdtrCodeName = okpdtrCodeName;
            this.limited = limited;
            this.ageText = ageText;
            this.wrangeName = wrangeName;
            this.wsostNames = wsostNames;
            this.sexName = sexName;
        }
    }
}
