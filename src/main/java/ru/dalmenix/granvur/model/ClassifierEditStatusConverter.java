/*
 * Stores a ClassifierEditStatus enum as its integer id in the database and turns the id back into
 * the enum on read. autoApply makes this apply to every entity attribute of that type without a
 * Convert annotation.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.util.Objects;

import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;

@Converter(autoApply = true)
public class ClassifierEditStatusConverter implements AttributeConverter<ClassifierEditStatus, Integer> {

    @Override
    public Integer convertToDatabaseColumn(ClassifierEditStatus attribute) {
        // A null status is written as SQL NULL, so nullable columns stay nullable.
        if (Objects.isNull(attribute)) {
            return null;
        }
        return attribute.getId();
    }

    @Override
    public ClassifierEditStatus convertToEntityAttribute(Integer dbData) {
        if (Objects.isNull(dbData)) {
            return null;
        }
        // The lookup of a stored id is delegated entirely to the enum's getById.
        return ClassifierEditStatus.getById(dbData);
    }

}
