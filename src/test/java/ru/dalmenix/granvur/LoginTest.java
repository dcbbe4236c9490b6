/*
 * Checks the login window against the real context. The view is loaded into a shown stage and its
 * controller is given the context. tryLogin then fills the fields, fires the button, waits for the
 * deferred check and reads the error label. A successful login closes the stage and stores the
 * login as the last_login setting.
 */
package ru.dalmenix.granvur;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.controller.LoginController;
import ru.dalmenix.granvur.service.SettingsService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

/**
 * The login window over the real context: an unknown login and a wrong password are refused with
 * their messages, the first administrator enters and is remembered as the last login.
 */
class LoginTest extends DbTestBase {

    /**
     * The successful attempt uses these credentials, and afterwards last_login must equal ADMIN.
     */
    static final String ADMIN = "ADMIN";
    static final String ADMIN_PWD = "admin";

    @Autowired
    private ApplicationContext context;
    @Autowired
    private SettingsService settingsService;

    @BeforeAll
    static void startFx() {
        FxTestBase.startFx();
    }

    @Test
    void loginRefusesUnknownUserAndWrongPasswordAndLetsTheAdministratorIn() throws Exception {
        Stage stage = onFx(() -> {
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/login.fxml"));
            Stage window = new Stage();
            window.setScene(new Scene(loader.<Parent>load()));
            loader.<LoginController>getController().init(context);
            window.show();
            return window;
        });
        // The nanoTime suffix yields a login that no account has.
        assertEquals("Системное имя пользователя не найдено.", tryLogin(stage, "NOBODY_" + System.nanoTime(), ADMIN_PWD));
        assertEquals("Пароль неверен.", tryLogin(stage, ADMIN, ADMIN_PWD + "x"));
        // The returned text is ignored, since on success the label may be hidden.
        tryLogin(stage, ADMIN, ADMIN_PWD);
        assertFalse(onFx(stage::isShowing));
        assertEquals(ADMIN, settingsService.getAppSettingsByName("last_login"));
    }

    private static String tryLogin(Stage stage, String login, String password) throws Exception {
        Parent root = stage.getScene().getRoot();
        runFx(() -> {
            ((TextField) root.lookup("#loginTextField")).setText(login);
            ((PasswordField) root.lookup("#pwdPasswordField")).setText(password);
            ((Button) root.lookup("#authBtn")).fire();
        });
        // authenticate() defers its check with runLater: wait until it has run.
        onFx(() -> null);
        return onFx(() -> {
            Label error = (Label) root.lookup("#errorLabel");
            // Either the stage has closed (accepted) or the error label is visible (refused).
            assertTrue(!stage.isShowing() || error.isVisible());
            return error.getText();
        });
    }
}
