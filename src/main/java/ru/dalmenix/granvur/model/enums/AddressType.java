package ru.dalmenix.granvur.model.enums;

/**
 * Constants have no id field, so only name() or ordinal() identifies them.
 */
public enum AddressType {
  /** юридический адрес */
  UR,
  /** фактический адрес */
  FIZ,
  /** адрес для почтовой корреспонденции */
  POST
}
