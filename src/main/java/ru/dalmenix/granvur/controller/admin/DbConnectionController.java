/*
 * Drives the database connection form. init fills the path and user from ApplicationProperties and
 * keeps the connect button disabled until the path, user and password are all non-blank. The file
 * dialog puts a chosen H2 *.mv.db file into the path field. connect builds the connection
 * properties, checks them on the FX thread, then rebuilds the application context on a background
 * ConnectionTask. On success the properties are saved to the ini file and a LoginRequestEvent is
 * posted; on failure the button rule is restored and an error dialog is shown.
 */
package ru.dalmenix.granvur.controller.admin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.stage.FileChooser;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.configuration.ApplicationProperties;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.PropertiesUtil;
import ru.dalmenix.granvur.controller.events.LoginRequestEvent;

public class DbConnectionController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(DbConnectionController.class);

    @FXML
    private TextField pathTextField;
    @FXML
    private Button showFileDialogBtn;
    @FXML
    private TextField usernameTextField;
    @FXML
    private PasswordField passwordPasswordField;
    @FXML
    private Button connectBtn;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * The owner must call this after loading the FXML, because initialize does nothing.
     */
    public void init() {
        initControls();
        setBindings();
    }

    //настройка контролов
    private void initControls() {

        usernameTextField.setTextFormatter(new TextFormatter<>(FormsUtil.onlyLettersUpperCase50));
        FormsUtil.setMaxTextLength(passwordPasswordField,72);

        //Подставляем данные из ApplicationProperties
        pathTextField.setText(ApplicationProperties.selected_db_path);
        usernameTextField.setText(ApplicationProperties.selected_user);
    }

    private void setBindings() {
        bindConnectBtn();
    }

    //Проверяем доступность кнопки. Заполнены поля
    private void bindConnectBtn() {
        // Recomputed whenever any of the three texts changes; whitespace-only text counts as
        // blank, so a password of spaces keeps the button disabled.
        connectBtn.disableProperty().bind(Bindings.createBooleanBinding(
                () -> StringUtils.isBlank(pathTextField.getText()) || StringUtils.isBlank(usernameTextField.getText()) ||
                        StringUtils.isBlank(passwordPasswordField.getText()), pathTextField.textProperty(),
                usernameTextField.textProperty(), passwordPasswordField.textProperty()));
    }

    @FXML
    private void showOpenDialog() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Выбор базы данных");

        // выставляем начальную представляемую в FileChooser папку базы данных
        String dbPath = StringUtils.isNotBlank(pathTextField.getText()) ? pathTextField.getText() : null;
        if (StringUtils.isNotBlank(dbPath)) {
            // Takes the folder part of the path; a bare name resolves against the working directory.
            // A missing folder falls back to the working directory.
            File dbDir = new File(dbPath).getAbsoluteFile().getParentFile();
            if (dbDir != null && dbDir.exists()) {
                fileChooser.setInitialDirectory(dbDir);
            } else {
                fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
            }
        } else {
            fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        }
        //Фильтруем в диалоге только файлы БД
        fileChooser.getExtensionFilters().addAll(
              new FileChooser.ExtensionFilter("Фильтры", "*.mv.db"));
        // Blocks until the dialog closes and returns null on cancel, in which case the current
        // path is kept.
        File file = fileChooser.showOpenDialog(showFileDialogBtn.getScene().getWindow());
        if (Objects.nonNull(file)) {
            pathTextField.setText(file.getPath());
        }
    }

    @FXML
    private void connect() {

        // Repeats the button rule, so a call with any blank field returns without doing anything.
        if (StringUtils.isBlank(pathTextField.getText()) || StringUtils.isBlank(usernameTextField.getText()) ||
                StringUtils.isBlank(passwordPasswordField.getText())) return;

        String dbPath = pathTextField.getText().trim();
        String user = usernameTextField.getText().trim();
        // All three values are trimmed, so leading or trailing spaces in the password are not
        // passed on.
        String pwd = passwordPasswordField.getText().trim();

        Properties dbProps = new Properties();
        dbProps.setProperty("db_path", dbPath);
        // The URL uses the path with every ".mv.db" removed: C:\data\base.mv.db gives
        // jdbc:h2:C:\data\base;auto_server=true, while db_path keeps the full file name.
        dbProps.setProperty("url", "jdbc:h2:${db_path};auto_server=true".replace("${db_path}",
                dbPath.replace(".mv.db", "")));
        dbProps.setProperty("user", user);
        dbProps.setProperty("pwd", pwd);

        //Проверка соединения с базой данных
        if (FxApplication.checkDbConnection(dbProps)) {
            //выключаем кнопку
            connectBtn.disableProperty().unbind();
            ConnectionTask task = new ConnectionTask(dbProps);
            // The button stays disabled while the task runs; this binding stays in place after
            // success, so the button is enabled again once the task ends.
            connectBtn.disableProperty().bind(task.runningProperty());

            task.setOnSucceeded(event -> {
                Platform.runLater(() -> {
                    try {
                        // A failed ini write is only logged; the login request is still posted
                        // with the same properties.
                        PropertiesUtil.savePropertiesToIni(dbProps);
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                    }
                    //запрос на вход
                    FxApplication.fxEventBus.post(new LoginRequestEvent(dbProps));
                });
            });
            task.setOnFailed(workerStateEvent -> {
                Platform.runLater(() -> {
                    //включаем кнопку
                    connectBtn.disableProperty().unbind();
                    // Restores the field-based enable rule that the task binding replaced.
                    bindConnectBtn();
                    Throwable e = workerStateEvent.getSource().getException();
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при подключении к базе данных.");
                });
            });

            new Thread(task).start();

        } else {
            // Reached when the check fails; no task is started and the field-based button binding
            // stays as it was.
            DialogsUtil.showInformDialog("Не удалось установить соединение с базой данных.");
        }
    }

    /**
     * Runs FxApplication.updateAppContext off the FX thread; an exception thrown there moves the
     * task to the failed state, and the onFailed handler reads it back.
     */
    private static class ConnectionTask extends Task<Void> {
        private final Properties dbProps;

        @Override
        protected Void call() {
            //Обновляем настройки ApplicationContext
            FxApplication.updateAppContext(dbProps);
            return null;
        }

        public ConnectionTask(final Properties dbProps) {
            this.dbProps = dbProps;
        }
    }
}
