/*
 * Accepts a LocalDate in a half-open range from 1900-01-01 up to 2100-01-01; a null value passes
 * unchecked.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.time.LocalDate;
import java.util.Objects;

public class DateRangeValidator implements ConstraintValidator<DateValid, LocalDate> {

    @Override
    public void initialize(DateValid constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(LocalDate localDate, ConstraintValidatorContext constraintValidatorContext) {
        if (Objects.isNull(localDate)) {
            return true;
        }
        LocalDate start = LocalDate.of(1900, 1, 1);
        LocalDate end = LocalDate.of(2100, 1, 1);

        // 1900-01-01 and 2099-12-31 pass, while 1899-12-31 and 2100-01-01 fail.
        return !localDate.isBefore(start) && localDate.isBefore(end);
    }
}
