/*
 * Edits a DateSearchFilter with an expression-type toggle group and optional from and to dates,
 * each enabled by its own check box. init stores the view model and prepares both date pickers.
 * setFilter loads the filter into the controls, and save writes them back into the same object
 * before passing it to the view model. cancel reloads the controls from that object, dropping
 * unsaved edits.
 */
package ru.dalmenix.granvur.controller.employees_list_filters;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ToggleGroup;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.filters.DateSearchFilter;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;

public class DateFilterController implements Initializable {
    @FXML
    private CheckBox useFilter;
    @FXML
    private ToggleGroup choice;
    @FXML
    private CheckBox from;
    @FXML
    private CheckBox to;
    @FXML
    private DatePicker fromDate;
    @FXML
    private DatePicker toDate;

    private EmployeesListFiltersViewModel viewModel;
    private DateSearchFilter searchFilter;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(EmployeesListFiltersViewModel viewModel) {
        if (Objects.isNull(viewModel)) {
            return;
        }
        this.viewModel = viewModel;
        initControls();
    }

    private void initControls() {
        FormsUtil.initDatePicker(fromDate);
        FormsUtil.initDatePicker(toDate);
    }

    public void setFilter(DateSearchFilter searchFilter) {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        resetFormFields();
        this.searchFilter = searchFilter;
        this.useFilter.setSelected(searchFilter.isUseFilter());
        if (Objects.nonNull(searchFilter.getType())) {
            // The toggle is matched by the enum constant's name, the same text save parses back
            // with valueOf.
            FormsUtil.setSelectedToggle(choice, searchFilter.getType().name());
        }
        // A null date leaves its box unticked and its picker empty, as resetFormFields left them.
        if (Objects.nonNull(searchFilter.getDateFrom())) {
            from.setSelected(true);
            fromDate.setValue(searchFilter.getDateFrom());
        }
        if (Objects.nonNull(searchFilter.getDateTo())) {
            to.setSelected(true);
            toDate.setValue(searchFilter.getDateTo());
        }
    }

    private void resetFormFields() {
        this.useFilter.setSelected(true);
        choice.selectToggle(null);
        this.from.setSelected(false);
        fromDate.setValue(null);
        this.to.setSelected(false);
        toDate.setValue(null);
    }

    @FXML
    private void save() {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        searchFilter.setUseFilter(useFilter.isSelected());
        if (Objects.nonNull(choice.getSelectedToggle())) {
            // valueOf throws IllegalArgumentException unless the user data text is exactly the
            // name of an ExpressionType constant.
            searchFilter.setType(DateSearchFilter.ExpressionType.valueOf(choice.getSelectedToggle().getUserData().toString()));
            // A date is stored only when its from or to checkbox is ticked. An unticked box or an
            // empty picker stores null.
            searchFilter.setDateFrom(from.isSelected() ? fromDate.getValue() : null);
            searchFilter.setDateTo(to.isSelected() ? toDate.getValue() : null);
            // With no toggle selected, only useFilter is written; the dates stay as they were and
            // the filter is not passed to the view model.
            viewModel.addFilter(searchFilter);
        }
    }

    @FXML
    private void cancel() {
        setFilter(searchFilter);
    }
}
