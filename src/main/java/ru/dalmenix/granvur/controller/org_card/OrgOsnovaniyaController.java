/*
 * Shows the Osn records from OsnService in an editable table where rows can be added, removed and
 * saved in one batch. init stores the service and edit right, wires cell factories and loads the
 * rows. add and remove change only the table and a set of pending deletions; saveChanges later
 * sends those deletions and then every remaining row to the service. Committed cell edits, adds
 * and removes all raise the shared hasChanges flag that saveChanges checks.
 */
package ru.dalmenix.granvur.controller.org_card;

import java.net.URL;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.Osn;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.OsnService;
import ru.dalmenix.granvur.view.personal_card.DatePickerCF;
import ru.dalmenix.granvur.view.personal_card.TextFieldCF;

public class OrgOsnovaniyaController extends TabSaveInterface implements Initializable {

    @FXML
    public VBox parentVBOX;
    @FXML
    public Button closeBtn;
    @FXML
    private Button addBtn;
    @FXML
    private Button removeBtn;
    @FXML
    private Button saveBtn;

    @FXML
    private TableColumn<Osn, String> baseCol;

    @FXML
    private TableColumn<Osn, String> docCol;

    @FXML
    private TableColumn<Osn, String> docNumCol;

    @FXML
    private TableColumn<Osn, LocalDate> docDateCol;

    @FXML
    private TableView<Osn> osnTable;

    /**
     * Removed rows that already have an id, waiting for a delete call on the next save; the linked
     * set keeps removal order and ignores a row queued twice.
     */
    private final ObservableSet<Osn> deletedRows = FXCollections.observableSet(new LinkedHashSet<>());

    private OsnService osnService;

    private boolean authorityEdit;

    public OrgOsnovaniyaController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // не убираем этот метод, хотя не используем его
    }

    /**
     * Returns before any setup when either argument is null, leaving the table without cell
     * factories or rows.
     */
    public void init(OsnService service, SecurityContextFacade security) {
        if (Objects.isNull(service) || Objects.isNull(security))
            return;
        osnService = service;
        authorityEdit = security.hasAuthority("EDIT");
        initControls();
        setHasChanges(false);
    }

    private void initControls() {
        initTableView();
        if (!authorityEdit)
            disableControls();
    }

    private void initTableView() {
        baseCol.setCellFactory(new TextFieldCF<>("base", Osn.class));
        baseCol.setCellValueFactory(new PropertyValueFactory<>("base"));

        docCol.setCellFactory(new TextFieldCF<>("doc", Osn.class));
        docCol.setCellValueFactory(new PropertyValueFactory<>("doc"));

        docNumCol.setCellFactory(new TextFieldCF<>("docNo", Osn.class, 15));
        docNumCol.setCellValueFactory(new PropertyValueFactory<>("docNo"));

        docDateCol.setCellFactory(new DatePickerCF<>("docDate", Osn.class));
        docDateCol.setCellValueFactory(new PropertyValueFactory<>("docDate"));

        // The table's items are replaced only when the service returns a non-empty list; a null or
        // empty result keeps the items the table already has, and add appends to those.
        List<Osn> osns = osnService.getList();
        if (Objects.nonNull(osns) && osns.size() > 0) {
            ObservableList<Osn> osnDatasource = FXCollections.observableArrayList(osns);
            osnTable.setItems(osnDatasource);
        }

        baseCol.setEditable(true);
        docCol.setEditable(true);
        docNumCol.setEditable(true);
        docDateCol.setEditable(true);

        // Only committed cell edits mark changes here; this tab makes no setChangeHandlers call.
        baseCol.setOnEditCommit(event -> setHasChanges(true));
        docNumCol.setOnEditCommit(event -> setHasChanges(true));
        docCol.setOnEditCommit(event -> setHasChanges(true));
        docDateCol.setOnEditCommit(event -> setHasChanges(true));

        osnTable.setEditable(true);
    }

    private void disableControls() {
        osnTable.setEditable(false);
        addBtn.setDisable(true);
        removeBtn.setDisable(true);
        saveBtn.setDisable(true);
    }

    @Override
    public void saveChanges() {
        // hasChanges is reset in finally, so after an AppException the flag is false and a further
        // save does nothing until another edit, while deletedRows is cleared only on success and
        // its entries are sent again next time.
        if (getHasChanges()) {
            try {
                saveTable();
                deletedRows.clear();
                DialogsUtil.showInformDialog("Данные по основаниям успешно сохранены!");
            } catch (AppException e) {
                DialogsUtil.showInformDialog(e.getMessage());
            } finally {
                setHasChanges(false);
            }
        }
    }

    public void add() {
        Osn newRow = new Osn();
        // Equals the size before the append, so it is the index of the row added on the next line.
        int newRowIndex = osnTable.getItems().size();
        osnTable.getItems().add(newRow);
        osnTable.getSelectionModel().clearSelection();
        osnTable.getSelectionModel().select(newRowIndex);
        osnTable.scrollTo(newRow);
        osnTable.requestFocus();
        setHasChanges(true);
    }

    public void remove() {
        // Only rows with an id need a delete call to the service; rows never saved are simply
        // dropped from the table.
        List<Osn> needDeleteFromDB = osnTable.getSelectionModel().getSelectedItems().stream()
                .filter(item -> Objects.nonNull(item.getId()))
                .toList();
        if (!needDeleteFromDB.isEmpty()) {
            deletedRows.addAll(needDeleteFromDB);
        }

        osnTable.getItems().removeAll(osnTable.getSelectionModel().getSelectedItems());
        osnTable.getSelectionModel().clearSelection();
        setHasChanges(true);
    }

    /**
     * Deletions run before saves. Every row in the table is passed to save, changed or not, and
     * the first AppException stops the loop, leaving later rows unsent.
     */
    public void saveTable() throws AppException {
        for (Osn deleted : deletedRows)
            osnService.delete(deleted);
        for (Osn item : osnTable.getItems())
            osnService.save(item);
    }
}
