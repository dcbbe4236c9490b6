/*
 * Refuses to mark a saved post as old while the person repository still counts workers holding it,
 * and reports a message with the post name. Posts that are unsaved or not flagged old pass. The
 * repository comes from a static application context that Spring sets through the setter, so the
 * setter must have run before isValid is called.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.repository.PersonRepository;

@Component
public class IsOldPostValidator implements ConstraintValidator<IsOldPost, Kpost> {

    /**
     * Static, so every instance of this validator reads the same injected context.
     */
    private static ApplicationContext context;

    @Override
    public void initialize(IsOldPost constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(Kpost kpost, ConstraintValidatorContext constraintValidatorContext) {
        if (Objects.isNull(kpost.getPostId())) {
            return true;
        }
        // A null isOld counts as not old, so the repository is queried only for an explicit true.
        if (!Objects.isNull(kpost.getIsOld()) && kpost.getIsOld()) {
            PersonRepository personRepository = context.getBean(PersonRepository.class);
            // A zero count means no workers remain on the post; any other count fails.
            if (personRepository.checkPostValid(kpost.getPostId()).longValue() == 0L) {
                return true;
            }
            constraintValidatorContext.disableDefaultConstraintViolation();
            String errorMessage = "На должности \"" + kpost.getPostName() + "\" имеются неуволенные работники";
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
