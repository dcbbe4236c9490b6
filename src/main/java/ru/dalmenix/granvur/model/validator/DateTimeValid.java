/*
 * Field-level constraint for a date-and-time value; message, groups and payload are the three
 * members Bean Validation requires of every constraint annotation.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by DateTimeRangeValidator.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = DateTimeRangeValidator.class)
public @interface DateTimeValid {

    /**
     * Only the text lives here; the bounds it quotes are checked in the validator, so changing one
     * side means changing the other.
     */
    String message() default "Дата и время должны быть в диапазоне с 01.01.1900 по 31.12.2099";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
