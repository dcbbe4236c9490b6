/*
 * Drives an editable table of Form62015 rows for the current year. init takes the calculator
 * service and security facade from a Spring context, checks the EDIT authority, then wires the
 * columns and loads the rows. The clear, autoFill and validate actions, and every committed cell
 * edit, go through the service. Each then rebuilds the table items from the service's list via
 * setDataSource. clearValidationCols runs at table setup, on close and before each of the three
 * actions. init must succeed before any action or close, since the service field is set only
 * there.
 */
package ru.dalmenix.granvur.controller;

import java.net.URL;
import java.time.Year;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.service.Form6CalculatorService;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.calculated_vur_data.IntegerTextFieldCF;
import ru.dalmenix.granvur.view.calculated_vur_data.LabelF6CF;

public class Form6CalculatorController implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(Form6CalculatorController.class);
    @FXML
    private Button clearBtn, autoFillBtn, validateBtn;
    @FXML
    private Label yearLbl;
    @FXML
    private TableView<Form62015> form6Table;
    @FXML
    private TableColumn<Form62015, String> catName;
    @FXML
    private TableColumn<Form62015, Integer> rowNum;
    @FXML
    private TableColumn<Form62015, Number> totalCol, totalGPZCol, officerGPZCol, soldierGPZCol,
            totalBronCol, officerBronCol, soldierBronCol, mirGPPCol, mobGPPCol,
            mobGPZCol, wartimePlanCol, godnBCol;

    private Form6CalculatorService form6CalculatorService;
    private boolean authorityEdit;

    /**
     * Does nothing. All setup needs the Spring context, so it happens in init, which the caller
     * invokes after FXML loading.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(ApplicationContext context) {
        // With a null context nothing is wired and the service field stays null, so no action
        // method or close may be called afterwards.
        if (Objects.isNull(context))
            return;
        form6CalculatorService = context.getBean(Form6CalculatorService.class);

        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        // Shows the current calendar year taken from the system clock.
        yearLbl.setText(String.valueOf(Year.now().getValue()));
        // The table is built and filled for read-only users too; only the controls are locked, and
        // the notice is posted afterwards.
        initControls();
        if (!authorityEdit)
            FormsUtil.showNotAuthorizedInfo();
    }

    /**
     * Drops whatever validation results the service holds when the window closes.
     */
    public void close(Event event) {
        form6CalculatorService.clearValidationCols();
    }

    /****************************
     *********** CONTROLS *******
     ****************************/
    private void initControls() {
        initializeTable();

        // Read-only users keep the loaded rows but lose every action button and in-cell editing.
        if (!authorityEdit) {
            disableControls();
        }
    }

    private void disableControls() {
        clearBtn.setDisable(true);
        autoFillBtn.setDisable(true);
        validateBtn.setDisable(true);
        // A non-editable table never starts edits, so CellCommitHandler never saves for read-only
        // users.
        form6Table.setEditable(false);
    }

    /**
     * Validation columns are cleared before the data so no stale marks remain, and the table is
     * then reloaded from the service's emptied list.
     */
    public void clear() {
        form6CalculatorService.clearValidationCols();
        form6CalculatorService.clearAll();
        setDataSource();
    }

    /**
     * Old validation marks are cleared first so the table shows only this run's outcome, and the
     * rows are then reloaded from the service.
     */
    public void validate() {
        form6CalculatorService.clearValidationCols();
        form6CalculatorService.validate();
        setDataSource();
    }

    /**
     * Same order as validate: clear the marks, let the service fill the rows, then reload the
     * table from the service.
     */
    public void autoFill() {
        form6CalculatorService.clearValidationCols();
        form6CalculatorService.autoFill();
        setDataSource();
    }

    /****************************
     ************ TABLE *********
     ****************************/
    @SuppressWarnings({"unchecked", "PrimitiveArrayArgumentToVarargsMethod"})
    private void initializeTable() {
        // PropertyValueFactory reads the named property from each Form62015 row by reflection,
        // through a printNameProperty or getPrintName accessor.
        catName.setCellValueFactory(new PropertyValueFactory("printName"));
        catName.setCellFactory(new LabelF6CF<>());

        // The row-number column shows the row's colB value.
        rowNum.setCellValueFactory(new PropertyValueFactory("colB"));
        rowNum.setCellFactory(new LabelF6CF<>());

        // Each numeric column reads the row property of the same name; a misspelt name yields
        // empty cells rather than an error.
        totalCol.setCellValueFactory(new PropertyValueFactory("total"));
        totalGPZCol.setCellValueFactory(new PropertyValueFactory("totalGPZ"));
        officerGPZCol.setCellValueFactory(new PropertyValueFactory("officerGPZ"));
        soldierGPZCol.setCellValueFactory(new PropertyValueFactory("soldierGPZ"));
        totalBronCol.setCellValueFactory(new PropertyValueFactory("totalBron"));
        officerBronCol.setCellValueFactory(new PropertyValueFactory("officerBron"));
        soldierBronCol.setCellValueFactory(new PropertyValueFactory("soldierBron"));
        mirGPPCol.setCellValueFactory(new PropertyValueFactory("mirGPP"));
        mobGPPCol.setCellValueFactory(new PropertyValueFactory("mobGPP"));
        mobGPZCol.setCellValueFactory(new PropertyValueFactory("mobGPZ"));
        wartimePlanCol.setCellValueFactory(new PropertyValueFactory("wartimePlan"));
        godnBCol.setCellValueFactory(new PropertyValueFactory("godnB"));

        // Each editable cell factory is given the same property name as its value factory, so the
        // two must be changed together when a column is added or renamed.
        totalCol.setCellFactory(new IntegerTextFieldCF("total"));
        totalGPZCol.setCellFactory(new IntegerTextFieldCF("totalGPZ"));
        officerGPZCol.setCellFactory(new IntegerTextFieldCF("officerGPZ"));
        soldierGPZCol.setCellFactory(new IntegerTextFieldCF("soldierGPZ"));
        totalBronCol.setCellFactory(new IntegerTextFieldCF("totalBron"));
        officerBronCol.setCellFactory(new IntegerTextFieldCF("officerBron"));
        soldierBronCol.setCellFactory(new IntegerTextFieldCF("soldierBron"));
        mirGPPCol.setCellFactory(new IntegerTextFieldCF("mirGPP"));
        mobGPPCol.setCellFactory(new IntegerTextFieldCF("mobGPP"));
        mobGPZCol.setCellFactory(new IntegerTextFieldCF("mobGPZ"));
        wartimePlanCol.setCellFactory(new IntegerTextFieldCF("wartimePlan"));
        godnBCol.setCellFactory(new IntegerTextFieldCF("godnB"));

        // The table is made editable here, and disableControls turns this off later for read-only
        // users, so this must run before that check.
        form6Table.setEditable(true);
        form6Table.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        form6Table.getSelectionModel().setCellSelectionEnabled(true);

        // updateColumn gives every column right alignment; the two label columns below then
        // replace their style classes with left and centre alignment.
        form6Table.getColumns().forEach(this::updateColumn);
        catName.getStyleClass().clear();
        catName.getStyleClass().add("alignment-center-left");
        rowNum.getStyleClass().clear();
        rowNum.getStyleClass().add("alignment-center");

        // These two totals stay read-only even for users with EDIT rights.
        totalGPZCol.setEditable(false);
        totalBronCol.setEditable(false);


        // Marks from an earlier session are cleared before the first load.
        form6CalculatorService.clearValidationCols();
        setDataSource();
    }

    /**
     * Recurses into nested columns, so grouped headers and their leaf columns all get the commit
     * handler, the alignment and the disabled sorting.
     */
    private void updateColumn(TableColumn<?, ?> column) {
        column.getStyleClass().add("alignment-center-right");
        column.addEventHandler(TableColumn.editCommitEvent(), new CellCommitHandler());
        column.setSortable(false);
        Renderer.wrapColumnHeader(column, false);
        column.getColumns().forEach(this::updateColumn);
    }

    /**
     * Saves the whole edited row, not just the changed cell, and then reloads every row, so values
     * the service derives elsewhere in the form show up at once.
     */
    private class CellCommitHandler implements EventHandler<TableColumn.CellEditEvent<Form62015, Object>> {
        @Override
        public void handle(TableColumn.CellEditEvent<Form62015, Object> cellEditEvent) {
            form6CalculatorService.save(cellEditEvent.getRowValue());
            setDataSource();
        }
    }

    /**
     * Wraps the service's list in a new observable list on every call; refresh redraws the cells
     * even when the same row objects come back.
     */
    private void setDataSource() {
        form6Table.setItems(FXCollections.observableArrayList(form6CalculatorService.getForm6List()));
        form6Table.refresh();
    }
}
