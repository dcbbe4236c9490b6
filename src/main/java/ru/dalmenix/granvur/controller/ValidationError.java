package ru.dalmenix.granvur.controller;

import javafx.scene.control.Control;

/**
 * ошибка валидации
 *
 */
public record ValidationError(String msg, Control control) {
}
