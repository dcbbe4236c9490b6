/*
 * Requires a Kdelay to have at least one of its soldier and officer flags set to true.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import ru.dalmenix.granvur.model.Kdelay;

public class KdelayRangeValidator implements ConstraintValidator<KdelayRangeSelected, Kdelay> {

    @Override
    public boolean isValid(Kdelay kdelay, ConstraintValidatorContext constraintValidatorContext) {
        // A null flag counts as not selected, so both null fails, while soldier true with officer
        // null passes.
        return Boolean.TRUE.equals(kdelay.getSoldier()) || Boolean.TRUE.equals(kdelay.getOfficer());
    }
}
