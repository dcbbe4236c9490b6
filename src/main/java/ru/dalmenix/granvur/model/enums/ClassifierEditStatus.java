/*
 * Maps integer codes to three edit-permission levels with Russian labels; getById turns a stored
 * code back into its constant.
 */
package ru.dalmenix.granvur.model.enums;

import java.util.Arrays;

public enum ClassifierEditStatus {

    NO(0, "Редактирование запрещено"),
    PARTIAL(-1, "Только исправление"),
    FULL(1, "Редактирование разрешено");

    private final int id;
    private final String name;

    ClassifierEditStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id equals sid, so
     * -1 yields PARTIAL; an unmatched code such as 2 throws IllegalArgumentException rather than
     * returning null.
     */
    public static ClassifierEditStatus getById(int sid) {
        return Arrays.stream(ClassifierEditStatus.values())
                .filter(s -> s.id == sid)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Статус не найден"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
