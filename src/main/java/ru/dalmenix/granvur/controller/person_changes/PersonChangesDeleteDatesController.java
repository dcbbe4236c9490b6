/*
 * Runs the dialog that chooses which person changes to delete: either a From/To date range or a
 * "delete all" checkbox, with the two choices kept mutually exclusive. The caller must invoke init
 * after FXML loading; it stores the view model, wires the listeners and then binds the checkbox.
 * Either button writes the choice into the shared view model and closes the window, and the caller
 * reads those values back afterwards.
 */
package ru.dalmenix.granvur.controller.person_changes;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.stage.Stage;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.viewmodel.PersonChangesListViewModel;

public class PersonChangesDeleteDatesController implements Initializable {

    @FXML
    private DatePicker fromDateDatePicker;
    @FXML
    private DatePicker toDateDatePicker;
    @FXML
    private CheckBox deleteAllCheckBox;

    private PersonChangesListViewModel viewModel;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * With a null view model nothing is wired, and the handlers below would have no model to write
     * to.
     */
    public void init(PersonChangesListViewModel viewModel) {
        if (Objects.isNull(viewModel)) {
            return;
        }
        this.viewModel = viewModel;
        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.initDatePicker(fromDateDatePicker);
        FormsUtil.initDatePicker(toDateDatePicker);
        // Focusing either date picker clears "delete all", so a range and a full delete are never
        // submitted together.
        fromDateDatePicker.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (Boolean.TRUE.equals(isFocused)) {
                deleteAllCheckBox.setSelected(false);
            }
        });
        toDateDatePicker.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (Boolean.TRUE.equals(isFocused)) {
                deleteAllCheckBox.setSelected(false);
            }
        });
        // Picking a date also clears the checkbox, which covers typed or programmatic values that
        // arrive without focus; clearing a date to null leaves the checkbox alone.
        fromDateDatePicker.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (Objects.nonNull(newValue)) {
                deleteAllCheckBox.setSelected(false);
            }
        });
        toDateDatePicker.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            if (Objects.nonNull(newValue)) {
                deleteAllCheckBox.setSelected(false);
            }
        });
    }

    private void setBindings() {
        // The checkbox is disabled while either date is set: From set and To empty gives disabled,
        // and both empty gives enabled.
        deleteAllCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> Objects.nonNull(fromDateDatePicker.getValue()) || Objects.nonNull(toDateDatePicker.getValue())
        , fromDateDatePicker.valueProperty(), toDateDatePicker.valueProperty()));
    }

    @FXML
    private void delete(ActionEvent actionEvent) {
        viewModel.setDeleteFromDate(fromDateDatePicker.getValue());
        viewModel.setDeleteToDate(toDateDatePicker.getValue());
        // "Delete all" is passed as true or null, never false, so an unticked box reads the same
        // as no choice.
        viewModel.setDeleteAll(deleteAllCheckBox.isSelected() ? true : null);

        ((Stage) ((Button) actionEvent.getSource()).getScene().getWindow()).close();
    }

    @FXML
    private void close(ActionEvent actionEvent) {
        // Cancelling clears all three values so the caller sees that no deletion was requested.
        viewModel.setDeleteFromDate(null);
        viewModel.setDeleteToDate(null);
        viewModel.setDeleteAll(null);

        ((Stage) ((Button) actionEvent.getSource()).getScene().getWindow()).close();
    }
}
