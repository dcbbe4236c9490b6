/*
 * Event carrying a JavaFX ObservableList of PersonStaffListDto. The list is held by reference, so
 * a receiver sees, and can change, the same observable list the sender passed in.
 */
package ru.dalmenix.granvur.controller.events;

import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.PersonStaffListDto;

public class StaffListPeopleSelectedEvent implements Event<ObservableList<PersonStaffListDto>>{
    private final ObservableList<PersonStaffListDto> people;

    @Override
    public ObservableList<PersonStaffListDto> getData() {
        return people;
    }

    public StaffListPeopleSelectedEvent(final ObservableList<PersonStaffListDto> people) {
        this.people = people;
    }

}
