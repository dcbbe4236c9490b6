/*
 * Form controller for creating or editing one user. Text fields and rights checkboxes are bound
 * both ways to a UserViewModel taken from the shared UsersViewModel, so loading a UsersDto into
 * the view model fills the form, and typing updates the view model. init must run before setUser
 * or save, because it gets the service and creates the bindings. save checks the form in a fixed
 * order, stops at the first problem and focuses that control. When every check passes, it stores
 * the user through UsersService and refreshes the shared table rows.
 */
package ru.dalmenix.granvur.controller.admin;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.dto.UsersDto;
import ru.dalmenix.granvur.service.UsersService;
import ru.dalmenix.granvur.viewmodel.UserViewModel;
import ru.dalmenix.granvur.viewmodel.UsersViewModel;

public class UserController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);
    
    @FXML
    private TextField famTextField;
    @FXML
    private TextField imTextField;
    @FXML
    private TextField otchTextField;
    @FXML
    private TextField loginTextField;
    @FXML
    private PasswordField pwdPasswordField;
    @FXML
    private PasswordField confirmPasswordField;
    @FXML
    private CheckBox rAdminCheckBox;
    @FXML
    private CheckBox rPrintCheckBox;
    @FXML
    private CheckBox rExportCheckBox;
    @FXML
    private CheckBox rEditCheckBox;

    private UsersService usersService;
    /**
     * Shared with the users list controller, so refreshing its rows here updates that table.
     */
    private UsersViewModel viewModel;
    private UserViewModel userViewModel;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(ApplicationContext context, UsersViewModel viewModel) {
        // A missing context or view model leaves the form unbound and the service unset.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }
        usersService = context.getBean(UsersService.class);
        this.viewModel = viewModel;
        userViewModel = viewModel.getUserViewModel();
        initControls();
        setBindings();
    }

    private void initControls() {
        //Устанавливаем максимальную длину в полях ввода
        FormsUtil.setMaxTextLength(famTextField, 50);
        FormsUtil.setMaxTextLength(imTextField, 50);
        FormsUtil.setMaxTextLength(otchTextField, 50);
        loginTextField.setTextFormatter(new TextFormatter<>(FormsUtil.onlyLettersUpperCase50));
        FormsUtil.setMaxTextLength(pwdPasswordField, 72);
        FormsUtil.setMaxTextLength(confirmPasswordField, 72);
    }

    private void setBindings() {
        famTextField.textProperty().bindBidirectional(userViewModel.getFam());
        imTextField.textProperty().bindBidirectional(userViewModel.getIm());
        otchTextField.textProperty().bindBidirectional(userViewModel.getOtch());
        loginTextField.textProperty().bindBidirectional(userViewModel.getLogin());
        pwdPasswordField.textProperty().bindBidirectional(userViewModel.getPwd());
        confirmPasswordField.textProperty().bindBidirectional(userViewModel.getConfirm());
        rAdminCheckBox.selectedProperty().bindBidirectional(userViewModel.getRAdmin());
        rPrintCheckBox.selectedProperty().bindBidirectional(userViewModel.getRPrint());
        rExportCheckBox.selectedProperty().bindBidirectional(userViewModel.getRExport());
        rEditCheckBox.selectedProperty().bindBidirectional(userViewModel.getREdit());

        // While the id equals 1, the name fields and all rights checkboxes stay disabled. The
        // login is editable only while the id is null, so once a user has an id its login cannot
        // be changed here.
        famTextField.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        imTextField.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        otchTextField.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        loginTextField.disableProperty().bind(Bindings.isNotNull(userViewModel.getId()));
        rAdminCheckBox.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        rPrintCheckBox.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        rExportCheckBox.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
        rEditCheckBox.disableProperty().bind(Bindings.equal(1,userViewModel.getId()));
    }

    public void setUser(UsersDto user) {
        // A null user is ignored. Otherwise its values flow into the bound controls through the
        // view model, and focus moves to the surname field.
        if (Objects.isNull(user)) {
            return;
        }
        userViewModel.setUserToViewModel(user);
        famTextField.requestFocus();
    }

    //Сохранение данных
    @FXML
    private void save() {
        // A null result means every check passed; otherwise the message is shown and the failing
        // control gets focus.
        ValidationError error = validateInput();
        if (Objects.isNull(error)) {
            //Если валидация введенных данных прошла более-менее успешно,
            // сохраняем данные в БД и обновляем данные на странице
            Platform.runLater(() -> {
                try {
                    UsersDto savedUser = usersService.save(userViewModel.getUserFromViewModel());
                    userViewModel.setUserToViewModel(savedUser);
                    viewModel.updateTableRowsData(usersService.getUsersList());
                }
                catch (Exception e) {
                    // Failures are logged and shown, and the form keeps what was typed.
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
                }
            });
        } else {
            DialogsUtil.showInformDialog(error.msg());
            error.control().requestFocus();
        }
    }

    @FXML
    private void clear() {
        // Loads a fresh UsersDto, so the form shows whatever an empty DTO holds and the bindings
        // react to its id.
        setUser(new UsersDto());
    }

    //Валидация вводимых данных (если все введено корректно, возвращается null)
    private ValidationError validateInput() {
        // Checks run top to bottom and the first failure wins, e.g. a blank surname is reported
        // even if the password is also too short.
        if (StringUtils.isBlank(famTextField.getText())) {
            return new ValidationError("Не задана фамилия.", famTextField);
        }
        if (StringUtils.isBlank(imTextField.getText())) {
            return new ValidationError("Не задано имя.", imTextField);
        }
        if (StringUtils.isBlank(otchTextField.getText())) {
            return new ValidationError("Не задано отчество.", otchTextField);
        }
        if (StringUtils.isBlank(loginTextField.getText())) {
            return new ValidationError("Не задано системное имя пользователя.", loginTextField);
        }
        // The current id is passed along with the login, so the service can tell which user the
        // login belongs to.
        if (!usersService.checkLoginNotExists(loginTextField.getText(), userViewModel.getId().get())) {
            return new ValidationError("Выбранное системное имя пользователя уже занято.", loginTextField);
        }
        if (StringUtils.isBlank(pwdPasswordField.getText())) {
            return new ValidationError("Не задан пароль.", pwdPasswordField);
        }
        // A blank password is rejected before this length check. For example, 5 characters fail
        // and 6 pass; the upper limit of 72 comes from the field cap.
        if (pwdPasswordField.getText().length() < 6) {
            return new ValidationError("Минимальная длина пароля 6 символов.", pwdPasswordField);
        }
        if (StringUtils.isBlank(confirmPasswordField.getText())) {
            return new ValidationError("Не задано подтверждение пароля.", confirmPasswordField);
        }
        // The confirmation must match the password exactly, including case and spaces.
        if (!pwdPasswordField.getText().equals(confirmPasswordField.getText())) {
            return new ValidationError("Неверное подтверждение пароля.", confirmPasswordField);
        }
        return null;
    }
}
