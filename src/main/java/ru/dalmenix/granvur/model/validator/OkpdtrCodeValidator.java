/*
 * Checks a Kokpdtr code against a repository count for that code and the record id, and accepts
 * only a zero count; a blank code passes. The repository is looked up from a static application
 * context that the Spring-injected setter fills, so that setter must run before any check.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Kokpdtr;
import ru.dalmenix.granvur.repository.KokpdtrRepository;

@Component
public class OkpdtrCodeValidator implements ConstraintValidator<OkpdtrCodeValid, Kokpdtr> {

    private static ApplicationContext context;

    @Override
    public void initialize(OkpdtrCodeValid constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(Kokpdtr kokpdtr, ConstraintValidatorContext constraintValidatorContext) {
        if (StringUtils.isBlank(kokpdtr.getKokpdtrCode())) {
            return true;
        }
        KokpdtrRepository kokpdtrRepository = context.getBean(KokpdtrRepository.class);
        // A record without an id is passed as -1. The returned count is read as an int and must
        // equal 0.
        return kokpdtrRepository.countByKokpdtrCodeAndKokpdtrId(kokpdtr.getKokpdtrCode(),
                Objects.isNull(kokpdtr.getKokpdtrId()) ? -1 : kokpdtr.getKokpdtrId().intValue()).intValue() == 0;
    }

    @Autowired
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
