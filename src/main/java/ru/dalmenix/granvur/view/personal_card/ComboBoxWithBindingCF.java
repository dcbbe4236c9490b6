/*
 * Creates a ComboBoxCell for each cell of an Integer column. Each cell receives the shared list of
 * choices it binds to, and the field name and class it uses to write the chosen id into a row
 * object by reflection.
 */
package ru.dalmenix.granvur.view.personal_card;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import ru.dalmenix.granvur.model.dto.ListItemDto;

public class ComboBoxWithBindingCF<T> implements Callback<TableColumn<T, Integer>, TableCell<T, Integer>> {
    final ObjectProperty<ObservableList<ListItemDto>> items;
    final String propertyName;
    final Class<T> typeClass;

    public ComboBoxWithBindingCF(ObjectProperty<ObservableList<ListItemDto>> items, String propertyName, Class<T> typeClass) {
        this.items = items;
        this.propertyName = propertyName;
        this.typeClass = typeClass;
    }

    @Override
    public TableCell<T, Integer> call(final TableColumn<T, Integer> param) {
        return new ComboBoxCell<>(this);
    }
}
