/*
 * Builds table cells for rows stored as maps and shows each value in a date picker. A changed date
 * is committed through MapRowCommit, which writes it into the row map and fires the column's
 * edit-commit event. The picker is disabled unless both the table and the column are editable.
 */
package ru.dalmenix.granvur.view.classifier;

import java.time.LocalDate;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell factory for Map rows holding dates. A picked date is written into the row map under the
 * column id.
 */
public class DatePickerCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> column) {

        return new TableCell<>() {
            private final DatePicker datePicker = new DatePicker();

            {
                datePicker.setOnAction(event -> {
                    // Setting the picker's value in updateItem also fires its action. Example: the
                    // row holds 2001-03-01, updateItem sets that same date, the check finds it
                    // equal to the item, and nothing is committed back.
                    if (!Objects.equals(datePicker.getValue(), getItem())) {
                        commitEdit(datePicker.getValue());
                    }
                });
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    // The column must hold LocalDate or null; any other type throws
                    // ClassCastException here.
                    datePicker.setValue((LocalDate) item);
                    // Rebound on each update, which replaces the earlier binding, so a reused cell
                    // follows its current table and column.
                    datePicker.disableProperty().bind(Bindings.and(getTableView().editableProperty(),
                            getTableColumn().editableProperty()).not());
                    setGraphic(datePicker);
                }
                else {
                    setGraphic(null);
                }
            }

            @Override
            public void commitEdit(Object item) {
                // The item is set before the map is written, so the picker's next comparison sees
                // the committed date.
                super.setItem(item);
                MapRowCommit.commit(this, item);
            }
        };
    }
}
