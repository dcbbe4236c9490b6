/*
 * Edits the list of departments in which a person is authorized to issue credentials, shown in a
 * one-column table backed by the view model's persDeps list. Call init first; it reads the EDIT
 * authority, sets up the table and binds the pane's visibility. The pane is hidden while the
 * person is marked as a student. A commit handler clears a department already chosen in another
 * row, and validateInput requires every row to have one.
 */
package ru.dalmenix.granvur.controller.personal_card;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.view.personal_card.ComboBoxWithBindingCF;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class AuthoritiesController implements Initializable {
    @FXML
    private GridPane authoritiesPane;
    @FXML
    private TableView<PersDeps> persDepsTableView;
    @FXML
    private TableColumn<PersDeps, Integer> depTableColumn;
    @FXML
    private Button addDepartBtn;
    @FXML
    private Button removeDepartBtn;

    private ApplicationContext context;
    private PersonalCardViewModel viewModel;
    private boolean authorityEdit;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }

        this.context = context;
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        this.viewModel = viewModel;

        initControls();
        setBindings();
    }

    private void initControls() {
        initPersDepsTableView();

        // Without EDIT the table and both buttons are disabled; with EDIT the table stays editable
        // and setBindings then controls the remove button.
        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {
        // A null or false isStudent shows the pane, and true hides it; the binding recomputes
        // whenever isStudent changes.
        authoritiesPane.visibleProperty().bind(
                Bindings.createBooleanBinding(() -> !Boolean.TRUE.equals(viewModel.getPersonViewModel().getIsStudent().get()), viewModel.getPersonViewModel().getIsStudent()));

        if (authorityEdit) {
            removeDepartBtn.disableProperty().bind(Bindings.isNull(persDepsTableView.getSelectionModel().selectedItemProperty()));
        }
    }

    private void initPersDepsTableView() {
        persDepsTableView.setEditable(true);
        persDepsTableView.setItems(viewModel.getPersonViewModel().getPersDeps());

        depTableColumn.setCellValueFactory(new PropertyValueFactory<>("depId"));
        depTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KDEPART"), "depId", PersDeps.class));
        // The column's commit event goes to the handler below, which enforces unique departments
        // across rows.
        depTableColumn.setOnEditCommit(new PersDepCommitHandler());
    }

    private void disableControls() {
        persDepsTableView.setEditable(false);

        addDepartBtn.setDisable(true);
        removeDepartBtn.setDisable(true);
    }

    @FXML
    private void addDepartment() {
        PersDeps pd = new PersDeps();
        // The new row has a null depId, which validateInput reports until a department is chosen.
        persDepsTableView.getItems().add(pd);
    }

    @FXML
    private void removeDepartment() {
        if (persDepsTableView.getSelectionModel().isEmpty()) {
            return;
        }

        persDepsTableView.getItems().remove(persDepsTableView.getSelectionModel().getSelectedIndex());
    }

    public ValidationError validateInput() {
        for (PersDeps pd : persDepsTableView.getItems()) {
            // Stops at the first row without a department; returns null when every row has one or
            // the table is empty.
            if (Objects.isNull(pd.getDepId())) {
                return new ValidationError("""
                    Не заполнено поле "Подразделение, в котором уполномочен выдавать удостоверения".""", persDepsTableView);
            }
        }

        return null;
    }

    // Clears the chosen department if it is already present in another row
    private class PersDepCommitHandler implements EventHandler<TableColumn.CellEditEvent<PersDeps, Integer>> {
        @Override
        public void handle(TableColumn.CellEditEvent<PersDeps, Integer> event) {
            // Counts all rows whose depId equals the committed id. More than one means a
            // duplicate: ids 3, 5, 5 give 2 for 5, so the edited row is reset to null.
            long counter = persDepsTableView.getItems().stream().filter(item -> Objects.equals(item.getDepId(), event.getNewValue())).count();

            if (counter > 1) {
                event.getRowValue().setDepId(null);
                // Consuming ends handling of the event, and refresh redraws the cells so the
                // cleared value shows at once.
                event.consume();
                persDepsTableView.refresh();
            }
        }
    }
}
