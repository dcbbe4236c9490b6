/*
 * Converts isKontEnum to and from the integer id stored in the database, passing null through
 * unchanged in both directions; autoApply makes JPA use it for every isKontEnum attribute.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.util.Objects;

import ru.dalmenix.granvur.model.enums.isKontEnum;

@Converter(autoApply = true)
public class OrgContIsKontEnumConverter implements AttributeConverter<isKontEnum, Integer> {

  @Override
  public Integer convertToDatabaseColumn(isKontEnum attribute) {
    if (Objects.isNull(attribute)) {
      return null;
    }
    return attribute.getId();
  }

  @Override
  public isKontEnum convertToEntityAttribute(Integer dbData) {
    if (Objects.isNull(dbData)) {
      return null;
    }
    return isKontEnum.getById(dbData);
  }
}
