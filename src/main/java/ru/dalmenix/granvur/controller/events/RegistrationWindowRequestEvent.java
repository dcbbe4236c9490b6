/*
 * Event with a primitive boolean payload. getData boxes it to Boolean, so a receiver always gets
 * true or false, never null.
 */
package ru.dalmenix.granvur.controller.events;

public class RegistrationWindowRequestEvent implements Event<Boolean>{
    private final boolean isDemo;

    @Override
    public Boolean getData() {
        return isDemo;
    }

    public RegistrationWindowRequestEvent(final boolean isDemo) {
        this.isDemo = isDemo;
    }

}
