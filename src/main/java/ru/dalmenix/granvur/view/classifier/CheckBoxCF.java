/*
 * Builds table cells for rows stored as maps and shows each value as a check box. A click commits
 * the new state through MapRowCommit, which writes it into the row map and fires the column's
 * edit-commit event. The box is disabled unless both the table and the column are editable.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell factory for Map rows holding booleans. Toggling the check box writes the value into the row
 * map under the column id.
 */
public class CheckBoxCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> column) {

        return new TableCell<>() {
            private final CheckBox checkBox = new CheckBox();

            {
                setAlignment(Pos.CENTER);
                // Commits on every click without calling startEdit, so the cell never enters the
                // table's editing state.
                checkBox.setOnAction(event -> commitEdit(checkBox.isSelected()));
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    // Anything but Boolean.TRUE, including null or a value of another type, shows
                    // unchecked.
                    checkBox.setSelected(Boolean.TRUE.equals(item));
                    // Bound again on each update; bind first drops any earlier binding, so a
                    // reused cell follows the table and column it currently belongs to.
                    checkBox.disableProperty().bind(Bindings.and(getTableView().editableProperty(),
                            getTableColumn().editableProperty()).not());
                    setGraphic(checkBox);
                }
                else {
                    setGraphic(null);
                }
            }

            @Override
            public void commitEdit(Object item) {
                // setItem first, so the cell shows the new value even if the row is not refreshed
                // after the commit.
                super.setItem(item);
                MapRowCommit.commit(this, item);
            }
        };
    }
}
