package ru.dalmenix.granvur.model.validator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checked by ContactValidator; the {block} placeholder is replaced with the contact block title.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ContactValidator.class)
public @interface ContactValid {

    String message() default "Не заполнены обязательные поля блока {block}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
