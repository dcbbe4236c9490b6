/*
 * Builds table cells for map-backed rows that always show an editable TextField holding the item's
 * text. The field gets FormsUtil.setDigitsOnly, and it is enabled only while both the table and
 * the column are editable. When the field loses focus and its text differs from the item, the cell
 * commits the parsed Integer, or null for blank text, through MapRowCommit.commit.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.FormsUtil;

public class IntegerTextfieldCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> column) {

        return new TableCell<>() {
            private TextField textField;

            {
                createTextField();
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    // A null item shows as empty text.
                    textField.setText(Objects.nonNull(item) ? item.toString() : "");
                    // Rebound on each update to this cell's current table and column.
                    textField.disableProperty().bind(Bindings.and(getTableView().editableProperty(),
                            getTableColumn().editableProperty()).not());
                    setGraphic(textField);
                }
                else {
                    setGraphic(null);
                }
            }

            private void createTextField() {
                textField = new TextField();
                FormsUtil.setDigitsOnly(textField, 2);

                textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                    // Commits only on focus loss when text and item differ. With item 5 and text
                    // "05" it commits 5. With item 5 and blank text it commits null. Blank text
                    // with a null item commits nothing.
                    if (wasFocused && (StringUtils.isNotBlank(textField.getText()) && Objects.isNull(getItem()) ||
                            StringUtils.isBlank(textField.getText()) && Objects.nonNull(getItem()) ||
                            Objects.nonNull(getItem()) && !textField.getText().equals(getItem().toString()))
                    ) {
                        if (StringUtils.isNotBlank(textField.getText())) {
                            commitEdit(Integer.valueOf(textField.getText()));
                        }
                        else {
                            commitEdit(null);
                        }
                    }
                });
            }

            @Override
            public void commitEdit(Object item) {
                // The cell's item is set before MapRowCommit.commit is handed the value.
                super.setItem(item);
                MapRowCommit.commit(this, item);
            }
        };
    }

}
