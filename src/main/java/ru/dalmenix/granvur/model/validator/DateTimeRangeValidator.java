/*
 * Accepts a LocalDateTime from midnight on 1900-01-01 up to, but not including, midnight on
 * 2100-01-01; null passes unchecked.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.time.LocalDateTime;
import java.util.Objects;

public class DateTimeRangeValidator implements ConstraintValidator<DateTimeValid, LocalDateTime> {

    @Override
    public void initialize(DateTimeValid constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(LocalDateTime localDateTime, ConstraintValidatorContext constraintValidatorContext) {
        if (Objects.isNull(localDateTime)) {
            return true;
        }
        LocalDateTime start = LocalDateTime.of(1900, 1, 1, 0, 0);
        LocalDateTime end = LocalDateTime.of(2100, 1, 1, 0, 0);

        // 2099-12-31T23:59:59 passes and 2100-01-01T00:00 fails, because the end bound is
        // exclusive.
        return !localDateTime.isBefore(start) && localDateTime.isBefore(end);
    }
}
