/*
 * Static helpers that show application-modal alerts and block until closed, so a caller on the FX
 * thread continues only after the user answers. The confirm helper returns which of its two
 * buttons was chosen, told apart by ButtonData OK_DONE and CANCEL_CLOSE.
 */
package ru.dalmenix.granvur.controller;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Общие методы для вывода диалоговых окон.
 *
 */
public final class DialogsUtil {
    /**
     * Private constructor, so no instances; every member is static.
     */
    private DialogsUtil() {

    }

    /**
     * Опросить пользователя с подтверждением "да", "нет".
     *
     * @param msg - текст сообщения
     * @return выбор пользователя
     */
    public static Optional<ButtonType> showConfirmDialogRus(final String msg) {
        ButtonType yes = new ButtonType("Да", ButtonBar.ButtonData.OK_DONE);
        ButtonType no = new ButtonType("Нет", ButtonBar.ButtonData.CANCEL_CLOSE);
        // The custom buttons replace the default ones; the message is given to the constructor and
        // set again below.
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, msg, yes, no);
        alert.initModality(Modality.APPLICATION_MODAL);
        // A null header removes the header area, so only the message shows.
        alert.setHeaderText(null);
        alert.setContentText(msg);
        return alert.showAndWait();
    }

    /**
     * Показать информационное сообщение пользователю.
     *
     * @param msg - текст сообщения
     */
    public static void showInformDialog(final String msg) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.initModality(Modality.APPLICATION_MODAL);
        alert.setHeaderText(null);
        ((Stage) alert.getDialogPane().getScene().getWindow()).getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
        alert.setContentText(msg);
        alert.showAndWait();
    }

    /**
     * Сообщить пользователю об ошибке.
     *
     * @param msg сообщение
     */
    public static void showErrorDialog(final String msg) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.initModality(Modality.APPLICATION_MODAL);
        alert.setHeaderText(null);
        alert.setContentText(msg);
        alert.showAndWait();
    }
}
