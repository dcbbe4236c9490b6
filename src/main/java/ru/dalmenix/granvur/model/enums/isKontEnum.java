/*
 * Five contact roles with fixed ids 1 to 5; getById converts a stored integer back to its role.
 */
package ru.dalmenix.granvur.model.enums;

import java.util.Arrays;

public enum isKontEnum {
  RUKOVODITEL(1),
  VUR(2),
  EXECUTOR(3),
  PREDCEDATEL(4),
  COMM_MEMBER(5);

  private final Integer id;

  isKontEnum(Integer id) {
    this.id = id;
  }

  /**
   * Compares through intValue so the boxed id is matched by value; an unknown kid such as 0 throws
   * IllegalArgumentException.
   */
  public static isKontEnum getById(int kid) {
    return Arrays.stream(isKontEnum.values())
        .filter(k -> k.id.intValue() == kid)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Контакт не найден"));
  }

  public Integer getId() {
    return id;
  }
}
