/*
 * Class-level constraint (TYPE target), so its validator can inspect several fields at once; the
 * message says at least one composition must be chosen.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by KdelayRangeValidator.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = KdelayRangeValidator.class)
public @interface KdelayRangeSelected {

    String message() default "Должен быть выбран хотя бы один состав";

    /**
     * Empty by default, so the check runs in the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
