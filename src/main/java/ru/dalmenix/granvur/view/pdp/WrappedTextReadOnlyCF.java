/*
 * Builds read-only tree-table cells that show a String in a wrapping Label aligned by the Pos
 * given to the constructor. Each cell makes one label. On every non-empty update it puts the label
 * in a new Pane whose size is bound to the cell, so the row height follows the wrapped text; empty
 * rows get no graphic.
 */
package ru.dalmenix.granvur.view.pdp;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

/**
 * Ячейка столбца таблицы с отображением метки и переносом слов.
 * Размер ячейки подстраивается под размер содержимого.
 */
public class WrappedTextReadOnlyCF<T> implements Callback<TreeTableColumn<T, String>, TreeTableCell<T, String>> {

    private final Pos textAlignment;

    public WrappedTextReadOnlyCF(Pos textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public TreeTableCell<T, String> call(TreeTableColumn<T, String> stringTableColumn) {
        return new TreeTableCell<>() {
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
                final Pane pane = new Pane();
                pane.getChildren().add(control);
                // The pane is 8 px narrower than the cell and the label fills it. The cell's
                // preferred height is the label's height plus 8, so a 40 px label gives a 48 px
                // row. Each update rebinds the cell's height to the new pane.
                pane.prefWidthProperty().bind(widthProperty().subtract(8));
                control.prefWidthProperty().bind(pane.prefWidthProperty());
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
