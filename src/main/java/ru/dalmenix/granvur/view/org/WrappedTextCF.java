package ru.dalmenix.granvur.view.org;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Ячейка столбца таблицы с отображением метки и переносом слов, с последующим редактированием с помощью текстового
 * поля.  Размер ячейки подстраивается под размер содержимого.
 */
public class WrappedTextCF<T> implements Callback<TableColumn<T, String>, TableCell<T, String>> {
    /**
     * Alignment given to the label of every cell this factory makes. Each cell reads it once, when
     * its label is built.
     */
    final Pos textAlignment;

    public WrappedTextCF(Pos textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public TableCell<T, String> call(final TableColumn<T, String> param) {
        return new WrappedTextCell<>(this);
    }
}
