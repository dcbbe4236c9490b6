/*
 * Event wrapping a list of SearchFilter objects. getData hands back the same list reference the
 * constructor received, so later changes to that list are visible to receivers.
 */
package ru.dalmenix.granvur.controller.events;

import java.util.List;

import ru.dalmenix.granvur.model.filters.SearchFilter;

public class EmployeesListFiltersDefinedEvent implements Event<List<SearchFilter>>{
    private final List<SearchFilter> filters;

    @Override
    public List<SearchFilter> getData() {
        return filters;
    }

    public EmployeesListFiltersDefinedEvent(final List<SearchFilter> filters) {
        this.filters = filters;
    }

}
