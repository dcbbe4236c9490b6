/*
 * Event whose main payload is the persId Integer returned by getData. It also carries tabToSelect
 * and a list of Integer values, which only have their own getters. A receiver typed only as Event
 * reaches persId but must cast to this class for the other two.
 */
package ru.dalmenix.granvur.controller.events;

import java.util.List;

public class PersonalCardRequestEvent implements Event<Integer>{
    private final Integer persId;
    private final Integer tabToSelect;
    private final List<Integer> employeesList;

    @Override
    public Integer getData() {
        return persId;
    }

    public Integer getTabToSelect() {
        return tabToSelect;
    }

    public List<Integer> getEmployeesList() {
        return employeesList;
    }

    public PersonalCardRequestEvent(final Integer persId, final Integer tabToSelect, final List<Integer> employeesList) {
        this.persId = persId;
        this.tabToSelect = tabToSelect;
        this.employeesList = employeesList;
    }

}
