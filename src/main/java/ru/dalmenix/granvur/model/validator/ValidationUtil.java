package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintViolation;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Validation helper class
 */
public final class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * Returns string collected from constraint violations messages
     *
     * @param violations constraint violations
     * @return string collected from constraint violations messages
     */
    public static String collectConstraintViolations(Set<ConstraintViolation<?>> violations) {
        // A null set gives an empty string rather than throwing.
        if (Objects.isNull(violations)) {
            return "";
        }
        // Messages are joined with newlines in the set's iteration order, so for an unordered set
        // the line order is not fixed.
        return violations.stream()
                .map(ConstraintViolation::getMessage)
                .collect(Collectors.joining("\n"));
    }
}
