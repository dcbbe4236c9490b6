/*
 * Turns a Kdepart into text for a choice control: a null selection shows "Выбрать", and anything
 * else shows its department name. fromString always returns null.
 */
package ru.dalmenix.granvur.controller;

import java.util.Objects;

import javafx.util.StringConverter;

import ru.dalmenix.granvur.model.Kdepart;

public class KdepartChoiceConverter extends StringConverter<Kdepart> {
    @Override
    public String toString(Kdepart kdepart) {
        return Objects.isNull(kdepart) ? "Выбрать" : kdepart.getDepName();
    }

    @Override
    public Kdepart fromString(String string) {
        return null;
    }
}
