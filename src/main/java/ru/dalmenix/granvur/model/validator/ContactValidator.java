/*
 * Checks that a contact of type RUKOVODITEL or VUR has its name, phone and post fields filled, and
 * reports a message naming the contact's block. A null contact passes unchecked, and so does a
 * contact of any other type.
 */
package ru.dalmenix.granvur.model.validator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.enums.isKontEnum;

public class ContactValidator implements ConstraintValidator<ContactValid, OrgCont> {

    @Override
    public void initialize(ContactValid constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(OrgCont orgCont, ConstraintValidatorContext context) {
        if (Objects.isNull(orgCont)) {
            return true;
        }
        isKontEnum contactType = orgCont.getIsKont();
        if (contactType != isKontEnum.RUKOVODITEL && contactType != isKontEnum.VUR) {
            return true;
        }
        String blockName = "";
        if (contactType == isKontEnum.RUKOVODITEL) {
            blockName = "\"Руководитель\"";
        } else {
            blockName = "\"Ответственный за воинский учет\"";
        }
        // The default message must hold a {block} placeholder, which is replaced by the quoted
        // block label. The default violation is switched off, so only this tailored one is
        // reported.
        String errorMessage = context.getDefaultConstraintMessageTemplate().replace("{block}", blockName);
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(errorMessage).addConstraintViolation();
        // True only when fam, im, otch, phone and post are all non-null and non-empty; a value
        // made only of spaces still counts as filled.
        return StringUtils.isNoneEmpty(orgCont.getFam(), orgCont.getIm(), orgCont.getOtch(), orgCont.getPhone(),
                orgCont.getPost());
    }
}
