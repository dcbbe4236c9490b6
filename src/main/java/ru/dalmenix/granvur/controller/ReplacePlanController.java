/*
 * Lists replacement plan rows from FormUniversalService and lets the user pick a replacement
 * person for a row. A double-click opens a modal picker that copies the chosen person into the
 * row. Save persists every row through the service. Print copies the current rows into the
 * caller's dataSources map under "REPLACE_LIST" and fires the close button, so the caller reads
 * the result from that shared map.
 */
package ru.dalmenix.granvur.controller;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.dto.PersonForReplaceFormDto;
import ru.dalmenix.granvur.model.dto.ReplacePlanFormDto;
import ru.dalmenix.granvur.service.FormUniversalService;

public class ReplacePlanController implements Initializable {
    @FXML
    public Button closeBtn;
    @FXML
    private Button printBtn;
    @FXML
    private Button saveBtn;
    @FXML
    private TableColumn rowNumCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> depCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> postCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> fioCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> repDepCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> repPostCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> repFioCol;
    @FXML
    private TableColumn<ReplacePlanFormDto, String> warCol;
    @FXML
    private TableView<ReplacePlanFormDto> replaceTable;
    private FormUniversalService formUniversalService;
    /**
     * Owned by the caller; print writes the chosen rows into it under "REPLACE_LIST", so it must
     * be mutable.
     */
    private Map<String, List<Object>> dataSources;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    /**
     * Returns without wiring anything when the service is null. Buttons and columns are set up
     * before setDataSource loads rows, so the rows arrive in a configured table.
     */
    public void init(FormUniversalService formUniversalService, Map<String, List<Object>> dataSources) {
        if (Objects.isNull(formUniversalService))
            return;
        this.formUniversalService = formUniversalService;
        this.dataSources = dataSources;
        initBtns();
        initTableView();
        setDataSource();
    }

    private void initBtns() {
        printBtn.setOnAction(e -> {
            // A fresh ArrayList copies the current row order, so later changes to the table list
            // do not alter what the caller received; the row objects themselves are shared.
            dataSources.put("REPLACE_LIST", new ArrayList<>(replaceTable.getItems().stream().toList()));
            closeBtn.fire();
        });
        saveBtn.setOnAction(e -> saveAction());
    }

    private void initTableView() {
        // Row numbers are each value's index in items plus one, so the third item shows "3".
        // indexOf matches by equals, so two equal rows would both show the first index, and
        // numbers change only when cells refresh.
        rowNumCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ReplacePlanFormDto, String>, ObservableValue<String>>() {
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ReplacePlanFormDto, String> rp) {
                return new ReadOnlyObjectWrapper(1 + replaceTable.getItems().indexOf(rp.getValue()) + "");
            }
        });
        // Not sortable because the number comes from list position, not from a row field.
        rowNumCol.setSortable(false);
        depCol.setCellValueFactory(new PropertyValueFactory<>("depName"));
        postCol.setCellValueFactory(new PropertyValueFactory<>("postName"));
        fioCol.setCellValueFactory(new PropertyValueFactory<>("fio"));
        repDepCol.setCellValueFactory(new PropertyValueFactory<>("repDepName"));
        repPostCol.setCellValueFactory(new PropertyValueFactory<>("repPostName"));
        repFioCol.setCellValueFactory(new PropertyValueFactory<>("repFio"));
        warCol.setCellValueFactory(new PropertyValueFactory<>("warRelation"));

        // Double-clicks on empty filler rows are ignored. showAndWait inside showElectionModal
        // blocks until the picker closes, so refresh runs after any choice was copied into rowData
        // and redraws the row.
        replaceTable.setRowFactory(tv -> {
            TableRow<ReplacePlanFormDto> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    ReplacePlanFormDto rowData = row.getItem();
                    showElectionModal(rowData);
                    replaceTable.refresh();
                }
            });
            return row;
        });
    }

    private void saveAction() {
        // Rows are saved one call at a time; if a call throws, the loop stops and earlier rows
        // have already been passed to the service.
        for (ReplacePlanFormDto rp : replaceTable.getItems()) {
            formUniversalService.saveReplacePlan(rp);
        }
    }

    private void setDataSource() {
        // A new observable list replaces the items, discarding any rows shown before.
        replaceTable.setItems(FXCollections.observableArrayList(formUniversalService.getReplacePlanList()));
        replaceTable.refresh();
    }

    private void showElectionModal(ReplacePlanFormDto rowData) {
        Stage modalStage = new Stage();
        // APPLICATION_MODAL blocks input to every other window while the picker is open.
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.setTitle("Выбор специалиста");

        Button selectBtn = new Button("Выбрать");
        Button cancelButton = new Button("Отмена");
        cancelButton.setOnAction(e -> modalStage.close());
        HBox btnPane = new HBox();
        VBox centerPane = new VBox();
        btnPane.setSpacing(15);
        btnPane.setPadding(new Insets(5, 15, 5, 15));
        centerPane.setPadding(new Insets(5, 15, 5, 15));
        btnPane.setAlignment(Pos.CENTER_RIGHT);
        btnPane.getChildren().addAll(selectBtn, cancelButton);

        TableView<PersonForReplaceFormDto> tableView = new TableView<>();
        TableColumn<PersonForReplaceFormDto, String> fioCol = new TableColumn<>("Ф.И.О.");
        fioCol.setCellValueFactory(new PropertyValueFactory<>("fio"));
        TableColumn<PersonForReplaceFormDto, String> depCol = new TableColumn<>("Подразделение");
        depCol.setCellValueFactory(new PropertyValueFactory<>("depName"));
        TableColumn<PersonForReplaceFormDto, String> postCol = new TableColumn<>("Должность");
        postCol.setCellValueFactory(new PropertyValueFactory<>("postName"));
        TableColumn<PersonForReplaceFormDto, String> woCol = new TableColumn<>("в/о");
        woCol.setCellValueFactory(new PropertyValueFactory<>("warRelation"));
        tableView.getColumns().addAll(fioCol, depCol, postCol, woCol);
        // The candidate list is queried again each time the picker opens.
        tableView.setItems(FXCollections.observableArrayList(formUniversalService.getPersonForReplaceList()));
        centerPane.getChildren().add(tableView);
        // Select copies the chosen person's department, post, name, person id and warRelation into
        // the row's replacement fields and closes. With nothing selected it shows a notice and
        // leaves the picker open. Cancel closes without touching rowData.
        selectBtn.setOnAction(e -> {
            if (Objects.nonNull(tableView.getSelectionModel().getSelectedItem())) {
                PersonForReplaceFormDto newItem = tableView.getSelectionModel().getSelectedItem();
                rowData.setRepDepId(newItem.getDepId());
                rowData.setRepDepName(newItem.getDepName());
                rowData.setRepPostId(newItem.getPostId());
                rowData.setRepPostName(newItem.getPostName());
                rowData.setRepFio(newItem.getFio());
                rowData.setRepPersId(newItem.getPersId());
                rowData.setWarRelation(newItem.getWarRelation());
                modalStage.close();
            } else {
                DialogsUtil.showInformDialog("Необходимо выбрать специалиста из списка");
            }
        });
        BorderPane modalContent = new BorderPane(centerPane);
        modalContent.setBottom(btnPane);
        modalContent.setPrefWidth(1100);
        Scene modalScene = new Scene(modalContent);
        modalStage.setScene(modalScene);
        modalStage.showAndWait();

    }
}
