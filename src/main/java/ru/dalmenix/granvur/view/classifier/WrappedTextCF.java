/*
 * Builds table cells for rows stored as maps: a wrapping label for display and a text area for
 * editing. startEdit swaps in the text area and focuses it, and the focus listener decides on
 * focus loss whether to cancel or to commit. A commit writes through MapRowCommit and switches
 * back to the label, even when the table has already left editing mode. The label is always
 * refreshed from the item, so it shows the stored value rather than what was typed.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.Map;
import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * Cell factory for Map rows: the value shows as a wrapping label and is edited in a text area. The
 * edit is committed on focus loss, also when the table has cancelled it first (a click on another
 * row), and written into the row map under the column id.
 */
public class WrappedTextCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {

    /**
     * Applies to the label only; the text area keeps its default alignment.
     */
    private final Pos textAlignment;

    public WrappedTextCF(Pos textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> column) {

        return new TableCell<>() {
            private final Label label = new Label();
            private final TextArea textArea = new TextArea();

            {
                label.setWrapText(true);
                label.setAlignment(textAlignment);
                label.setMaxWidth(Double.MAX_VALUE);
                textArea.setWrapText(true);
                // Caps the editor at 64 pixels high, so a long text scrolls inside it instead of
                // making the row grow.
                textArea.setMaxHeight(64);
                // The listener acts only when focus is lost (wasFocused true), which also happens
                // after the table has cancelled the edit because of a click on another row.
                textArea.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                    if (wasFocused) {
                        // Surrounding spaces are dropped before any comparison and before storing.
                        String newText = textArea.getText().trim();
                        // Because && binds tighter than ||, this reads as "both blank, or equal".
                        // Example: the item is null and the user typed three spaces, so both are
                        // blank and the edit is cancelled, and null is not replaced by an empty
                        // string.
                        if (StringUtils.isBlank(newText) && StringUtils.isBlank(getItemText())
                                || newText.equals(getItemText())) {
                            // Calls the override below, which also puts the label back.
                            cancelEdit();
                        } else {
                            // The stored text is cut to 255 characters: a 300-character entry
                            // keeps its first 255, and a 10-character entry is stored whole.
                            commitEdit(newText.length() > 255 ? newText.substring(0, 255) : newText);
                        }
                    }
                });
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    label.setText(getItemText());
                    // If the row refreshes in the middle of an edit, the text area stays on screen
                    // instead of being replaced by the label.
                    setGraphic(isEditing() ? textArea : label);
                } else {
                    setGraphic(null);
                }
            }

            @Override
            public void startEdit() {
                super.startEdit();
                // super.startEdit does not start editing when the table or the column is not
                // editable, so the editor is shown only after editing has really begun.
                if (isEditing()) {
                    textArea.setText(getItemText());
                    setGraphic(textArea);
                    // The text area must hold focus, so that losing it later reaches the commit
                    // listener.
                    textArea.requestFocus();
                }
            }

            @Override
            public void cancelEdit() {
                // The label is reloaded from the item, which throws away whatever was typed.
                super.cancelEdit();
                label.setText(getItemText());
                setGraphic(label);
            }

            @Override
            public void commitEdit(Object item) {
                // super.cancelEdit ends the editing state without the table's own commit handling;
                // the value is stored by MapRowCommit, so this path also works when the table has
                // already cancelled the edit.
                super.cancelEdit();
                super.setItem(item);
                MapRowCommit.commit(this, item);
                label.setText(getItemText());
                setGraphic(label);
            }

            // Returns null for a null item, so the label shows nothing and the blank check treats
            // it as empty.
            private String getItemText() {
                return Objects.nonNull(getItem()) ? getItem().toString() : null;
            }
        };
    }
}
