/*
 * Class-level constraint (TYPE target), so its validator sees the whole object; the message says
 * the OKPDTR code already exists.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by OkpdtrCodeValidator.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = OkpdtrCodeValidator.class)
public @interface OkpdtrCodeValid {

    String message() default "Код ОКПДТР уже существует";

    /**
     * Empty by default, so the check runs in the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
