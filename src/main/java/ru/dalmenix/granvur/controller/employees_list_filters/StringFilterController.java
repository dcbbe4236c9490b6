/*
 * Edits one StringSearchFilter in the pane the list controller shows. setFilter copies the
 * filter's use flag, expression type and value into the form. save writes them back into that same
 * instance and passes it to viewModel.addFilter, and cancel reloads the form from the instance.
 * init must run first to fill the expression choices.
 */
package ru.dalmenix.granvur.controller.employees_list_filters;

import java.net.URL;
import java.util.Arrays;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.filters.StringSearchFilter;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;

public class StringFilterController implements Initializable {

    @FXML private CheckBox useFilter;
    @FXML private ComboBox<StringSearchFilter.ExpressionType> expressionComboBox;
    @FXML private TextField valueTextField;

    private EmployeesListFiltersViewModel viewModel;
    private StringSearchFilter searchFilter;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void init(EmployeesListFiltersViewModel viewModel) {
        if (Objects.isNull(viewModel)) {
            return;
        }
        this.viewModel = viewModel;
        initExpressionComboBox();
    }

    private void initExpressionComboBox() {
        // The choices are every ExpressionType constant, in declaration order.
        expressionComboBox.setItems(FXCollections.observableList(Arrays.asList(StringSearchFilter.ExpressionType.values())));
        expressionComboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(StringSearchFilter.ExpressionType type) {
                if (Objects.isNull(type)) {
                    return null;
                }
                return type.getName();
            }

            @Override
            public StringSearchFilter.ExpressionType fromString(String s) {
                if (StringUtils.isBlank(s)) {
                    return null;
                }
                // Maps text back to a type by exact name, giving null when nothing matches.
                var item = expressionComboBox.getItems().stream().filter(it -> it.getName().equals(s)).findFirst();
                return item.orElse(null);
            }
        });
    }

    /**
     * A null filter is ignored, so the form and the previous filter stay as they were. Resetting
     * first keeps fields from an earlier filter from showing through.
     */
    public void setFilter(StringSearchFilter searchFilter) {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        resetFormFields();
        this.searchFilter = searchFilter;
        useFilter.setSelected(searchFilter.isUseFilter());
        expressionComboBox.setValue(searchFilter.getType());
        valueTextField.setText(searchFilter.getValue());
    }

    private void resetFormFields() {
        useFilter.setSelected(true);
        expressionComboBox.setValue(null);
        valueTextField.setText(null);
    }

    @FXML
    private void save() {
        // Before any setFilter there is no filter to write, so the button does nothing.
        if (Objects.isNull(searchFilter)) {
            return;
        }
        // The use flag is written even when no expression is chosen. For example, unticking the
        // box with no type sets the flag to false on the instance, but the filter is not added.
        searchFilter.setUseFilter(useFilter.isSelected());
        if (Objects.nonNull(expressionComboBox.getValue())) {
            searchFilter.setType(expressionComboBox.getValue());
            // Null text keeps the filter's previous value, while an empty string replaces it.
            if (Objects.nonNull(valueTextField.getText())) {
                searchFilter.setValue(valueTextField.getText());
            }
            viewModel.addFilter(searchFilter);
        }
    }

    @FXML
    private void cancel() {
        // Rereading the unchanged instance drops every unsaved edit in the form.
        setFilter(searchFilter);
    }
}
