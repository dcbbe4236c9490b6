/*
 * Keeps the state of the employee search screen: page offset, sort column and direction, selected
 * columns, the search filters plus one optional quick filter, the rows shown, and per-column
 * statistics text. The statistics are a fixed set of string properties created in the constructor.
 * getStatistics(id) hands one of them out for binding, and setStatistics later changes only their
 * values, so bindings made before the data arrives still update. getAllFilters merges the filter
 * list and the quick filter into one list for a query.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;
import ru.dalmenix.granvur.model.filters.SearchFilter;

public class EmployeesListViewModel {

    /**
     * Page size for the search screen; nextOffset starts at 0 and changes only through
     * setNextOffset.
     */
    public static final int ITEMS_PER_SCREEN = 60; // сотрудников на экране поиска

    private int nextOffset = 0;
    private String sortColumn;
    private Boolean sortAsc;
    private final ObservableList<SearchFilter> filters = FXCollections.observableArrayList();
    private final ObjectProperty<SearchFilter> quickFilter = new SimpleObjectProperty<>();
    private List<String> selectedColumns;
    private ObservableList<EmployeesListItemDto> tableRowsData = FXCollections.observableArrayList();
    private Map<String, StringProperty> statistics;
    private List<Integer> employeesList;

    public EmployeesListViewModel() {
        initStatistics();
    }

    public void updateTableRowsData(List<EmployeesListItemDto> tableRowsData) {
        // Clears and refills the same list instance so tables bound to it keep showing it.
        this.tableRowsData.clear();
        this.tableRowsData.addAll(tableRowsData);
    }

    public ObservableValue<? extends String> getStatistics(String tableColumnId) {
        // Returns null for a blank column id or for any id not created in initStatistics.
        return StringUtils.isBlank(tableColumnId) || Objects.isNull(statistics) ? null : statistics.get(tableColumnId);
    }

    public void setStatistics(Map<String, String> statistics) {
        if (Objects.isNull(statistics))
            return;
        // Only keys already in the map are updated: other keys in the input are ignored, and
        // properties whose keys the input lacks keep their old values.
        statistics.keySet().forEach(key -> {
            if (this.statistics.containsKey(key)) this.statistics.get(key).setValue(statistics.get(key));
        });
    }

    private void initStatistics() {
        // These column ids are the only keys setStatistics can fill; a new column with statistics
        // needs its property added here.
        statistics = new HashMap<>();
        statistics.put("FIO", new SimpleStringProperty());
        statistics.put("NOT_WUCHET2_IS_WORK", new SimpleStringProperty());
        statistics.put("WUCHET2_IS_WORK", new SimpleStringProperty());
        statistics.put("W_DEND", new SimpleStringProperty());
        statistics.put("HAS_WUCHET1", new SimpleStringProperty());
        statistics.put("OUT_DATE", new SimpleStringProperty());
        statistics.put("DISMISSAL_DATE", new SimpleStringProperty());
    }

    public void setFilters(List<SearchFilter> filters) {
        // A null list leaves the current filters as they are.
        if (Objects.isNull(filters))
            return;
        this.filters.clear();
        this.filters.addAll(filters);
    }

    public List<SearchFilter> getAllFilters() {
        // Builds a new list on each call, with the quick filter, if set, appended after the other
        // filters; changing the result does not touch the stored filters.
        List<SearchFilter> filtersAll = new ArrayList<>(filters);
        if (Objects.nonNull(quickFilter.get()))
            filtersAll.add(quickFilter.get());
        return filtersAll;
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

    public ObservableList<SearchFilter> getFilters() {
        return filters;
    }

    public ObjectProperty<SearchFilter> getQuickFilter() {
        return quickFilter;
    }

    public List<String> getSelectedColumns() {
        return selectedColumns;
    }

    public ObservableList<EmployeesListItemDto> getTableRowsData() {
        return tableRowsData;
    }

    public Map<String, StringProperty> getStatistics() {
        return statistics;
    }

    public List<Integer> getEmployeesList() {
        return employeesList;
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

    public void setSelectedColumns(final List<String> selectedColumns) {
        this.selectedColumns = selectedColumns;
    }

    /**
     * Replacing the list instance leaves tables that were given the previous list showing the old
     * rows.
     */
    public void setTableRowsData(final ObservableList<EmployeesListItemDto> tableRowsData) {
        this.tableRowsData = tableRowsData;
    }

    public void setEmployeesList(final List<Integer> employeesList) {
        this.employeesList = employeesList;
    }
}
