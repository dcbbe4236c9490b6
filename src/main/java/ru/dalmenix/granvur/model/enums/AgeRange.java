/*
 * Fixed set of three numbered ranks, each pairing an integer id from 1 to 3 with a Russian label
 * returned by its getters.
 */
package ru.dalmenix.granvur.model.enums;

public enum AgeRange {

    LIMIT1(1, "1-й разряд"),
    LIMIT2(2, "2-й разряд"),
    LIMIT3(3, "3-й разряд");

    private final Integer id;
    private final String name;

    AgeRange(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
