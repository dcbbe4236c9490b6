/*
 * Builds table cells that show a string as a Label and edit it in a TextField. The text is
 * committed when the field loses focus and has changed. A commit writes the trimmed text into the
 * row object's field named propertyName through reflection, and then raises the column's
 * edit-commit event. The label is shown again afterwards. An optional maxLength limits how many
 * characters the field accepts.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.lang.reflect.Field;
import java.util.Objects;

import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

public class TextFieldCF<T> implements Callback<TableColumn<T, String>, TableCell<T, String>> {

    private final String propertyName;
    private final Class<T> typeClass;
    /**
     * When null, the text field has no length limit.
     */
    private final Integer maxLength;

    public TextFieldCF(String propertyName, Class<T> typeClass) {
        this(propertyName, typeClass, null);
    }

    public TextFieldCF(String propertyName, Class<T> typeClass, Integer maxLength) {
        this.propertyName = propertyName;
        this.typeClass = typeClass;
        this.maxLength = maxLength;
    }

    @Override
    public TableCell<T, String> call(TableColumn<T, String> stringTableColumn) {
        return new TableCell<T, String>() {
            private Label label;
            private TextField textField;

            {
                // The label and text field are built once per cell and reused for every row the
                // cell shows.
                createLabel();
                createTextField();
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);

                // An editing cell shows the text field and any other cell shows the label; an
                // empty row shows nothing.
                if (!empty) {
                    Control control = null;
                    if (isEditing()) {
                        if (Objects.nonNull(textField)) {
                            textField.setText(getItem());
                            control = textField;
                        }
                    } else {
                        if (Objects.nonNull(label)) {
                            label.setText(getItem());
                            control = label;
                        }
                    }
                    setGraphic(getPane(control));
                } else {
                    setGraphic(null);
                }
            }

            @Override
            public void startEdit() {
                super.startEdit();
                textField.setText(getItem());
                setGraphic(getPane(textField));
                textField.requestFocus();
            }

            @Override
            public void cancelEdit() {
                super.cancelEdit();
                label.setText(getItem());
                label.autosize();
                setGraphic(getPane(label));
            }

            @Override
            public void commitEdit(String item) {
                // The row field is written first and the column's edit-commit event is then fired,
                // by super.commitEdit during an edit, so handlers already see the new value.
                super.setItem(item);
                // The row object already holds the new value before any commit handler runs.
                setProperty(getTableRow().getItem(), item);
                TableColumn.CellEditEvent<T, String> event = new TableColumn.CellEditEvent<>(
                        getTableView(),
                        new TablePosition<>(getTableView(), getIndex(), getTableColumn()),
                        TableColumn.editCommitEvent(),
                        item);
                // When the focus listener commits after the cell has stopped editing, the event is
                // fired on the column directly, so its handlers still get the new value.
                if (isEditing()) super.commitEdit(item);
                else Event.fireEvent(getTableColumn(), event);
                label.setText(getItem());
                label.autosize();
                setGraphic(getPane(label));
            }

            // Writes the value into the row object's field via reflection
            private void setProperty(T item, String value) {
                try {
                    // Only fields declared in typeClass itself are found, so an inherited field
                    // ends in a RuntimeException.
                    Field field = typeClass.getDeclaredField(propertyName);
                    field.setAccessible(true);
                    field.set(item, value);
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            // Each call builds a fresh VBox whose width follows the cell's width minus 8 pixels,
            // and the control fills that width.
            private VBox getPane(Control control) {
                if (Objects.isNull(control)) {
                    return null;
                }
                VBox pane = new VBox();
                pane.setPadding(Insets.EMPTY);
                pane.getStyleClass().add("text-field-pane");
                pane.getChildren().add(control);
                VBox.setVgrow(control, Priority.NEVER);
                pane.prefWidthProperty().bind(widthProperty().subtract(8));
                control.prefWidthProperty().bind(pane.prefWidthProperty());

                return pane;
            }

            private void createTextField() {
                if (Objects.nonNull(textField)) {
                    return;
                }
                textField = new TextField(getItem());

                if (Objects.nonNull(maxLength)) {
                    // Returning null rejects the change, e.g. with maxLength 5 a sixth character
                    // is not accepted.
                    textField.setTextFormatter(new TextFormatter<String>(c ->
                            c.getControlNewText().matches (".{0," + maxLength + "}") ? c : null));
                }
                textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                    if (wasFocused) {
                        // Leaving a field that is blank over a blank value commits nothing, so
                        // null never turns into an empty string.
                        if (StringUtils.isBlank(textField.getText()) && StringUtils.isBlank(getItem())) {
                            return;
                        }
                        String newText = textField.getText().trim();
                        // Only changed text is committed, and surrounding spaces are removed
                        // first.
                        if (!newText.equals(getItem())) {
                            commitEdit(newText);
                        }
                    }
                });
            }

            private void createLabel() {
                if (Objects.nonNull(label)) {
                    return;
                }
                label = new Label(getItem());
            }
        };
    }
}
