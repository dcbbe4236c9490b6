/*
 * Builds read-only cells for Form62015 columns of any value type. Each non-empty cell shows its
 * item's toString in a Label, or empty text for null, and carries the "not_editable" style class.
 * Empty cells drop the class and the graphic.
 */
package ru.dalmenix.granvur.view.calculated_vur_data;

import java.util.Objects;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.Form62015;

public class LabelF6CF<T> implements Callback<TableColumn<Form62015, T>, TableCell<Form62015, T>> {

    @Override
    public TableCell<Form62015, T> call(TableColumn<Form62015, T> col) {
        return new TableCell<>() {
            private final Label label = new Label();

            @Override
            public void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                String text = "";
                if (Objects.nonNull(item)) {
                    text = item.toString();
                }

                if (!empty) {
                    // The contains check keeps a reused cell from gathering duplicate class
                    // entries. Empty cells remove the class, so blank rows below the data stay
                    // unstyled.
                    if (!getStyleClass().contains("not_editable")) getStyleClass().add("not_editable");
                    label.setText(text);
                    setGraphic(label);
                }
                else {
                    getStyleClass().removeAll("not_editable");
                    setGraphic(null);
                }
            }
        };
    }
}
