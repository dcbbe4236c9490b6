/*
 * Builds table cells holding an editable DatePicker for a LocalDate column. Each cell creates its
 * picker once, with a typing mask, a short localized date format and a focus-loss check.
 * updateItem copies the item into the picker and disables it unless both the table and the column
 * are editable. A value change that differs from the item writes the date into the row object's
 * field by reflection and fires the column's edit-commit event. Leaving the editor checks typed
 * dates against the range from 1900-01-01 up to, but not including, 2100-01-01.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.event.Event;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;
import javafx.util.converter.LocalDateStringConverter;

import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.view.classifier.DateMaskFilter;

/**
 * Ячейка столбца таблицы для ввода даты с календарем.
 */
public class DatePickerCF<T> implements Callback<TableColumn<T, LocalDate>, TableCell<T, LocalDate>> {
    private final String propertyName;
    private final Class<T> typeClass;

    public DatePickerCF(String propertyName, Class<T> typeClass) {
        this.propertyName = propertyName;
        this.typeClass = typeClass;
    }

    @Override
    public TableCell<T, LocalDate> call(TableColumn<T, LocalDate> param) {
        return new TableCell<>() {
            private DatePicker datePicker;

            {
                createDatePicker();
            }

            @Override
            public void updateItem(LocalDate item, boolean empty) {
                super.updateItem(item, empty);
                if (!isEmpty()) {
                    if (Objects.nonNull(item)) {
                        datePicker.setValue(item);
                    } else {
                        datePicker.setValue(null);
                    }
                    // Rebinds on every update, because the cell can move to another table or
                    // column.
                    datePicker.disableProperty().bind(Bindings.and(
                            getTableView().editableProperty(), getTableColumn().editableProperty()).not()
                    );
                    setGraphic(datePicker);
                } else {
                    setGraphic(null);
                }
            }

            private void createDatePicker() {
                final LocalDate start = LocalDate.of(1900, 1, 1);
                final LocalDate end = LocalDate.of(2100, 1, 1);
                // One formatter drives conversion, focus-loss parsing and re-display, so typed and
                // shown text follow the same locale pattern.
                final DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
                datePicker = new DatePicker();
                datePicker.setEditable(true);
                DateMaskFilter filter = new DateMaskFilter();
                datePicker.setPromptText(DateMaskFilter.getMask());
                // DateMaskFilter shapes typed input, and its mask text shows as the prompt.
                datePicker.getEditor().setTextFormatter(new TextFormatter<>(filter));
                datePicker.setConverter(new LocalDateStringConverter(formatter, null));
                datePicker.valueProperty().addListener(
                        (ChangeListener<LocalDate>) (observable, oldValue, newValue) -> {
                            // Commits only a real change: setting a date that differs from the
                            // item, setting one over null, or clearing to null. Setting the item's
                            // own value, as updateItem does, commits nothing.
                            if ((Objects.nonNull(newValue) && (Objects.isNull(this.getItem()) || !newValue.equals(this.getItem())))
                                    || (Objects.isNull(newValue) && Objects.nonNull(this.getItem()))) {
                                commitValue(datePicker.getValue());
                            }
                        }
                );
                datePicker.getEditor().focusedProperty().addListener(
                        (observableValue, was, is) -> {
                            // Acts only when the editor loses focus.
                            if (was) {
                                try {
                                    LocalDate localDate = LocalDate.parse(datePicker.getEditor().getText(), formatter);
                                    // A date in 1899 or exactly 2100-01-01 is rejected, while
                                    // 2099-12-31 passes. Rejection clears the text and the value,
                                    // which commits null if the item had a date, and refocuses the
                                    // picker.
                                    if (localDate.isBefore(start) || !localDate.isBefore(end)) {
                                        DialogsUtil.showInformDialog(String.format("Некорректная дата \"%s\". Допустимый диапазон 01.01.1900 - 01.01.2100.", datePicker.getEditor().getText()));
                                        datePicker.getEditor().setText("");
                                        datePicker.setValue(null);
                                        datePicker.requestFocus();
                                    } else {
                                        datePicker.getEditor().setText(localDate.format(formatter));
                                    }
                                } catch (Exception e) {
                                    if (Objects.nonNull(datePicker.getValue())) {
                                        datePicker.getEditor().setText(datePicker.getValue().format(formatter));
                                    } else {
                                        datePicker.getEditor().setText("");
                                    }
                                }
                                // In every branch a synthetic Enter press on the editor follows,
                                // so the picker handles the corrected text as if Enter had been
                                // pressed.
                                fireEnterPressedEvent();
                            }
                        }
                );
            }

            private void commitValue(LocalDate value) {
                if (Objects.isNull(getTableRow().getItem())) {
                    return;
                }
                setProperty(getTableRow().getItem(), value);
                TableColumn.CellEditEvent<T, LocalDate> event = new TableColumn.CellEditEvent<>(
                        getTableView(),
                        new TablePosition(getTableView(), getIndex(), getTableColumn()),
                        TableColumn.editCommitEvent(),
                        value
                );
                Event.fireEvent(getTableColumn(), event);
            }

            private void setProperty(T item, LocalDate value) {
                try {
                    // Same reflective write as in ComboBoxCell: the field must be declared on
                    // typeClass itself, and failures are rethrown unchecked.
                    Field field = typeClass.getDeclaredField(propertyName);
                    field.setAccessible(true);
                    field.set(item, value);
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            private void fireEnterPressedEvent() {
                datePicker.getEditor().fireEvent(new KeyEvent(datePicker.getEditor(),
                        datePicker.getEditor(),
                        KeyEvent.KEY_PRESSED,
                        null,
                        null,
                        KeyCode.ENTER,
                        false,
                        false,
                        false,
                        false)
                );
            }

        };
    }
}
