/*
 * Builds the connection view on the FX thread and fills it with the admin login, a wrong password
 * and the path of the test database's own file. It then fires connect and checks the error
 * dialog's text and that the button is enabled again.
 */
package ru.dalmenix.granvur;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dalmenix.granvur.configuration.ApplicationProperties;
import ru.dalmenix.granvur.controller.admin.DbConnectionController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static ru.dalmenix.granvur.FxTestBase.closeDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;

/**
 * The database connection view refuses a wrong password for an existing database file and stays
 * ready for another try.
 */
class DbConnectionTest extends DbTestBase {

    @BeforeAll
    static void startFx() {
        FxTestBase.startFx();
    }

    @Test
    void connectionRefusesAWrongPassword() throws Exception {
        // The file path is the selected H2 URL with its scheme prefix and auto-server option
        // removed, plus H2's .mv.db extension. The file exists because the shared Spring context
        // has already created the database there.
        String dbFile = ApplicationProperties.selected_url.replace("jdbc:h2:", "").replace(";auto_server=true", "") + ".mv.db";
        Parent root = onFx(() -> {
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/admin/db_connection.fxml"));
            Parent parent = loader.load();
            new Scene(parent);
            loader.<DbConnectionController>getController().init();
            ((TextField) parent.lookup("#pathTextField")).setText(dbFile);
            ((TextField) parent.lookup("#usernameTextField")).setText(LoginTest.ADMIN);
            ((PasswordField) parent.lookup("#passwordPasswordField")).setText(LoginTest.ADMIN_PWD + "x");
            return parent;
        });
        Button connectBtn = (Button) root.lookup("#connectBtn");
        // The button is fired with runLater because the error dialog would hold the call until
        // closeDialog answers it from this thread.
        Platform.runLater(connectBtn::fire);
        assertEquals("Не удалось установить соединение с базой данных.", closeDialog());
        assertFalse(onFx(connectBtn::isDisabled));
    }
}
