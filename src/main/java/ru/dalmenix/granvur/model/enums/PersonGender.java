/*
 * Two gender constants, each carrying a one-letter Cyrillic label returned by getName.
 */
package ru.dalmenix.granvur.model.enums;

public enum PersonGender {
    F("Ж"),
    M("М");

    private final String name;

    PersonGender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
