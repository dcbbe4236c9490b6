/*
 * Event carrying an Integer identifier. The constructor stores it and getData returns it
 * unchanged, possibly null.
 */
package ru.dalmenix.granvur.controller.events;

public class PersonalCardSelectedEvent implements Event<Integer>{
    private final Integer persId;

    @Override
    public Integer getData() {
        return persId;
    }

    public PersonalCardSelectedEvent(final Integer persId) {
        this.persId = persId;
    }

}
