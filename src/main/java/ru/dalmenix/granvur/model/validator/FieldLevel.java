package ru.dalmenix.granvur.model.validator;

/**
 * Marked classes implement validations for the entity fields
 */
public interface FieldLevel {
}
