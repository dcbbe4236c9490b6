/*
 * Builds table cells for integer columns of Form62015 rows. Each cell shows a right-aligned Label
 * while idle and a digits-only TextField while editing. Both controls are wrapped by getPane in a
 * VBox sized to the cell. Losing focus in the text field commits its value through commitEdit,
 * which writes the named Form62015 field by reflection and raises the column's edit-commit event.
 * Whether a cell is editable and whether it is marked invalid are recomputed from the row on every
 * updateItem. The invalid mark and its tooltip come from a companion "<propertyName>Val" field.
 */
package ru.dalmenix.granvur.view.calculated_vur_data;

import java.lang.reflect.Field;
import java.util.Objects;

import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.Form62015;

public class IntegerTextFieldCF implements Callback<TableColumn<Form62015, Number>, TableCell<Form62015, Number>> {

    /**
     * Name of the Form62015 field this column writes, and the prefix of its validation field. The
     * values "totalBron" and "totalGPZ" are always styled "not_editable".
     */
    private final String propertyName;

    public IntegerTextFieldCF(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public TableCell<Form62015, Number> call(TableColumn<Form62015, Number> column) {
        return new TableCell<>() {
            private TextField textField;
            private Label     label;
            {
                // Each cell builds its controls once and reuses them across rows. The label's
                // first text is replaced whenever the cell shows or finishes an edit.
                createLabel();
                createTextField();
            }

            @Override
            public void updateItem(Number item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    Control control = null;
                    Form62015 f6 = getTableRow().getItem();

                    // A row is editable only when colB is null or below 4. For example, colB 3
                    // gives an editable cell and colB 4 does not. startEdit checks isEditable, so
                    // such a cell never opens its text field.
                    setEditable(Objects.isNull(f6.getColB()) || f6.getColB() < 4);

                    // Cells are reused for other rows, so the class is removed before it may be
                    // added again; otherwise a stale mark would stay.
                    getStyleClass().removeAll("not_editable");
                    if (!isEditable() || IntegerTextFieldCF.this.propertyName.equals("totalBron") || IntegerTextFieldCF.this.propertyName.equals("totalGPZ")) {
                        getStyleClass().add("not_editable");
                    }

                    // A non-null message marks the cell "invalid" and shows as a tooltip. A null
                    // message clears the tooltip.
                    String validation = getValidationProperty(f6);
                    getStyleClass().removeAll("invalid");
                    if (Objects.nonNull(validation)) {
                        getStyleClass().add("invalid");
                        setTooltip(new Tooltip(validation));
                    }
                    else {
                        setTooltip(null);
                    }

                    // A null value is displayed and held as 0, so the label never shows "null".
                    if (Objects.isNull(item)) {
                        item = 0;
                        setItem(0);
                    }

                    if (isEditing()) {
                        if (Objects.nonNull(textField)) {
                            // Zero is shown as empty text, so typing does not append to a leading
                            // "0".
                            if ((Integer) item == 0) {
                                textField.setText("");
                            }
                            else {
                                textField.setText(String.valueOf(item));
                            }
                            control = textField;
                        }
                    }
                    else {
                        if (Objects.nonNull(label)) {
                            label.setText(String.valueOf(item));
                            control = label;
                        }
                    }
                    // control stays null when the needed control is missing, and getPane then
                    // returns null, which clears the graphic.
                    setGraphic(getPane(control));
                }
                else {
                    setGraphic(null);
                }
            }

            private void createTextField() {
                textField = new TextField();
                textField.setAlignment(Pos.CENTER_RIGHT);
                // Consumes every typed character that is not a single digit, so signs, spaces and
                // letters cannot be typed.
                textField.addEventHandler(KeyEvent.KEY_TYPED, keyEvent -> {
                    if (!keyEvent.getCharacter().matches("[0-9]")) {
                        keyEvent.consume();
                    }
                });
                // Commits only when focus leaves the field and its text differs from the item.
                // With item 7 and text "12", commitEdit(12) runs. Text "07" also differs from "7"
                // and commits 7. Blank text commits 0.
                textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                    if (wasFocused && (StringUtils.isNotBlank(textField.getText()) && Objects.isNull(getItem()) ||
                            StringUtils.isBlank(textField.getText()) && Objects.nonNull(getItem()) ||
                            !textField.getText().equals(getItem().toString()))) {
                        if (StringUtils.isNotBlank(textField.getText())) {
                            // Text longer than int allows, such as eleven digits, cancels the
                            // edit.
                            try {
                                commitEdit(Integer.valueOf(textField.getText()));
                            }
                            catch (NumberFormatException e) {
                                cancelEdit();
                            }
                        }
                        else {
                            commitEdit(0);
                        }
                    }
                });
            }

            @Override
            public void startEdit() {
                // The text field opens only for editable, non-empty cells. Focus is requested so
                // that leaving the field later fires the focus listener that commits.
                if (isEditable() && !isEmpty()) {
                    super.startEdit();
                    if ((int) getItem() == 0) {
                        textField.setText("");
                    }
                    else {
                        textField.setText(String.valueOf(getItem()));
                    }
                    setGraphic(getPane(textField));
                    textField.requestFocus();
                }
            }

            @Override
            public void cancelEdit() {
                // Cancelling drops the typed text and shows the label with the unchanged item.
                super.cancelEdit();
                label.setText(String.valueOf(getItem()));
                label.autosize();
                setGraphic(getPane(label));
            }

            @Override
            public void commitEdit(Number item) {
                // The item is set directly and the Form62015 field is written before the edit-commit
                // event is fired on the column, by super.commitEdit during an edit, so column
                // onEditCommit handlers see the new value.
                super.setItem(item);

                // Writes the value into the row object itself before the event, through the
                // reflective setter below.
                setProperty(getTableRow().getItem(), item);
                TableColumn.CellEditEvent<Form62015, Number> event = new TableColumn.CellEditEvent<>(getTableView(), new TablePosition<>(getTableView(), getIndex(), getTableColumn()), TableColumn.editCommitEvent(), item);
                // While editing, super.commitEdit fires the event and ends the edit. Otherwise,
                // for example when focus is lost after editing has ended, the same event is fired
                // on the column by hand so its onEditCommit handlers still run.
                if (isEditing()) super.commitEdit(item);
                else Event.fireEvent(getTableColumn(), event);

                // Whichever path ran, the cell returns to label display with the new value.
                label.setText(String.valueOf(getItem()));
                label.autosize();
                setGraphic(getPane(label));
            }

            private void setProperty(Form62015 item, Number value) {
                try {
                    // The field must exist on Form62015 and accept the value; the text path passes
                    // an Integer. A missing field or access failure is rethrown unchecked and
                    // stops the commit.
                    Field field = Form62015.class.getDeclaredField(IntegerTextFieldCF.this.propertyName);
                    field.setAccessible(true);
                    field.set(item, value);
                    field.setAccessible(false);
                }
                catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            // The validation message is kept in a field named "<propertyName>Val"
            private String getValidationProperty(Form62015 item) {
                String res = null;

                try {
                    // For propertyName "totalBron" this reads "totalBronVal", which must hold a
                    // String.
                    Field field = Form62015.class.getDeclaredField(IntegerTextFieldCF.this.propertyName + "Val");
                    field.setAccessible(true);
                    res = (String) field.get(item);
                    field.setAccessible(false);

                    return res;
                }
                catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }


            private void createLabel() {
                // Returns early once the label exists, so a repeat call cannot replace it.
                if (Objects.nonNull(label)) {
                    return;
                }

                label = new Label(String.valueOf(getItem()));
                label.setAlignment(Pos.CENTER_RIGHT);
            }

            private VBox getPane(Control control) {
                if (Objects.isNull(control)) {
                    return null;
                }

                VBox pane = new VBox();
                pane.setPadding(Insets.EMPTY);
                pane.getStyleClass().add("integer-text-field-pane");
                pane.getChildren().add(control);
                VBox.setVgrow(control, Priority.NEVER);
                // The pane is kept 8 pixels narrower than the cell, and the control's width
                // follows the pane.
                pane.prefWidthProperty().bind(widthProperty().subtract(8));
                control.prefWidthProperty().bind(pane.prefWidthProperty());

                return pane;
            }
        };
    }
}
