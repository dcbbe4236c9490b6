/*
 * Turns a Kpost into text for a choice control: a null selection shows "Выбрать", and anything
 * else shows its post name. fromString always returns null.
 */
package ru.dalmenix.granvur.controller;

import java.util.Objects;

import javafx.util.StringConverter;

import ru.dalmenix.granvur.model.Kpost;

public class KpostChoiceConverter extends StringConverter<Kpost> {
    @Override
    public String toString(Kpost kpost) {
        return Objects.isNull(kpost) ? "Выбрать" : kpost.getPostName();
    }

    @Override
    public Kpost fromString(String string) {
        return null;
    }
}
