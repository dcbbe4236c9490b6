/*
 * Event carrying an Integer identifier. The constructor stores it and getData returns it
 * unchanged, including null.
 */
package ru.dalmenix.granvur.controller.events;

public class PersonalCardCreatedEvent implements Event<Integer>{
    private final Integer persId;

    @Override
    public Integer getData() {
        return persId;
    }

    public PersonalCardCreatedEvent(final Integer persId) {
        this.persId = persId;
    }

}
