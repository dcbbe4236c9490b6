/*
 * Shows and edits a staff list as a two-level tree table, grouped either by department then post
 * or by post then department, with the rows loaded from StaffListService. init must run with the
 * Spring context and the main tab pane before the other handlers, because it looks up the service
 * and the EDIT authority and then builds the columns and loads the tree. Edits to three numeric
 * columns are collected in editedRows, and save writes them or discard drops them; both then
 * reload through setDataSource. Add, delete, invert and autocomplete refuse to run while edits are
 * pending, and refresh and close ask first. In view mode, a double click on certain count cells
 * opens or updates a tab listing the matching people.
 */
package ru.dalmenix.granvur.controller.staff_list;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.controlsfx.control.StatusBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.KdepartChoiceConverter;
import ru.dalmenix.granvur.controller.KpostChoiceConverter;
import ru.dalmenix.granvur.controller.events.StaffListPeopleSelectedEvent;
import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.StaffListPK;
import ru.dalmenix.granvur.model.dto.PersonStaffListDto;
import ru.dalmenix.granvur.model.dto.StaffListDto;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.StaffListService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.initial_vur_data.IntegerTextFieldCF;

/**
 * Holds the tree, both grouping flags and the pending edit set as its own state, so one instance
 * serves one staff list tab.
 */
public class StaffListController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(StaffListController.class);

    /**
     * Injected from FXML with no columns; fillTree adds every column in code.
     */
    @FXML
    private TreeTableView<StaffListDto> staffListTree;
    /**
     * Kept as fields because invert later moves one of these two columns to index 0.
     */
    TreeTableColumn<StaffListDto, String> depColumn;
    TreeTableColumn<StaffListDto, String> postColumn;
    @FXML
    private Button invertBtn;
    @FXML
    private Button saveBtn;
    @FXML
    private Button discardBtn;
    @FXML
    private Button reloadBtn;
    @FXML
    private MenuButton autoCompleteBtn;
    @FXML
    private MenuButton addBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button switchModeBtn;
    @FXML
    private Tooltip switchModeToolTip;
    @FXML
    private ImageView switchModeImage;
    /**
     * Set in init; every data load, save, delete and lookup goes through this service.
     */
    private StaffListService staffListService;
    /**
     * Used by the double-click handler to find or add the people tab.
     */
    private TabPane mainTabPane;
    /**
     * Passed on to the people tab controller so it can look up its own beans.
     */
    private ApplicationContext context;
    /**
     * Button labels name the grouping that invert switches to, not the current one, so with
     * departments on top the button reads the post label.
     */
    public static String DEPT_BTN_TXT = "По подразделениям";
    public static String POST_BTN_TXT = "По должностям";
    /**
     * Modal titles that addDep and addPost pass to addItem.
     */
    public static String DEP_ADD = "Добавить подразделение";
    public static String POST_ADD = "Добавить должность";

    /**
     * Starts true; the double-click handler only opens the people list when this is false.
     */
    private boolean editMode = true;
    /**
     * True puts departments at the top tree level with posts under them; it is passed to
     * getTreeRootWithLeaves and decides column order, dialog labels and which ids a new row takes.
     */
    private boolean depFirstLevel = true;
    /**
     * Set in init from the EDIT authority and used to disable buttons and to decide whether the
     * three count columns become editable.
     */
    private boolean authorityEdit;
    /**
     * Holds the tree items of edited rows, kept in the order they were first edited. The items
     * only stay valid while the tree is not reloaded. This is why sorting is switched off on the
     * first edit, and why reload, invert, add, delete and autocomplete refuse
     * to run or ask first while this set is not empty.
     */
    private final ObservableSet<TreeItem<StaffListDto>> editedRows = FXCollections.observableSet(new LinkedHashSet<>());

    /**
     * Left empty because setup needs the Spring context, which only init receives.
     */
    public void initialize(URL url, ResourceBundle resourceBundle) { }

    /**
     * Given a null context it returns before setting anything, so the service and tree stay unset.
     */
    public void init(ApplicationContext context, TabPane mainTabPane) {
        if (Objects.isNull(context)) {
            return;
        }
        // Set here because invert only changes the text later through the event source.
        invertBtn.setText(depFirstLevel ? POST_BTN_TXT : DEPT_BTN_TXT);
        this.context = context;
        this.mainTabPane = mainTabPane;
        staffListService = context.getBean(StaffListService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        // Read before initControls because both the button states and column editability depend on
        // it.
        authorityEdit = securityContext.hasAuthority("EDIT");
        initControls();
    }

    /**
     * Save and discard are not handled here; setDataSource disables them on every load.
     */
    private void initControls() {
        invertBtn.setDisable(!authorityEdit);
        reloadBtn.setDisable(!authorityEdit);
        autoCompleteBtn.setDisable(!authorityEdit);
        addBtn.setDisable(!authorityEdit);
        deleteBtn.setDisable(!authorityEdit);
        switchModeBtn.setDisable(!authorityEdit);
        fillTree();
        if (!authorityEdit) {
            // The tree is still filled and readable when the user lacks EDIT; this only informs
            // them.
            FormsUtil.showNotAuthorizedInfo();
        }
    }

    /**
     * Builds every column in code. The cell value factories wrap the row DTO getters in fresh
     * read-only wrappers, so cells show the DTO's values at each refresh. IntegerTextFieldCF
     * receives the DTO field name for each count column.
     */
    @SuppressWarnings("Duplicates")
    private void fillTree() {
        depColumn = new TreeTableColumn<>("Подразделение");
        depColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getDepName()));
        postColumn = new TreeTableColumn<>("Должность");
        postColumn.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getValue().getPostName()));

        // This column and wartimePlanColumn get no id, so a double click on them never opens the
        // people list.
        TreeTableColumn<StaffListDto, Number> generalColumn = new TreeTableColumn<>("Штатная\nчисленность");
        generalColumn.setCellFactory(new IntegerTextFieldCF("generalPlan"));
        generalColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getGeneralPlan()));

        TreeTableColumn<StaffListDto, Number> wartimePlanColumn = new TreeTableColumn<>("Штатная\nчисленность\nна РГ");
        wartimePlanColumn.setCellFactory(new IntegerTextFieldCF("wartimePlan"));
        wartimePlanColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getWartimePlan()));

        TreeTableColumn<StaffListDto, Number> generalQtyColumn = new TreeTableColumn<>("Работает\nв мирное\nвремя");
        generalQtyColumn.setCellFactory(new IntegerTextFieldCF("generalQty"));
        generalQtyColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getGeneralQty()));
        // The id is the field name that the double-click handler sends to getPeopleForCell; the
        // five columns with an id are the only ones that can open the people list.
        generalQtyColumn.setId("generalQty");

        // No cell factory, so these two vacancy columns only display values.
        TreeTableColumn<StaffListDto, Number> generalVacColumn = new TreeTableColumn<>("Вакансий\nпо ШР");
        generalVacColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getGeneralVacancy()));

        TreeTableColumn<StaffListDto, Number> wartimeVacColumn = new TreeTableColumn<>("Недостает\nпо ШЧ на РГ");
        wartimeVacColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getWartimeVacancy()));

        TreeTableColumn<StaffListDto, Number> wuchet1Column = new TreeTableColumn<>("Имеют\nмоб.предписание");
        wuchet1Column.setCellFactory(new IntegerTextFieldCF("wuchet1"));
        wuchet1Column.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getWuchet1()));
        wuchet1Column.setId("wuchet1");

        TreeTableColumn<StaffListDto, Number> prizCatABVColumn = new TreeTableColumn<>("Призывники\nгодности А,Б,В");
        prizCatABVColumn.setCellFactory(new IntegerTextFieldCF("prizCatABV"));
        prizCatABVColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getPrizCatABV()));
        prizCatABVColumn.setId("prizCatABV");

        TreeTableColumn<StaffListDto, Number> wuchet2IsWorkColumn = new TreeTableColumn<>("Забронировано");
        wuchet2IsWorkColumn.setCellFactory(new IntegerTextFieldCF("wuchet2IsWork"));
        wuchet2IsWorkColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getWuchet2IsWork()));
        wuchet2IsWorkColumn.setId("wuchet2IsWork");

        TreeTableColumn<StaffListDto, Number> isWarColumn = new TreeTableColumn<>("Всего\nГПЗ, ГПП");
        isWarColumn.setCellFactory(new IntegerTextFieldCF("isWar"));
        isWarColumn.setCellValueFactory(cellData -> new ReadOnlyLongWrapper(cellData.getValue().getValue().getIsWar()));
        isWarColumn.setId("isWar");

        // The column for the top tree level goes first because setDataSource sorts by column 0.
        if (depFirstLevel) {
            staffListTree.getColumns().addAll(depColumn, postColumn);
        } else {
            staffListTree.getColumns().addAll(postColumn, depColumn);
        }

        // Only these three columns get the commit handler, and only these three are made editable
        // again below; the other IntegerTextFieldCF columns stay read-only after the loop at 207.
        generalColumn.addEventHandler(TreeTableColumn.editCommitEvent(), new CellCommitHandler());
        wartimePlanColumn.addEventHandler(TreeTableColumn.editCommitEvent(), new CellCommitHandler());
        generalQtyColumn.addEventHandler(TreeTableColumn.editCommitEvent(), new CellCommitHandler());
        staffListTree.getColumns().addAll(generalColumn, wartimePlanColumn, generalQtyColumn, generalVacColumn, wartimeVacColumn, wuchet1Column, prizCatABVColumn, wuchet2IsWorkColumn, isWarColumn);

        // Applied to every column, including the two text columns.
        staffListTree.getColumns().forEach(column -> Renderer.wrapColumnHeader(column, true));
        // Every column is made read-only and right aligned first; then the text columns switch to
        // left alignment and the three count columns become editable only with EDIT authority.
        staffListTree.getColumns().forEach(column -> {
            column.setEditable(false);
            column.getStyleClass().add("alignment-center-right");
        });
        depColumn.getStyleClass().add("alignment-center-left");
        postColumn.getStyleClass().add("alignment-center-left");
        generalColumn.setEditable(authorityEdit);
        wartimePlanColumn.setEditable(authorityEdit);
        generalQtyColumn.setEditable(authorityEdit);

        // Constrained resize fits the columns into the tree width instead of adding a scrollbar.
        staffListTree.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
        staffListTree.setOnMouseClicked(new MouseClickedEventHandler());
        // Cell selection is needed because the double-click handler reads the column of the first
        // selected cell.
        staffListTree.getSelectionModel().setCellSelectionEnabled(true);
        // Runs only from fillTree, so once per init, before the first load.
        staffListService.autoCompVoinData();
        setDataSource();
    }

    /**
     * Flips editMode and the tree's editable flag together; the tooltip and icon describe the mode
     * a click would enter next. refresh redraws the cells so they pick up the new editable state.
     */
    public void switchMode() {
        editMode = !editMode;
        if (editMode) {
            switchModeToolTip.setText("Войти в режим просмотра");
            staffListTree.setEditable(true);
            switchModeImage.setImage(new Image("/ru/dalmenix/granvur/img/cursor.png"));
            staffListTree.refresh();
        } else {
            switchModeToolTip.setText("Войти в режим редактирования");
            staffListTree.setEditable(false);
            switchModeImage.setImage(new Image("/ru/dalmenix/granvur/img/pencil.png"));
            staffListTree.refresh();
        }
    }

    /**
     * Saves each edited item's current value in first-edit order. If any save throws, the loop
     * stops, editedRows is kept and the tree is not reloaded, so rows saved before the failure
     * stay listed. An AppException message is shown as information; any other exception is logged
     * and a generic error shown.
     */
    public void save() {
        try {
            for (TreeItem<StaffListDto> row : editedRows) {
                staffListService.save(row.getValue());
            }
            // Cleared before the reload because the old tree items are invalid once setDataSource
            // replaces the root.
            editedRows.clear();
            setDataSource();
        } catch (AppException e) {
            DialogsUtil.showInformDialog(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
        }
    }

    /**
     * Does nothing with no pending edits. Otherwise, only an OK_DONE answer reloads from the
     * service, which drops the in-memory changes.
     */
    public void discardChanges() {
        if (!editedRows.isEmpty()) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите отменить внесенные изменения?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                editedRows.clear();
                setDataSource();
            }
        }
    }

    /**
     * Refuses while edits are pending, because the reload after the service call would drop them.
     * The service recomputes the values and setDataSource shows the result.
     */
    public void autoCompleteWarPlan() {
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните внесенные изменения перед автозаполнением");
        } else {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Ранее введенная численность будет заменена значениями из \"Штатной численности\".\nПересчитать?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                staffListService.autoCompWarPlan();
                setDataSource();
            }
        }
    }

    /**
     * Follows the same pattern as autoCompleteWarPlan, with a different service recompute and
     * prompt.
     */
    public void autoCompleteGenQty() {
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните внесенные изменения перед автозаполнением");
        } else {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Ранее введенная численность будет пересчитана\nсогласно содержимому картотеки работников/учащихся.\nПересчитать?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                staffListService.autoCompGenQty();
                setDataSource();
            }
        }
    }

    /**
     * With departments on top (depFirstLevel true), addChild is false and the dialog picks both a
     * department and a post. With posts on top, addChild is true and a department is added under
     * the selected post.
     */
    public void addDep() {
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните текущие изменения перед добавлением");
        } else {
            addItem(DEP_ADD, !depFirstLevel);
        }
    }

    /**
     * Mirrors addDep: with departments on top, a post is added under the selected department; with
     * posts on top, both values are chosen freely.
     */
    public void addPost() {
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните текущие изменения перед добавлением");
        } else {
            addItem(POST_ADD, depFirstLevel);
        }
    }

    /**
     * Cancels the close only when the user answers CANCEL_CLOSE; any other answer, or an empty
     * result from a dialog closed without a button, lets the close go ahead. Without pending edits
     * it never asks.
     */
    public void close(Event event) {
        if (!editedRows.isEmpty()) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
                event.consume();
            }
        }
    }


    /**
     * Reloads at once when there are no edits; with edits it reloads only after an OK_DONE answer.
     */
    public void refreshData() {
        if (!editedRows.isEmpty()) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nОбновить?");
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                editedRows.clear();
                setDataSource();
            }
        } else setDataSource();
    }

    /**
     * Every load replaces the root with new tree items, turns sorting back on, disables save and
     * discard, and sorts ascending by the first column. Any code that changes the tree goes
     * through here.
     */
    public void setDataSource() {
        staffListTree.setRoot(staffListService.getTreeRootWithLeaves(depFirstLevel));
        staffListTree.getRoot().setExpanded(true);
        staffListTree.getColumns().forEach(column -> column.setSortable(true));
        saveBtn.setDisable(true);
        discardBtn.setDisable(true);
        staffListTree.refresh();
        // Index 0 holds the depColumn or postColumn, whichever matches the top tree level, because
        // fillTree and invert keep that order.
        TreeTableColumn firstCol = staffListTree.getColumns().get(0);
        firstCol.setSortType(TreeTableColumn.SortType.ASCENDING);
        staffListTree.getSortOrder().add(firstCol);
    }

    /**
     * Example: with depFirstLevel true, a click sets it to false, picks postColumn, moves it from
     * index 1 to index 0 so the order becomes post then department, and reloads the tree grouped
     * by post.
     */
    @FXML
    public void invert(ActionEvent event) {
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните текущие изменения перед переключением");
        } else {
            depFirstLevel = !depFirstLevel;
            ((Button) event.getSource()).setText(depFirstLevel ? POST_BTN_TXT : DEPT_BTN_TXT);
            TreeTableColumn<StaffListDto, String> col = depFirstLevel ? depColumn : postColumn;
            // Removed before adding back at index 0 so the column is not in the list twice.
            staffListTree.getColumns().remove(col);
            staffListTree.getColumns().add(0, col);
            setDataSource();
        }
    }

    /**
     * Needs a selected item whose DTO has a department or post id. Only after an OK_DONE answer
     * does the deletion run, queued with runLater. Pending edits block it, and a missing selection
     * or a row with neither id only shows a message.
     */
    public void delete() {
        TreeItem<StaffListDto> selected = staffListTree.getSelectionModel().getSelectedItem();
        if (!editedRows.isEmpty()) {
            DialogsUtil.showInformDialog("Сохраните текущие изменения перед удалением");
        } else if (!Objects.isNull(selected)
                && (!Objects.isNull(selected.getValue().getDepId()) || !Objects.isNull(selected.getValue().getPostId()))) {
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Вы действительно хотите удалить выделенный элемент?");
                if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                    // When the selected item has children, each key comes from a child's ids, not
                    // from the selected item's own ids; the keys are gathered before the reload
                    // replaces the items.
                    if (selected.getChildren().size() > 0) {
                        List<StaffListPK> keys = new ArrayList<>();
                        for (TreeItem<StaffListDto> child : selected.getChildren()) {
                            StaffListPK key = new StaffListPK();
                            key.setDepId(child.getValue().getDepId());
                            key.setPostId(child.getValue().getPostId());
                            keys.add(key);
                        }
                        Platform.runLater(() -> {
                            try {
                                // Keys are deleted in order; the first exception stops the rest
                                // and skips the reload.
                                keys.stream().forEach(key -> staffListService.deleteById(key));
                                setDataSource();
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                                DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                            }
                        });
                    } else {
                        // An item with no children is deleted by its own department and post pair.
                        StaffListPK key = new StaffListPK();
                        key.setDepId(selected.getValue().getDepId());
                        key.setPostId(selected.getValue().getPostId());
                        Platform.runLater(() -> {
                            try {
                                staffListService.deleteById(key);
                                setDataSource();
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                                DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
                            }
                        });
                    }
                }
        } else {
            DialogsUtil.showInformDialog("Не выбран элемент для удаления");
        }
    }

    /**
     * Fires the KPOST menu item on the main window's scene, then closes the window holding the
     * clicked button, which ends the modal dialog.
     */
    private void showKpostClassifier(ActionEvent actionEvent) {
        FormsUtil.fireMenuItemActionEvent(staffListTree.getScene(), "KPOST");
        ((Stage) ((Button) actionEvent.getSource()).getScene().getWindow()).close();
    }

    /**
     * Same as showKpostClassifier but fires the KDEPART menu item.
     */
    private void showKdepartClassifier(ActionEvent actionEvent) {
        FormsUtil.fireMenuItemActionEvent(staffListTree.getScene(), "KDEPART");
        ((Stage) ((Button) actionEvent.getSource()).getScene().getWindow()).close();
    }

    /**
     * When addChild is true, the new row takes the selected item's top-level id plus one chosen
     * id; when false, the user picks both ids. It blocks in showAndWait until the dialog closes.
     */
    public void addItem(String modalTitle, boolean addChild) {
        TreeItem<StaffListDto> selected = staffListTree.getSelectionModel().getSelectedItem();
        // Since && binds tighter than ||, the check fails when nothing is selected, when the
        // selection has no children, or when both its ids are null.
        if (addChild && (Objects.isNull(selected) || selected.getChildren().size() == 0
                || Objects.isNull(selected.getValue().getDepId()) && Objects.isNull(selected.getValue().getPostId()))) {
            DialogsUtil.showInformDialog("Выберите " + (depFirstLevel ? "подразделение" : "должность"));
            return;
        }

        Stage modalStage = new Stage();
        modalStage.setWidth(450);
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.setTitle(modalTitle);

        // Raw ChoiceBoxes whose items are Kdepart or Kpost depending on depFirstLevel; the casts
        // in the OK handlers rely on that pairing.
        ChoiceBox choiceBoxPar = new ChoiceBox<>();
        ChoiceBox choiceBoxChild = new ChoiceBox<>();
        Button showParClassifier = new Button("...");
        Button showChildClassifier = new Button("...");
        Label parLbl = new Label();
        Label childLbl = new Label();
        parLbl.setPrefWidth(150);
        childLbl.setPrefWidth(150);
        choiceBoxPar.setPrefWidth(270);
        choiceBoxChild.setPrefWidth(270);

        // The parent list comes from the available lists; the child list is narrowed to the
        // selected item's id in child mode and holds every post or department otherwise.
        if (depFirstLevel) {
            parLbl.setText("Подразделение:");
            childLbl.setText("Должность:");
            choiceBoxPar.getItems().addAll(staffListService.getAvailableDepsList());
            choiceBoxPar.setConverter(new KdepartChoiceConverter());
            // The child classifier button is always wired; the parent one only in top-level mode,
            // since child mode shows the parent as a fixed label.
            showChildClassifier.setOnAction(event -> showKpostClassifier(event));
            if (addChild) {
                choiceBoxChild.getItems().addAll(staffListService.getAvailablePostsByDepId(selected.getValue().getDepId()));
            } else {
                showParClassifier.setOnAction(event -> showKdepartClassifier(event));
                choiceBoxChild.getItems().addAll(staffListService.getAllPosts());
            }
            choiceBoxChild.setConverter(new KpostChoiceConverter());
        } else {
            childLbl.setText("Подразделение:");
            parLbl.setText("Должность:");
            choiceBoxPar.getItems().addAll(staffListService.getAvailablePostsList());
            choiceBoxPar.setConverter(new KpostChoiceConverter());
            showChildClassifier.setOnAction(event -> showKdepartClassifier(event));
            if (addChild) {
                choiceBoxChild.getItems().addAll(staffListService.getAvailableDepsByPostId(selected.getValue().getPostId()));
            } else {
                showParClassifier.setOnAction(event -> showKpostClassifier(event));
                choiceBoxChild.getItems().addAll(staffListService.getAllDeps());
            }
            choiceBoxChild.setConverter(new KdepartChoiceConverter());
        }

        Button okBtn = new Button("ОК");
        Button cancelBtn = new Button("Отменить");
        if (addChild) {
            // The parent id comes from the selected tree item captured when the dialog opened, not
            // from a choice box.
            okBtn.setOnAction(event -> {
                if (Objects.nonNull(choiceBoxChild.getValue())) {
                    StaffListDto newChild = new StaffListDto();
                    if (depFirstLevel) {
                        Kpost child = (Kpost) choiceBoxChild.getValue();
                        newChild.setDepId(selected.getValue().getDepId());
                        newChild.setPostId(child.getPostId());
                    } else {
                        Kdepart child = (Kdepart) choiceBoxChild.getValue();
                        newChild.setPostId(selected.getValue().getPostId());
                        newChild.setDepId(child.getDepId());
                    }
                    // The save and reload run after this handler returns, by which time the dialog
                    // is closed; a failure then shows an error dialog.
                    Platform.runLater(() -> {
                        try {
                            staffListService.save(newChild);
                            setDataSource();
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
                        }
                    });
                    // Closed only when a value was chosen; otherwise the dialog stays open after
                    // the message.
                    modalStage.close();
                } else DialogsUtil.showInformDialog("Требуется выбрать значение!");
            });
        } else {
            okBtn.setOnAction(event -> {
                // Both choices are required; with either missing, the dialog stays open.
                if (Objects.nonNull(choiceBoxPar.getValue()) && Objects.nonNull(choiceBoxChild.getValue())) {
                    StaffListDto newChild = new StaffListDto();
                    if (depFirstLevel) {
                        Kdepart item = (Kdepart) choiceBoxPar.getValue();
                        Kpost child = (Kpost) choiceBoxChild.getValue();
                        newChild.setDepId(item.getDepId());
                        newChild.setPostId(child.getPostId());
                    } else {
                        Kpost item = (Kpost) choiceBoxPar.getValue();
                        Kdepart child = (Kdepart) choiceBoxChild.getValue();
                        newChild.setPostId(item.getPostId());
                        newChild.setDepId(child.getDepId());
                    }
                    Platform.runLater(() -> {
                        try {
                            staffListService.save(newChild);
                            setDataSource();
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
                        }
                    });
                    modalStage.close();
                } else DialogsUtil.showInformDialog("Требуется выбрать оба значения!");
            });
        }

        cancelBtn.setOnAction(event -> modalStage.close());
        HBox btnBar = new HBox();
        btnBar.getChildren().addAll(okBtn, cancelBtn);
        btnBar.setSpacing(15);
        btnBar.setAlignment(Pos.CENTER_RIGHT);

        GridPane gridPane = new GridPane();
        gridPane.add(parLbl, 0, 0);
        // Child mode shows the selected item's name as a fixed label in place of the parent choice
        // box.
        if (addChild) {
            Label lbl = new Label();
            if (depFirstLevel)
                lbl.setText(selected.getValue().getDepName());
            else
                lbl.setText(selected.getValue().getPostName());
            gridPane.add(lbl, 1, 0);
        } else gridPane.add(new HBox(choiceBoxPar, showParClassifier), 1, 0);
        gridPane.add(childLbl, 0, 1);
        gridPane.add(new HBox(choiceBoxChild, showChildClassifier), 1, 1);
        BorderPane modalContent = new BorderPane();

        gridPane.setPadding(new Insets(15, 15, 15, 15));
        modalContent.setCenter(gridPane);

        // The StatusBar serves as the dialog's bottom bar, holding the OK and cancel buttons on
        // its right.
        StatusBar st = new StatusBar();
        st.setText("");
        st.getRightItems().add(btnBar);
        st.setPrefHeight(50);
        modalContent.setBottom(st);

        Scene modalScene = new Scene(modalContent);
        modalStage.setScene(modalScene);
        // Blocks this call until OK or cancel closes the stage, or a classifier button closes it.
        modalStage.showAndWait();
    }

    /**
     * Receives commits from the three editable count columns. It only tracks which tree items
     * changed and does not change the DTO itself. Because editedRows is a set, repeated edits of
     * one row keep a single entry at its first position.
     */
    private class CellCommitHandler implements EventHandler<TreeTableColumn.CellEditEvent<StaffListDto, Number>> {
        @Override
        public void handle(TreeTableColumn.CellEditEvent<StaffListDto, Number> cellEditEvent) {
            if (editedRows.isEmpty()) {
                // The first pending edit switches sorting off until save or discard. setDataSource
                // switches sorting back on.
                staffListTree.getColumns().forEach(column -> column.setSortable(false));
                // Enabled only on the first edit; setDataSource disables them again.
                saveBtn.setDisable(false);
                discardBtn.setDisable(false);
            }
            // Only the tree item is recorded here. save() reads its current value later.
            editedRows.add(cellEditEvent.getRowValue());
            // Refreshes so the row shows the committed value.
            staffListTree.refresh();
        }
    }


    /**
     * Acts only on a primary-button double click in view mode when a cell is selected. It asks the
     * service for the people behind that cell, reuses an open people tab through the event bus, or
     * loads a new one. An empty people list or a column without an id does nothing.
     */
    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent mouseEvent) {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)
                    && !editMode && staffListTree.getSelectionModel().getFocusedIndex() >= 0
                    && !staffListTree.getSelectionModel().getSelectedCells().isEmpty()
                    && mouseEvent.getClickCount() == 2) {
                // The column id is the DTO field name set in fillTree; it is null for columns
                // without an id.
                String field = staffListTree.getSelectionModel().getSelectedCells().get(0).getTableColumn().getId();
                StaffListDto selected = staffListTree.getSelectionModel().getSelectedItem().getValue();
                if (Objects.nonNull(field)) {
                    ObservableList<PersonStaffListDto> people = FXCollections.observableArrayList(staffListService.getPeopleForCell(field, selected.getDepId(), selected.getPostId()));
                    if (people.size() > 0) {
                        // A fixed tab id lets a later double click find and reuse the tab instead
                        // of opening a second one.
                        final String tabId = "StaffListPeopleList";
                        Optional<Tab> openedTab = mainTabPane.getTabs().stream()
                                .filter(tab -> tab.getId().equals(tabId)).findFirst();
                        if (openedTab.isPresent()) {
                            // The open tab's controller receives the new list through the event
                            // bus.
                            FxApplication.fxEventBus.post(new StaffListPeopleSelectedEvent(people));
                            mainTabPane.getSelectionModel().select(openedTab.get());
                        } else {
                            String tabTitle = "Список работников";
                            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/initial_vur_data/staff_list_people.fxml"));
                            Tab tab = new Tab(tabTitle);
                            tab.setClosable(true);
                            tab.setId(tabId);
                            try {
                                tab.setContent(fxmlLoader.load());
                                StaffListPeopleController controller = fxmlLoader.getController();
                                controller.init(context, mainTabPane, people);
                                // Unregistering on close stops the closed tab's controller from
                                // receiving later events.
                                tab.setOnCloseRequest(e -> controller.unregisterEventBus());
                            } catch (Exception e) {
                                log.error(tabTitle + " tab не загружен", e);
                                // The tab is not added when loading fails; the exception goes on
                                // to the event dispatcher.
                                throw new RuntimeException(e);
                            }
                            mainTabPane.getTabs().add(tab);
                            mainTabPane.getSelectionModel().select(tab);
                        }
                    }
                }
            }
            // Runs for every click, so the tree regains focus even after a new tab is selected.
            staffListTree.requestFocus();
        }
    }

}
