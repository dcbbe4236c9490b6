package ru.dalmenix.granvur.model.validator;

/**
 * Marked classes implement class level validations
 */
public interface ClassLevel {
}
