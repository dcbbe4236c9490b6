/*
 * Checks the bounds of the date check on Osn.docDate with a plain Bean Validation validator, with
 * no Spring context. The last day inside the upper bound passes, while the day after it and a day
 * below the lower bound each give one violation.
 */
package ru.dalmenix.granvur.model.validator;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.validation.Validation;
import jakarta.validation.Validator;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import ru.dalmenix.granvur.model.Osn;

class DateValidTest {

    /**
     * Builds the validator from the default provider found on the classpath.
     */
    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    @Test
    void refusesDatesOutsideTheRange() {
        Osn osn = new Osn();
        osn.setDocDate(LocalDate.of(2099, 12, 31));
        assertThat(validator.validateProperty(osn, "docDate")).isEmpty();
        osn.setDocDate(LocalDate.of(2100, 1, 1));
        assertThat(validator.validateProperty(osn, "docDate")).hasSize(1);
        osn.setDocDate(LocalDate.of(1899, 12, 31));
        assertThat(validator.validateProperty(osn, "docDate")).hasSize(1);
    }
}
