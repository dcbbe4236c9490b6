/*
 * Builds table cells for rows stored as maps, showing a searchable combo box whose choices are
 * FormsUtil.nullItem followed by the given list. The cell's item is a list-item id: updateItem
 * selects the matching entry, or nullItem when none matches. When the user picks an entry with a
 * different id, commitValue stores that id in the row map under the column's id and fires the
 * column's edit-commit event. The combo box is enabled only while both the table and the column
 * are editable.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.view.SearchableComboBox;

public class ComboBoxCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {
    /**
     * Choices shared by every cell the factory makes; each cell puts nullItem in front of them in
     * its own list.
     */
    private final List<ListItemDto> items;

    public ComboBoxCF(List<ListItemDto> items) {
        this.items = items;
    }

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> param) {
        return new TableCell<>() {

            private SearchableComboBox comboBox;

            {
                createComboBox();
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    // Matches by id equality, so the first entry whose id equals the item is
                    // selected.
                    Optional<ListItemDto> selected = ComboBoxCF.this.items.stream().filter(dto -> dto.id().equals(item)).findFirst();
                    if (selected.isPresent()) {
                        comboBox.getSelectionModel().select(selected.get());
                    }
                    else {
                        comboBox.getSelectionModel().select(FormsUtil.nullItem);
                    }

                    // Rebound on every update, so the combo box tracks this cell's current table
                    // and column. It is disabled unless both are editable.
                    comboBox.disableProperty().bind(Bindings.and(getTableView().editableProperty(), getTableColumn().editableProperty()).not());
                    setGraphic(getPane(comboBox));
                }
                else {
                    setGraphic(null);
                }
            }

            private Pane getPane(Control control) {
                if (Objects.isNull(control)) {
                    return null;
                }

                VBox pane = new VBox();
                pane.getChildren().add(control);
                // The combo box width follows the pane, and so the cell width.
                control.prefWidthProperty().bind(pane.widthProperty());

                return pane;
            }

            private void createComboBox() {
                comboBox = new SearchableComboBox();

                List<ListItemDto> itemsAll = new ArrayList<>();
                itemsAll.add(FormsUtil.nullItem);
                itemsAll.addAll(ComboBoxCF.this.items);
                comboBox.initialItemsProperty().set(FXCollections.observableArrayList(itemsAll));

                comboBox.valueProperty().addListener((ChangeListener<ListItemDto>) (observable, oldValue, newValue) -> {
                    // updateItem's own select call also triggers this listener, but then the ids
                    // match and nothing is committed. The ids are compared as String.valueOf text,
                    // so a null id reads as "null".
                    if (Objects.nonNull(newValue) && !String.valueOf(newValue.id()).equals(String.valueOf(getItem()))) {
                        commitValue(newValue);
                    }
                });
            }

            private void commitValue(ListItemDto value) {
                // A cell with no row item has no map to write into, so the pick is not stored.
                if (Objects.isNull(getTableRow().getItem())) {
                    return;
                }

                // The row map key is the column's id, so each column needs an id matching its map
                // key.
                getTableRow().getItem().put(getTableColumn().getId(), value.id());
                setItem(value.id());

                TableColumn.CellEditEvent<Map<String, Object>, Object> event = new TableColumn.CellEditEvent<>(
                    getTableView(),
                    new TablePosition<>(getTableView(), getIndex(), getTableColumn()),
                    TableColumn.editCommitEvent(), value.id());
                // The event is fired by hand, without an editing state, so column onEditCommit
                // handlers see the new id.
                Event.fireEvent(getTableColumn(), event);
            }
        };
    }
}
