/*
 * Builds read-only cells for the person changes table that show the value as a wrapping label,
 * with an empty label for null.
 */
package ru.dalmenix.granvur.view.person_changes;

import java.util.Objects;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;

/**
 * Read-only cell that shows the value as a wrapping label.
 */
public class LabelCF implements Callback<TableColumn<PersonChangesListItemDto, String>, TableCell<PersonChangesListItemDto, String>> {

    @Override
    public TableCell<PersonChangesListItemDto, String> call(TableColumn<PersonChangesListItemDto, String> column) {
        return new TableCell<>() {
            private final Label label = new Label();

            {
                // Long values wrap inside the column width instead of being cut off with an
                // ellipsis.
                label.setWrapText(true);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                // Empty rows get no graphic, so a reused cell does not keep the previous row's
                // text.
                if (!empty) {
                    label.setText(Objects.nonNull(item) ? item : "");
                    setGraphic(label);
                } else {
                    setGraphic(null);
                }
            }
        };
    }
}
