/*
 * Keeps the state of a paged, sortable changes table: the rows shown, the offset of the next page,
 * the sort column and direction, a name filter and the settings of a delete request. Values are
 * plain fields with no binding, except the rows, which are an observable list the table can
 * display.
 */
package ru.dalmenix.granvur.viewmodel;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;

public class PersonChangesListViewModel {

    /**
     * Page size, used as the count of rows per screen.
     */
    public static final int ITEMS_PER_SCREEN = 60;

    /**
     * Offset of the next page to load, starting at the first row.
     */
    private int nextOffset = 0;

    private String sortColumn;
    /**
     * A Boolean, so null can mean no direction has been chosen.
     */
    private Boolean sortAsc;

    private String fioFilter;

    private LocalDate deleteFromDate;
    private LocalDate deleteToDate;
    /**
     * From/to dates and the all flag are nullable, so each may be left unset.
     */
    private Boolean deleteAll;

    private ObservableList<PersonChangesListItemDto> tableRowsData = FXCollections.observableArrayList();

    public void updateTableRowsData(List<PersonChangesListItemDto> tableRowsData) {
        // A null list keeps the current rows.
        if (Objects.isNull(tableRowsData)) return;

        // Contents are replaced in place so anything bound to this list sees the new rows.
        this.tableRowsData.clear();
        this.tableRowsData.addAll(tableRowsData);
    }

    public int getNextOffset() {
        return nextOffset;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public Boolean getSortAsc() {
        return sortAsc;
    }

    public String getFioFilter() {
        return fioFilter;
    }

    public LocalDate getDeleteFromDate() {
        return deleteFromDate;
    }

    public LocalDate getDeleteToDate() {
        return deleteToDate;
    }

    public Boolean getDeleteAll() {
        return deleteAll;
    }

    public ObservableList<PersonChangesListItemDto> getTableRowsData() {
        return tableRowsData;
    }

    public void setNextOffset(final int nextOffset) {
        this.nextOffset = nextOffset;
    }

    public void setSortColumn(final String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public void setSortAsc(final Boolean sortAsc) {
        this.sortAsc = sortAsc;
    }

    public void setFioFilter(final String fioFilter) {
        this.fioFilter = fioFilter;
    }

    public void setDeleteFromDate(final LocalDate deleteFromDate) {
        this.deleteFromDate = deleteFromDate;
    }

    public void setDeleteToDate(final LocalDate deleteToDate) {
        this.deleteToDate = deleteToDate;
    }

    public void setDeleteAll(final Boolean deleteAll) {
        this.deleteAll = deleteAll;
    }

    /**
     * Swaps the list instance itself; views still holding the previous list keep showing it.
     */
    public void setTableRowsData(final ObservableList<PersonChangesListItemDto> tableRowsData) {
        this.tableRowsData = tableRowsData;
    }
}
