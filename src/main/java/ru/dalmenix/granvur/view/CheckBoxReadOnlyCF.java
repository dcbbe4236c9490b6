/*
 * Builds table cells that show a Boolean column as a centered, disabled check box, so the value is
 * visible but cannot be toggled; each cell keeps one check box and reuses it on every update.
 */
package ru.dalmenix.granvur.view;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class CheckBoxReadOnlyCF<T> implements Callback<TableColumn<T, Boolean>, TableCell<T, Boolean>> {

    @Override
    public TableCell<T, Boolean> call(TableColumn<T, Boolean> column) {

        return new TableCell<T, Boolean>() {

            private final CheckBox checkBox = new CheckBox();

            {
                checkBox.setDisable(true);
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty) {
                    // A null item shows as unchecked, and the nonNull test keeps item from being
                    // unboxed when it is null.
                    checkBox.setSelected(Objects.nonNull(item) && item);
                    setGraphic(checkBox);
                } else {
                    // Empty rows show no graphic, so rows below the data do not display unchecked
                    // boxes.
                    setGraphic(null);
                }
            }
        };
    }

}
