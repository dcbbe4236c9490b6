/*
 * Keeps the state of the paged event log view: the current page as a property starting at 0, the
 * sort column and direction, the current filter as a property, and the rows of the page in an
 * observable list. Loading rows through updateTableRowsData keeps the list instance the view is
 * bound to.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.EventLogDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;

public class EventLogViewModel {

    public static final int ITEMS_PER_PAGE = 60; // записей в журнале на каждой странице

    private IntegerProperty currentPage = new SimpleIntegerProperty(0);
    private String sortColumn;
    private Boolean sortAsc;
    private ObjectProperty<EventLogFilter> eventLogFilter = new SimpleObjectProperty<>();
    private ObservableList<EventLogDto> tableRowsData = FXCollections.observableArrayList();

    public void updateTableRowsData(final List<EventLogDto> tableRowsData) {
        // A null list is ignored, leaving the previous page's rows in place.
        if (Objects.isNull(tableRowsData))
            return;
        this.tableRowsData.clear();
        this.tableRowsData.addAll(tableRowsData);
    }

    public IntegerProperty getCurrentPage() {
        return currentPage;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public Boolean getSortAsc() {
        return sortAsc;
    }

    public ObjectProperty<EventLogFilter> getEventLogFilter() {
        return eventLogFilter;
    }

    public ObservableList<EventLogDto> getTableRowsData() {
        return tableRowsData;
    }

    /**
     * Swaps the property object itself, so listeners attached to the old property are no longer
     * fed by this model.
     */
    public void setCurrentPage(final IntegerProperty currentPage) {
        this.currentPage = currentPage;
    }

    public void setSortColumn(final String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSortAsc(final Boolean sortAsc) {
        this.sortAsc = sortAsc;
    }

    public void setEventLogFilter(final ObjectProperty<EventLogFilter> eventLogFilter) {
        this.eventLogFilter = eventLogFilter;
    }

    /**
     * As with the page property, a new list instance is not seen by views still holding the old
     * one.
     */
    public void setTableRowsData(final ObservableList<EventLogDto> tableRowsData) {
        this.tableRowsData = tableRowsData;
    }
}
