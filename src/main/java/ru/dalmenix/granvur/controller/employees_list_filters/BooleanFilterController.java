/*
 * Edits one BooleanSearchFilter through a check box and a toggle group. setFilter copies the
 * filter into the controls, save writes the controls back into that same object and hands it to
 * the view model, and cancel reloads the controls from the object. init must supply the view model
 * before save reaches its addFilter call.
 */
package ru.dalmenix.granvur.controller.employees_list_filters;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ToggleGroup;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.filters.BooleanSearchFilter;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;

public class BooleanFilterController implements Initializable {
    @FXML
    private CheckBox useFilter;
    @FXML
    private ToggleGroup choice;

    private EmployeesListFiltersViewModel viewModel;
    private BooleanSearchFilter searchFilter;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(EmployeesListFiltersViewModel viewModel) {
        if (Objects.isNull(viewModel)) {
            return;
        }
        this.viewModel = viewModel;
    }

    public void setFilter(BooleanSearchFilter searchFilter) {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        // Resetting before loading means any control the new filter does not set falls back to its
        // default instead of keeping the previous filter's state.
        resetFormFields();
        this.searchFilter = searchFilter;
        useFilter.setSelected(searchFilter.isUseFilter());
        FormsUtil.setSelectedToggle(choice, searchFilter.getValue());
    }

    private void resetFormFields() {
        useFilter.setSelected(true);
        choice.selectToggle(null);
    }

    @FXML
    private void save() {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        searchFilter.setUseFilter(useFilter.isSelected());
        // With no toggle selected, useFilter is still written into the filter, but the filter is
        // not passed to the view model.
        if (Objects.nonNull(choice.getSelectedToggle())) {
            // The user data is read as text, and Boolean.valueOf gives true only for "true" in any
            // letter case, so any other text saves false.
            searchFilter.setValue(Boolean.valueOf(choice.getSelectedToggle().getUserData().toString()));
            viewModel.addFilter(searchFilter);
        }
    }

    @FXML
    private void cancel() {
        // Within this class only save changes the stored filter, so reloading from it drops
        // unsaved edits.
        setFilter(searchFilter);
    }
}
