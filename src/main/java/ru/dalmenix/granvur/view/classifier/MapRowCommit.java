package ru.dalmenix.granvur.view.classifier;

import java.util.Map;

import javafx.event.Event;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;

/**
 * Commit shared by the classifier cells: the value is written into the row map under the column id,
 * then the column's edit-commit event is fired so the controller registers the edited row.
 */
final class MapRowCommit {

    private MapRowCommit() {
    }

    static void commit(TableCell<Map<String, Object>, Object> cell, Object item) {
        cell.getTableRow().getItem().put(cell.getTableColumn().getId(), item);
        TableColumn.CellEditEvent<Map<String, Object>, Object> event = new TableColumn.CellEditEvent<Map<String, Object>, Object>(
                cell.getTableView(),
                new TablePosition<Map<String, Object>, Object>(cell.getTableView(), cell.getIndex(), cell.getTableColumn()),
                TableColumn.editCommitEvent(),
                item
        );
        Event.fireEvent(cell.getTableColumn(), event);
    }
}
