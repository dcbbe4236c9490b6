package ru.dalmenix.granvur.view.personal_card;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

/**
 * Builds read-only table cells that show a string in a wrapping Label with the given alignment.
 * The cell's height follows the label, so long text makes the row taller.
 */
public class WrappedTextReadOnlyCF<T> implements Callback<TableColumn<T, String>, TableCell<T, String>> {

    private final Pos textAlignment;

    public WrappedTextReadOnlyCF(Pos textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public TableCell<T, String> call(TableColumn<T, String> stringTableColumn) {
        return new TableCell<>() {
            private Label label;

            {
                createLabel();
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    label.setText(item);
                    setGraphic(getPane(label));
                } else {
                    setGraphic(null);
                }
            }

            private Pane getPane(Control control) {
                if (Objects.isNull(control)) {
                    return null;
                }
                Pane pane = new Pane();
                pane.getChildren().add(control);
                // The pane is 8 pixels narrower than the cell, and the label takes that width, so
                // wrapping happens at the cell's width.
                pane.prefWidthProperty().bind(widthProperty().subtract(8));
                control.prefWidthProperty().bind(pane.prefWidthProperty());
                // Binding the cell's preferred height to the label's height plus 8 lets the row
                // grow as the wrapped text takes more lines.
                pane.prefHeightProperty().bind(control.heightProperty().add(8));
                prefHeightProperty().bind(pane.prefHeightProperty());
                return pane;
            }

            private void createLabel() {
                label = new Label();
                label.setWrapText(true);
                label.setAlignment(textAlignment);
            }
        };
    }
}
