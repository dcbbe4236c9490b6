/*
 * Generic cell factory for editable Boolean table columns. When the user clicks a check box, the
 * new value is written straight into the row object's field by reflection and an edit-commit event
 * is fired on the column so its commit handlers see it. The box is enabled only while both the
 * table and the column are editable, through a binding set on each update.
 */
package ru.dalmenix.granvur.view.employees_list_filters;

import java.lang.reflect.Field;
import java.util.Objects;

import javafx.event.Event;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.util.Callback;

public class CheckBoxCF<T> implements Callback<TableColumn<T, Boolean>, TableCell<T, Boolean>> {

    /**
     * Must name a field declared directly in typeClass (getDeclaredField does not search
     * superclasses) that can hold a Boolean; otherwise a click throws a RuntimeException.
     */
    private final String propertyName;
    private final Class<T> typeClass;

    public CheckBoxCF(String propertyName, Class<T> typeClass) {
        this.propertyName = propertyName;
        this.typeClass = typeClass;
    }

    @Override
    public TableCell<T, Boolean> call(TableColumn<T, Boolean> param) {

        return new TableCell<T, Boolean>() {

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
                    } else {
                        checkBox.setSelected(false);
                    }
                    // Binding again on each update replaces the earlier binding, so a reused cell
                    // follows the editability of its current table and column.
                    checkBox.disableProperty().bind(getTableView().editableProperty().and(getTableColumn().editableProperty()).not());
                    setGraphic(checkBox);
                } else {
                    setGraphic(null);
                }
            }

            private void createCheckBox() {
                checkBox = new CheckBox();
                // The check box has already toggled when the action handler runs, so isSelected is
                // the new value.
                checkBox.setOnAction(event -> commitValue(checkBox.isSelected()));
            }

            private void commitValue(Boolean value) {
                // Clicks in a row that has no item are ignored.
                if (Objects.isNull(getTableRow().getItem())) return;
                setProperty(getTableRow().getItem(), value);
                // The commit event is built and fired on the column directly instead of going
                // through commitEdit, so the cell never has to be in editing state.
                TableColumn.CellEditEvent<T,Boolean> event = new TableColumn.CellEditEvent<>(
                        getTableView(),
                        new TablePosition<>(getTableView(), getIndex(),getTableColumn()),
                        TableColumn.editCommitEvent(), value
                );
                Event.fireEvent(getTableColumn(), event);
            }

            // writes the value straight into the row object's field named propertyName
            private void setProperty(T item, Boolean value) {
                try {
                    Field field = typeClass.getDeclaredField(propertyName);
                    field.setAccessible(true);
                    field.set(item, value);
                    // Turns off the access override once the write is done.
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

        };
    }
}
