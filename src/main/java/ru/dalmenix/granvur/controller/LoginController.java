/*
 * Drives the login window: init pulls UsersService and SettingsService from the Spring context,
 * prefills the login with the saved last login and binds the button's disabled state to both
 * fields. The FXML action authenticate validates the pair. Success saves the login and closes the
 * window. Failure shows a message and focuses the field at fault. Enter in either field fires the
 * button.
 */
package ru.dalmenix.granvur.controller;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.security.core.AuthenticationException;

import ru.dalmenix.granvur.service.SettingsService;
import ru.dalmenix.granvur.service.UsersService;

public class LoginController implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @FXML
    private TextField loginTextField;
    @FXML
    private PasswordField pwdPasswordField;
    @FXML
    private Button authBtn;
    @FXML
    private Label errorLabel;
    private UsersService usersService;
    private SettingsService settingsService;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    /**
     * Must run after FXML injection, since initControls touches the injected fields; with a null
     * context it returns before anything is wired, leaving the button unbound and no key handlers
     * attached.
     */
    public void init(ApplicationContext applicationContext) {
        if (Objects.isNull(applicationContext)) {
            return;
        }
        usersService = applicationContext.getBean(UsersService.class);
        settingsService = applicationContext.getBean(SettingsService.class);
        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.setMaxTextLength(loginTextField, 50);
        FormsUtil.setMaxTextLength(pwdPasswordField, 72);
        loginTextField.setText(getLastLogin());
        loginTextField.setOnKeyPressed(keyPressedHandler);
        pwdPasswordField.setOnKeyPressed(keyPressedHandler);
        errorLabel.setVisible(false);
    }

    private void setBindings() {
        // The button stays disabled while either field is blank; StringUtils.isBlank counts
        // whitespace-only text as blank, so a login of two spaces still disables it, and the
        // binding recomputes on every text change of either field.
        authBtn.disableProperty().bind(Bindings.createBooleanBinding(() ->
                        StringUtils.isBlank(loginTextField.getText()) || StringUtils.isBlank(pwdPasswordField.getText()),
                loginTextField.textProperty(), pwdPasswordField.textProperty()));
    }

    @FXML
    private void authenticate() {
        // The check is queued on the FX thread with runLater, so the button handler returns before
        // the service calls run.
        Platform.runLater(() -> {
            ValidationError error = validateInput();
            if (Objects.isNull(error)) {
                saveLastLogin();
                Stage stage = (Stage) authBtn.getScene().getWindow();
                stage.close();
            } else {
                errorLabel.setText(error.msg());
                errorLabel.setVisible(true);
                error.control().requestFocus();
            }
        });
    }

    /**
     * Returns null when the settings lookup throws; the error is only logged so the form still
     * opens.
     */
    private String getLastLogin() {
        String lastLogin = null;
        try {
            lastLogin = settingsService.getAppSettingsByName("last_login");
        } catch (Exception e) {
            log.error("Не удалось получить последний логин", e);
        }

        return lastLogin;
    }

    private void saveLastLogin() {
        try {
            settingsService.saveAppSettings("last_login", loginTextField.getText());
        } catch (Exception e) {
            log.error("Не удалось сохранить последний логин", e);
        }

    }

    /**
     * Returns null on success, otherwise the message plus the control to focus. Existence is
     * checked before authenticate, so an unknown login points at the login field and a rejected
     * password at the password field. Only AuthenticationException is mapped; other exceptions
     * propagate out.
     */
    private ValidationError validateInput() {
        if (usersService.checkLoginNotExists(loginTextField.getText(), pwdPasswordField.getText())) {
            return new ValidationError("Системное имя пользователя не найдено.", loginTextField);
        } else {
            try {
                usersService.authenticate(loginTextField.getText(), pwdPasswordField.getText());
            } catch (AuthenticationException e) {
                return new ValidationError("Пароль неверен.", pwdPasswordField);
            }
        }

        return null;
    }

    /**
     * Created at construction, so it exists before initControls attaches it. Enter fires authBtn,
     * which does nothing while the button is disabled; any other key clears leftover error text,
     * though errorLabel stays visible.
     */
    private final EventHandler<? super KeyEvent> keyPressedHandler = e -> {
        if (e.getCode() == KeyCode.ENTER) {
            authBtn.fire();
        } else if (StringUtils.isNotBlank(errorLabel.getText())) {
            errorLabel.setText("");
        }
    };
}
