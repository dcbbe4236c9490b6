/*
 * Four training-progress states, each holding a Russian description that getName returns; the
 * constants carry no numeric id.
 */
package ru.dalmenix.granvur.model.enums;

public enum VKStatus {

    NONE("к обучению не приступал"),
    IN_PROCESS("обучается"),
    COMPLETED("успешно окончил"),
    FAILED("прервал");

    private final String name;

    VKStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
