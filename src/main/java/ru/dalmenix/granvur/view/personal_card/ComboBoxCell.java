/*
 * Table cell that edits an Integer id through a SearchableComboBox whose items come from the
 * factory's shared list property. updateItem selects the entry with that id, or FormsUtil.nullItem
 * for a null item, and disables the box while the table is not editable. Picking a different entry
 * writes its id into the row object's field by reflection and fires the column's edit-commit
 * event. When the shared list changes, ItemsInvalidationListener reselects the current id on the
 * FX thread.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.event.Event;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.view.SearchableComboBox;

/**
 * Ячейка столбца таблицы для отображения элементов выпадающего списка.
 * Недоступна, если таблица не редактируется.
 */
class ComboBoxCell<T> extends TableCell<T, Integer> {
    private SearchableComboBox comboBox;

    private InvalidationListener itemsListener;

    final ComboBoxWithBindingCF<T> factory;

    ComboBoxCell(final ComboBoxWithBindingCF<T> factory) {
        super();
        this.factory = factory;
        createComboBox();
    }

    @Override
    public void updateItem(final Integer item, final boolean empty) {
        super.updateItem(item, empty);
        // For item 7 the first entry whose id() equals 7 is selected; if none matches, the
        // previous selection is kept.
        if (!isEmpty()) {
            Optional<ListItemDto> selected;
            if (Objects.isNull(item)) {
                selected = Optional.of(FormsUtil.nullItem);
            } else {
                selected = comboBox.getItems().stream().filter(i -> item.equals(i.id())).findFirst();
            }
            selected.ifPresent(s -> comboBox.getSelectionModel().select(s));
            comboBox.disableProperty().bind(Bindings.not(getTableView().editableProperty()));
            setGraphic(getPane(comboBox));
        } else {
            setGraphic(null);
        }
    }

    private Pane getPane(Control control) {
        if (Objects.isNull(control)) {
            return null;
        }
        final Pane pane = new VBox();
        pane.getChildren().add(control);
        control.prefWidthProperty().bind(pane.widthProperty());
        return pane;
    }

    private void createComboBox() {
        comboBox = new SearchableComboBox();
        comboBox.initialItemsProperty().bind(factory.items);
        comboBox.valueProperty().addListener(
                (ChangeListener<ListItemDto>) (observable, oldValue, newValue) -> {
                    // Ids are compared as strings, so a null item reads "null". The select done by
                    // updateItem picks an entry whose id equals the item, so it triggers no
                    // commit.
                    if (Objects.nonNull(newValue) && !String.valueOf(newValue.id()).equals(String.valueOf(getItem()))) {
                        commitValue(newValue);
                    }
                }
        );
        // Kept in a field because WeakInvalidationListener holds it only weakly; without this
        // reference it could be collected and list changes would stop reaching the cell.
        itemsListener = new ItemsInvalidationListener();
        factory.items.addListener(new WeakInvalidationListener(itemsListener));
    }

    private void commitValue(ListItemDto value) {
        // With no row object there is nothing to write, and no event is fired.
        if (Objects.isNull(getTableRow().getItem())) {
            return;
        }
        setProperty(getTableRow().getItem(), value.id());
        TableColumn.CellEditEvent event = new TableColumn.CellEditEvent(getTableView(), new TablePosition(getTableView(), getIndex(), getTableColumn()), TableColumn.editCommitEvent(), value.id());
        Event.fireEvent(getTableColumn(), event);
    }

    private void setProperty(Object item, Integer value) {
        try {
            // getDeclaredField sees only fields declared on typeClass itself, not inherited ones;
            // a missing field or access failure is rethrown unchecked.
            Field field = factory.typeClass.getDeclaredField(factory.propertyName);
            field.setAccessible(true);
            field.set(item, value);
            field.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    class ItemsInvalidationListener implements InvalidationListener {
        @Override
        public void invalidated(Observable observable) {
            // Defers reselection to the FX application thread, where the id is looked up in the
            // list as it is at that time.
            Platform.runLater(() -> {
                if (Objects.isNull(getItem())) {
                    comboBox.setValue(FormsUtil.nullItem);
                } else {
                    Optional<ListItemDto> listItemDto = factory.items.get().stream().filter(item -> getItem().equals(item.id())).findFirst();
                    listItemDto.ifPresent(comboBox::setValue);
                }
            });
        }
    }

}
