/*
 * Lets the user choose which employee-list table columns are visible. init builds a grid with a
 * checkbox and a label for each column and places it in the scroll pane. apply reads those
 * checkboxes back, sets each column's visibility, and closes the window. The grid is kept in a
 * field for apply, so init must run first. isApply tells the caller whether the dialog ended
 * through apply rather than close.
 */
package ru.dalmenix.granvur.controller.employees_list;

import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;

public class EmployeesListColumnsSetController implements Initializable {

    @FXML
    private ScrollPane columnsSetPane;
    @FXML
    private Button applyBtn;
    @FXML
    private Button closeBtn;

    /**
     * Keyed by column id: apply looks up each column by its checkbox's id, so the keys must equal
     * the column ids copied onto the checkboxes.
     */
    private Map<String, TableColumn<EmployeesListItemDto, ?>> columns;

    private GridPane gridPane;

    /**
     * Set only by apply, so it stays false when the dialog is closed or dismissed.
     */
    private boolean apply = false;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {}

    public void init(Map<String, TableColumn<EmployeesListItemDto, ?>> columns) {
        this.columns = columns;
        GridPane pane = getPane(columns.values());
        columnsSetPane.setContent(pane);
    }

    private GridPane getPane(Collection<TableColumn<EmployeesListItemDto, ?>> columns) {
        gridPane = new GridPane();
        if(Objects.isNull(columns)) return gridPane;
        int row = 0;
        for (TableColumn<EmployeesListItemDto, ?> column : columns) {
            // The "FIO" column gets no row, so this dialog never changes its visibility.
            if (column.getId().equals("FIO")) continue;
            CheckBox cb = new CheckBox();
            cb.setId(column.getId());
            cb.setSelected(column.isVisible());
            // The label text comes from the column's user data, which must be a String or this
            // cast throws.
            Label label = new Label((String) column.getUserData());
            label.setPadding(new Insets(2, 0, 2, 8));
            label.setAlignment(Pos.CENTER_LEFT);
            gridPane.add(cb, 0, row);
            gridPane.add(label, 1, row);
            row++;
        }
        return gridPane;
    }

    @FXML
    private void apply() {
        // Checkboxes carry the default check-box style class and labels do not, so only the
        // checkboxes are found.
        Set<Node> cbsList = gridPane.lookupAll(".check-box");
        if(Objects.isNull(cbsList)) return;
        for (Node cb : cbsList) {
            columns.get(cb.getId()).setVisible(((CheckBox) cb).isSelected());
        }
        apply = true;
        ((Stage) applyBtn.getScene().getWindow()).close();
    }

    @FXML
    private void close() {
        ((Stage) closeBtn.getScene().getWindow()).close();
    }

    public boolean isApply() {
        return apply;
    }
}
