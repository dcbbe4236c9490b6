/*
 * Builds read-only cells for the employees list that show the value as a label. Once the cell is
 * bound to a row item, Renderer applies the employee's row highlight to it.
 */
package ru.dalmenix.granvur.view.employees_list;

import java.util.Objects;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.view.Renderer;

/**
 * Read-only cell that shows the value as a label and applies the row highlight of the employee.
 */
public class LabelCF implements Callback<TableColumn<EmployeesListItemDto, String>, TableCell<EmployeesListItemDto, String>> {

    @Override
    public TableCell<EmployeesListItemDto, String> call(TableColumn<EmployeesListItemDto, String> column) {

        return new TableCell<EmployeesListItemDto, String>() {

            private final Label label = new Label();

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                // A cell whose row has no item yet gets no graphic, and Renderer is not called for
                // it.
                if (!empty && Objects.nonNull(getTableRow()) && Objects.nonNull(getTableRow().getItem())) {
                    // A null value shows as an empty label.
                    label.setText(Objects.nonNull(item) ? item : "");
                    setGraphic(label);
                    // Called on every update, so a reused cell picks up the highlight of its new
                    // row and does not keep the old one.
                    Renderer.setEmployeesListItemCSS(this);
                } else {
                    setGraphic(null);
                }
            }
        };
    }

}
