/*
 * Event whose payload is a list of Integer values. The constructor keeps the list reference, and
 * getData returns that same reference.
 */
package ru.dalmenix.granvur.controller.events;

import java.util.List;

public class EmployeesListChangedEvent implements Event<List<Integer>>{
    private final List<Integer> employeesList;

    @Override
    public List<Integer> getData() {
        return employeesList;
    }

    public EmployeesListChangedEvent(final List<Integer> employeesList) {
        this.employeesList = employeesList;
    }

}
