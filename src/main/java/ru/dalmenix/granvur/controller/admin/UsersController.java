/*
 * Users list screen: a table shows the users held by a UsersViewModel built from UsersService. The
 * nested user form controller gets the same view model, so both sides work on one set of rows.
 * Edit loads the selected row into that form; delete removes the selected user through the service
 * and reloads the rows. The edit and delete buttons are enabled only while a row is selected.
 */
package ru.dalmenix.granvur.controller.admin;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.controlsfx.control.tableview2.FilteredTableView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.model.dto.UsersDto;
import ru.dalmenix.granvur.service.UsersService;
import ru.dalmenix.granvur.view.CheckBoxReadOnlyCF;
import ru.dalmenix.granvur.viewmodel.UsersViewModel;

public class UsersController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(UsersController.class);

    @FXML
    private Button editBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private TableView<UsersDto> usersTableView;
    @FXML
    private TableColumn<UsersDto, String> fioTableColumn;
    @FXML
    private TableColumn<UsersDto, String> loginTableColumn;
    @FXML
    private TableColumn<UsersDto, Boolean> rAdminTableColumn;
    @FXML
    private TableColumn<UsersDto, Boolean> rExportTableColumn;
    @FXML
    private TableColumn<UsersDto, Boolean> rPrintTableColumn;
    @FXML
    private TableColumn<UsersDto, Boolean> rEditTableColumn;

    /**
     * Controller of the included user form. init passes it the context and the shared view model,
     * so init here must run before edit is used.
     */
    @FXML
    private UserController userPaneController;

    private UsersService usersService;
    private UsersViewModel viewModel;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(ApplicationContext context) {
        if (Objects.isNull(context)) {
            return;
        }
        usersService = context.getBean(UsersService.class);
        // Rows are loaded once here. Later changes reach the table through updateTableRowsData on
        // this same view model.
        viewModel = new UsersViewModel(usersService.getUsersList());
        initControls();
        setBindings();

        userPaneController.init(context, viewModel);
    }

    private void initControls() {
        initUsersTableView();
    }

    private void initUsersTableView() {
        // Columns keep their own widths instead of being squeezed to fit the table width.
        usersTableView.setColumnResizePolicy( FilteredTableView.UNCONSTRAINED_RESIZE_POLICY );
        usersTableView.setItems(viewModel.getTableRowsData());
        // PropertyValueFactory looks up the named property, such as fio, on each UsersDto by
        // reflection. The four rights columns are centred and shown through the CheckBoxReadOnlyCF
        // cell factory.
        fioTableColumn.setCellValueFactory(new PropertyValueFactory<>("fio"));
        loginTableColumn.setCellValueFactory(new PropertyValueFactory<>("login"));
        rAdminTableColumn.getStyleClass().add("alignment-center");
        rAdminTableColumn.setCellValueFactory(new PropertyValueFactory<>("rAdmin"));
        rAdminTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        rExportTableColumn.getStyleClass().add("alignment-center");
        rExportTableColumn.setCellValueFactory(new PropertyValueFactory<>("rExport"));
        rExportTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        rPrintTableColumn.getStyleClass().add("alignment-center");
        rPrintTableColumn.setCellValueFactory(new PropertyValueFactory<>("rPrint"));
        rPrintTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        rEditTableColumn.getStyleClass().add("alignment-center");
        rEditTableColumn.setCellValueFactory(new PropertyValueFactory<>("rEdit"));
        rEditTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
    }

    private void setBindings() {
        // The selected-item property is null when no row is selected, which keeps both buttons
        // disabled.
        editBtn.disableProperty().bind(Bindings.isNull(usersTableView.getSelectionModel().selectedItemProperty()));
        deleteBtn.disableProperty().bind(Bindings.isNull(usersTableView.getSelectionModel().selectedItemProperty()));
    }

    //Список пользователей: нажатие кнопки "Редактирование"
    @FXML
    private void edit() {
        if (usersTableView.getSelectionModel().isEmpty()) return;
        userPaneController.setUser(usersTableView.getSelectionModel().getSelectedItem());
    }

    //Список пользователей: нажатие кнопки "Удаление"
    @FXML
    private void delete() {
        if (usersTableView.getSelectionModel().isEmpty()) return;
        UsersDto selectedUser = usersTableView.getSelectionModel().getSelectedItem();
        // The user with id 1 is never deleted; the same id locks fields in the user form. Other
        // users are deleted without a confirmation prompt.
        if (selectedUser.getId() == 1) {
            DialogsUtil.showInformDialog("Учетную запись администратора удалять нельзя!");
            return;
        }
        // Runs later on the FX thread. On failure, the error is logged and shown, and the table is
        // not reloaded.
        Platform.runLater(() -> {
            try {
                usersService.delete(selectedUser.getId());
                updateTableRowsData();
            }
            catch (Exception e) {
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при удалении данных.");
            }
        });
    }

    //Обновление данных на странице списка пользователей
    private void updateTableRowsData() {
        // Replaces the shared rows with a fresh list from the service, which the table and the
        // user form both see.
        viewModel.updateTableRowsData(usersService.getUsersList());
    }
}
