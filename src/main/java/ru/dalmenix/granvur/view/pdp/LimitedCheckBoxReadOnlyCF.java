/*
 * Builds tree-table cells that show a Boolean as a disabled CheckBox, so the value is visible but
 * cannot be toggled from the table. Each cell creates its own check box once in an instance
 * initializer and reuses it. updateItem shows it only for a non-empty row with a non-null value,
 * leaving null values and empty rows blank.
 */
package ru.dalmenix.granvur.view.pdp;

import java.util.Objects;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public class LimitedCheckBoxReadOnlyCF<T> implements Callback<TreeTableColumn<T, Boolean>, TreeTableCell<T, Boolean>> {
    @Override
    public TreeTableCell<T, Boolean> call(TreeTableColumn<T, Boolean> param) {
        return  new TreeTableCell<>() {
            private CheckBox checkBox;
            {
               createCheckBox();
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    if (Objects.nonNull(item)) {
                        checkBox.setSelected(item);
                        setGraphic(checkBox);
                    } else {
                        setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }

            private void createCheckBox() {
               checkBox = new CheckBox();
               checkBox.setDisable(true);
            }

        };
    }
}
