/*
 * Cell factory for Boolean columns of the employee list table. Each non-empty cell shows a
 * disabled check box ticked according to the value, with null shown as unticked, and gets row
 * styling from Renderer.setEmployeesListItemCSS.
 */
package ru.dalmenix.granvur.view.employees_list;

import java.util.Objects;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.view.Renderer;

public class CheckBoxReadOnlyCF implements Callback<TableColumn<EmployeesListItemDto, Boolean>, TableCell<EmployeesListItemDto, Boolean>> {

    @Override
    public TableCell<EmployeesListItemDto, Boolean> call(TableColumn<EmployeesListItemDto, Boolean> column) {

        return new TableCell<EmployeesListItemDto, Boolean>() {

            private CheckBox checkBox;

            {
                createCheckBox();
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);

                // Cells are reused across rows, so each update sets the tick state again and empty
                // cells drop the graphic so no stale box remains.
                if (!empty) {
                    if (Objects.nonNull(item)) {
                        checkBox.setSelected(item);
                    } else {
                        checkBox.setSelected(false);
                    }
                    setGraphic(checkBox);
                    Renderer.setEmployeesListItemCSS(this);
                } else {
                    setGraphic(null);
                }
            }

            private void createCheckBox() {
                checkBox = new CheckBox();
                // Disabled so the user cannot toggle it; its state changes only through
                // updateItem.
                checkBox.setDisable(true);
            }

        };
    }

}
