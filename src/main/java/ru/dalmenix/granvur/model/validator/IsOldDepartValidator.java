/*
 * Refuses to mark a saved department as old while the person repository still counts workers in
 * it, and reports a message carrying the department name. Unsaved departments and departments not
 * flagged old pass. Spring fills a static application context through the setter, and isValid
 * fetches the repository from it on each check, so the setter must have run before any validation.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.repository.PersonRepository;

@Component
public class IsOldDepartValidator implements ConstraintValidator<IsOldDepart, Kdepart> {

    /**
     * Static, so it is shared by every instance of this validator.
     */
    private static ApplicationContext context;

    @Override
    public void initialize(IsOldDepart constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(Kdepart kdepart, ConstraintValidatorContext constraintValidatorContext) {
        // A department without an id has no workers to count, so it passes.
        if (Objects.isNull(kdepart.getDepId())) {
            return true;
        }
        if (!Objects.isNull(kdepart.getIsOld()) && kdepart.getIsOld()) {
            PersonRepository personRepository = context.getBean(PersonRepository.class);
            // Any nonzero count, for example 3, falls through to the failure below.
            if (personRepository.checkDepValid(kdepart.getDepId()).longValue() == 0L) {
                return true;
            }
            constraintValidatorContext.disableDefaultConstraintViolation();
            // Built by concatenation into the violation template, replacing the annotation's
            // default message.
            String errorMessage = "В подразделении \"" + kdepart.getDepName() + "\" имеются неуволенные работники";
            constraintValidatorContext.buildConstraintViolationWithTemplate(errorMessage).addConstraintViolation();
            return false;
        }
        return true;
    }

    @Autowired
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
