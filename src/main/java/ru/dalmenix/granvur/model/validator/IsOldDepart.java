/*
 * Class-level constraint (TYPE target), so its validator receives the whole object rather than a
 * single field; the message reports that the department still has employees who have not been
 * dismissed.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by IsOldDepartValidator.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IsOldDepartValidator.class)
public @interface IsOldDepart {

    String message() default "В подразделении имеются неуволенные работники";

    /**
     * Empty by default, so the check runs in the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
