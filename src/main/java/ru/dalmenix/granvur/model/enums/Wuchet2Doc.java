/*
 * Two document kinds, each holding its Russian display name, read through getName.
 */
package ru.dalmenix.granvur.model.enums;

public enum Wuchet2Doc {
    SPRAVKA("Справка"),
    UDOSTOVERENIE("Удостоверение");

    private final String name;

    Wuchet2Doc(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
