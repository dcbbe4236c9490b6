/*
 * Edits a ClassifierSearchFilter as a table of classifier items, each with a check box, plus
 * use-filter and show-nulls boxes. init stores the view model and sets up the columns. setFilter
 * then builds the rows from the view model's classifier list for the filter's table name, ticking
 * items already in the filter's values. save collects the ticked items back into the values and
 * passes the filter to the view model, and cancel rebuilds the rows from the stored filter. The
 * WCAT table is matched by item name and every other table by id.
 */
package ru.dalmenix.granvur.controller.employees_list_filters;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.filters.ClassifierSearchFilter;
import ru.dalmenix.granvur.view.employees_list_filters.CheckBoxCF;
import ru.dalmenix.granvur.viewmodel.EmployeesListFiltersViewModel;

public class ClassifierFilterController implements Initializable {
    @FXML
    private CheckBox useFilter;
    @FXML
    private CheckBox showNulls;
    @FXML
    private TableView<FormsUtil.ClassifierTableItem> classifierTableView;
    @FXML
    public TableColumn<FormsUtil.ClassifierTableItem, Boolean> checkboxColumn;
    @FXML
    public TableColumn<FormsUtil.ClassifierTableItem, String> itemNameColumn;

    private EmployeesListFiltersViewModel viewModel;
    /**
     * save changes this object in place, so the edits land in the same instance that was given to
     * setFilter.
     */
    private ClassifierSearchFilter searchFilter;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    public void init(EmployeesListFiltersViewModel viewModel) {
        if (Objects.isNull(viewModel)) {
            return;
        }
        this.viewModel = viewModel;
        // setFilter reads classifiers from the view model and fills these columns, so init has to
        // run before it.
        initTableView();
    }

    private void initTableView() {
        classifierTableView.setEditable(true);
        classifierTableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        {
            this.checkboxColumn.setCellValueFactory(new PropertyValueFactory<>("checked"));
            this.checkboxColumn.setCellFactory(new CheckBoxCF<>("checked", FormsUtil.ClassifierTableItem.class));
            // The check box column can be edited only while show-nulls is unticked.
            this.checkboxColumn.editableProperty().bind(this.showNulls.selectedProperty().not());
        }
        {
            this.itemNameColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
            this.itemNameColumn.setCellFactory(TextFieldTableCell.forTableColumn());
            this.itemNameColumn.setEditable(false);
        }
        classifierTableView.getColumns().forEach(c -> c.setReorderable(false));
    }

    public void setFilter(ClassifierSearchFilter searchFilter) {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        resetFormFields();
        this.searchFilter = searchFilter;
        this.useFilter.setSelected(searchFilter.isUseFilter());
        this.showNulls.setSelected(searchFilter.isShowNulls());
        // The view model's classifier map must hold a list for the filter's table name. For
        // example, with values [3] on a non-WCAT table, only the row whose id is 3 is ticked. Null
        // values leave every row unticked.
        classifierTableView.setItems(FXCollections.observableList(
                viewModel
                        .getClassifiers().get(searchFilter.getClassifierTableName())
                        .stream()
                        .map(item -> {
                            // the WCAT classifier is filtered by item names, the others by ids
                            if (searchFilter.getClassifierTableName().equals("WCAT")) {
                                return new FormsUtil.ClassifierTableItem(
                                        item.id(),
                                        item.name(),
                                        Objects.nonNull(searchFilter.getValues()) && searchFilter.getValues().contains(item.name())
                                );
                            } else
                                return new FormsUtil.ClassifierTableItem(
                                        item.id(),
                                        item.name(),
                                        Objects.nonNull(searchFilter.getValues()) && searchFilter.getValues().contains(item.id())
                                );
                        })
                        .toList()
        ));
        classifierTableView.refresh();
    }

    private void resetFormFields() {
        this.useFilter.setSelected(true);
        this.showNulls.setSelected(false);
        // Clearing the old rows keeps a previous classifier's items from staying visible if
        // building the new list fails.
        classifierTableView.setItems(null);
        classifierTableView.refresh();
    }

    @FXML
    private void save() {
        if (Objects.isNull(searchFilter)) {
            return;
        }
        searchFilter.setUseFilter(useFilter.isSelected());
        searchFilter.setShowNulls(showNulls.isSelected());
        // This must follow the same name-or-id rule setFilter uses, or the saved values would tick
        // different rows when the filter is loaded next time.
        if (searchFilter.getClassifierTableName().equals("WCAT")) {
            searchFilter.setValues(
                    classifierTableView.getItems().stream()
                            .filter(FormsUtil.ClassifierTableItem::isChecked)
                            .map(FormsUtil.ClassifierTableItem::getName)
                            .collect(Collectors.toList())
            );
        } else {
            searchFilter.setValues(
                    classifierTableView.getItems().stream()
                            .filter(FormsUtil.ClassifierTableItem::isChecked)
                            .map(FormsUtil.ClassifierTableItem::getId)
                            .collect(Collectors.toList())
            );
        }
        // The values are overwritten in every case, but addFilter runs only if some item is ticked
        // or show-nulls is on. For example, nothing ticked with show-nulls off stores an empty
        // list and skips addFilter.
        if (!searchFilter.getValues().isEmpty() || showNulls.isSelected()) {
            viewModel.addFilter(searchFilter);
        }
    }

    @FXML
    private void cancel() {
        // Rebuilds the rows from the stored filter's values, which drops ticks the user made since
        // the last save.
        setFilter(searchFilter);
    }
}
