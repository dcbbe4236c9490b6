/*
 * Four training programme kinds, each paired with a Russian description returned by getName;
 * unlike the coded enums here, it has no id field or lookup method.
 */
package ru.dalmenix.granvur.model.enums;

public enum WarProgram {
    OFFICER_CONTRACT("подготовка офицеров для службы по контракту"),
    OFFICER_ZAPAS("подготовка офицеров запаса"),
    SERGEANT_ZAPAS("подготовка сержантов, старшин запаса"),
    SOLDIER_ZAPAS("подготовка солдат, матросов запаса");

    private final String name;

    WarProgram(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
