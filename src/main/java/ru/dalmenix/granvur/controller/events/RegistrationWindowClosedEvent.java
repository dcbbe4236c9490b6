/*
 * Event carrying a boolean flag. It is stored as a primitive, so getData autoboxes it and never
 * returns null.
 */
package ru.dalmenix.granvur.controller.events;

public class RegistrationWindowClosedEvent implements Event<Boolean>{
    private final boolean isDemo;

    @Override
    public Boolean getData() {
        return isDemo;
    }

    public RegistrationWindowClosedEvent(final boolean isDemo) {
        this.isDemo = isDemo;
    }

}
