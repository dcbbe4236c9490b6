/*
 * Table cell that shows a String item in a wrapping Label and edits it in a wrapping TextArea,
 * with the cell's preferred height following the shown control. Both controls are made once in the
 * constructor and reused, and updateItem, startEdit, cancelEdit and commitEdit each put one of
 * them into a fresh pane as the graphic. A FocusChangeListener on the text area calls commitEdit
 * when focus leaves. The label's alignment comes from the WrappedTextCF factory.
 */
package ru.dalmenix.granvur.view.org;

import java.util.Objects;

import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;

class WrappedTextCell<T> extends TableCell<T, String> {
    private Label label;
    TextArea textArea;
    final WrappedTextCF<T> factory;

    WrappedTextCell(final WrappedTextCF<T> factory) {
        super();
        this.factory = factory;
        createLabel();
        createTextArea();
    }

    @Override
    public void updateItem(final String item, final boolean empty) {
        super.updateItem(item, empty);
        if (!empty) {
            Control control = null;

            // While editing, the text area is refreshed from the item; otherwise the label is
            // refreshed.
            if (isEditing()) {
                if (Objects.nonNull(textArea)) {
                    textArea.setText(getItemText());
                    control = textArea;
                }
            } else {
                if (Objects.nonNull(label)) {
                    label.setText(getItemText());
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
        textArea.setText(getItemText());
        setGraphic(getPane(textArea));
        textArea.requestFocus();
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        label.setText(getItemText());
        label.autosize();
        setGraphic(getPane(label));
    }

    /**
     * Sets the item first. Outside editing state TableCell.commitEdit does nothing, so an
     * edit-commit CellEditEvent for this row and column is fired on the column directly and its
     * commit handler still receives the value. Either way the cell then returns to the label.
     */
    public void commitEdit(String newValue) {
        super.setItem(newValue);
        if (isEditing()) {
            super.commitEdit(newValue);
        } else {
            TableColumn.CellEditEvent event = new TableColumn.CellEditEvent(getTableView(), new TablePosition(getTableView(), getIndex(), getTableColumn()), TableColumn.editCommitEvent(), newValue);

            Event.fireEvent(getTableColumn(), event);
        }

        label.setText(getItemText());
        label.autosize();
        setGraphic(getPane(label));
    }

    private Pane getPane(Control control) {
        if (Objects.isNull(control)) {
            return null;
        }
        final Pane pane = new Pane();
        pane.setPadding(Insets.EMPTY);
        pane.getChildren().add(control);
        // The pane is the cell width minus 8 and the control fills it. The cell's preferred height
        // is the control's height plus 8, so a label wrapped to 51 px makes a 59 px cell.
        pane.prefWidthProperty().bind(widthProperty().subtract(8));
        control.prefWidthProperty().bind(pane.prefWidthProperty());
        pane.prefHeightProperty().bind(control.heightProperty().add(8));
        prefHeightProperty().bind(pane.prefHeightProperty());
        return pane;
    }

    private void createTextArea() {
        if (Objects.nonNull(textArea)) {
            return;
        }
        textArea = new TextArea(getItemText());
        textArea.setWrapText(true);
        // Limits the editor to 64 px, so long text scrolls inside the area instead of growing the
        // row further.
        textArea.setMaxHeight(64);
        textArea.focusedProperty().addListener(new FocusChangeListener(this));
    }

    private void createLabel() {
        if (Objects.nonNull(label)) {
            return;
        }
        label = new Label(getItemText());
        label.setWrapText(true);
        label.setAlignment(factory.textAlignment);
        label.setTextAlignment(TextAlignment.LEFT);
    }

    /**
     * Returns null, not an empty string, for a null item; FocusChangeListener treats both as
     * blank.
     */
    final String getItemText() {
        return Objects.nonNull(getItem()) ? getItem().toString() : null;
    }

}
