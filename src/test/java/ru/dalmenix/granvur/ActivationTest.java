/*
 * Loads the registration view on the FX thread and checks the codes it shows. The request code
 * must have four dash-separated groups, and its first two groups must be the hardware key; the
 * product code must begin with four zeros. A made-up key is then entered, and the test expects a
 * refusal dialog, an empty licence table and a visible proceed button.
 */
package ru.dalmenix.granvur;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import ru.dalmenix.granvur.controller.register.RegisterController;
import ru.dalmenix.granvur.controller.register.RegisterUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActivationTest extends FxTestBase {

    @Test
    void activationWindowShowsTheCodesAndRefusesAMadeUpKey() throws Exception {
        Parent root = onFx(() -> {
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/register.fxml"));
            Parent parent = loader.load();
            new Scene(parent);
            // The controller is initialised with true before any field is read, so the codes are
            // already filled in.
            loader.<RegisterController>getController().init(true);
            return parent;
        });
        // The request code starts with the hardware key read through hostnamectl.
        String hardwareKey = RegisterUtil.codeTableConvert(String.format("%08X", RegisterUtil.getHardwareKey()), 2);
        String requestCode = onFx(() -> ((TextField) root.lookup("#requestCode")).getText());
        // Four groups of four characters each, using digits and uppercase Cyrillic letters.
        assertTrue(requestCode.matches("[0-9А-Я]{4}-[0-9А-Я]{4}-[0-9А-Я]{4}-[0-9А-Я]{4}"), requestCode);
        // The hardware key is formatted as eight hex digits and then converted; its first four
        // characters, a dash and the rest must match the first nine characters of the request
        // code.
        assertEquals(hardwareKey.substring(0, 4) + "-" + hardwareKey.substring(4), requestCode.substring(0, 9));
        assertTrue(onFx(() -> ((TextField) root.lookup("#productCode")).getText()).startsWith("0000-"));

        Button addBtn = onFx(() -> {
            // Keys 1 to 5 get five characters and key 6 gets four, 29 characters in all.
            for (int i = 1; i <= 6; i++) {
                ((TextField) root.lookup("#key" + i)).setText(i < 6 ? "ABCDE" : "ABCD");
            }
            return (Button) root.lookupAll(".button").stream()
                    .filter(node -> "Добавить".equals(((Button) node).getText())).findFirst().orElseThrow();
        });
        // Fired later on the FX thread because the dialog it opens blocks; the test thread reads
        // the dialog and closes it.
        Platform.runLater(addBtn::fire);
        assertTrue(closeDialog().startsWith("Введенный ключ неверен!"));
        // A key that was refused adds no licence row.
        assertTrue(onFx(() -> ((TableView<?>) root.lookup("#licTable")).getItems().isEmpty()));
        assertTrue(onFx(() -> root.lookup("#proceedBtn").isVisible()));
    }
}
