/*
 * Event carrying a Properties object as its payload. getData returns the exact instance passed to
 * the constructor, not a copy.
 */
package ru.dalmenix.granvur.controller.events;

import java.util.Properties;

public class LoginRequestEvent implements Event<Properties>{
    private final Properties properties;

    @Override
    public Properties getData() {
        return properties;
    }

    public LoginRequestEvent(final Properties properties) {
        this.properties = properties;
    }

}
