/*
 * Edits one TpdpCondDto condition through controls bound in both directions to the
 * PdpConditionViewModel held by a shared PdpItemViewModel. Nothing is wired in initialize; init
 * must run after FXML injection, and it reads the EDIT authority, builds the controls, then binds
 * them. setTpdpCond loads a DTO into the view model and syncs the check marks in the wsost table.
 * save builds a DTO back from the view model, adds it to the item view model and raises its
 * pdpCondsChanged flag. clear loads an empty DTO.
 */
package ru.dalmenix.granvur.controller.pdp;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.view.employees_list_filters.CheckBoxCF;
import ru.dalmenix.granvur.viewmodel.PdpConditionViewModel;
import ru.dalmenix.granvur.viewmodel.PdpItemViewModel;

public class PdpConditionController implements Initializable {

    //@formatter: off
    @FXML private TableView<FormsUtil.ClassifierTableItem> wsostTableView;
    @FXML private TableColumn<FormsUtil.ClassifierTableItem, Boolean> checkboxTableColumn;
    @FXML private TableColumn<FormsUtil.ClassifierTableItem, String> wsostNameTableColumn;
    @FXML private CheckBox limitedCheckBox;
    @FXML private TextField ageTextField;
    @FXML private CheckBox sexM, sexF;
    @FXML private SearchableComboBox kwrangeComboBox;
    @FXML private Button saveBtn, clearBtn;
    //@formatter: on

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    private PdpItemViewModel pdpItemViewModel;
    private PdpConditionViewModel pdpCondViewModel;
    /**
     * Stays false unless init ran with the EDIT authority; when false, every input and both
     * buttons are disabled.
     */
    private boolean authorityEdit;

    public void init(ApplicationContext context, PdpItemViewModel pdpItemViewModel) {
        // With a null argument nothing is set, so setTpdpCond, save and clear would then hit a
        // null pdpCondViewModel; init must succeed before they are used.
        if (Objects.isNull(context) || Objects.isNull(pdpItemViewModel)) return;
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityEdit = securityContext.hasAuthority("EDIT");
        this.pdpItemViewModel = pdpItemViewModel;
        // Must be assigned before initControls, because initWsostTableView reads the list from
        // pdpCondViewModel.
        this.pdpCondViewModel = pdpItemViewModel.getPdpCondViewModel();
        initControls();
        setBindings();
    }

    private void initControls() {
        initWsostTableView();
        // Restricts age input through FormsUtil.setDigitsOnly, passing 2 as its limit.
        FormsUtil.setDigitsOnly(ageTextField, 2);
        if (!authorityEdit) disableControls();
    }

    private void setBindings() {
        limitedCheckBox.selectedProperty().bindBidirectional(pdpCondViewModel.getLimited());
        ageTextField.textProperty().bindBidirectional(pdpCondViewModel.getAge());
        sexM.selectedProperty().bindBidirectional(pdpCondViewModel.getSexM());
        sexF.selectedProperty().bindBidirectional(pdpCondViewModel.getSexF());
        // The combo's item list is set once from kwrange, while its value stays bound to wrange,
        // so a selection writes straight into the view model.
        kwrangeComboBox.initialItemsProperty().set(pdpCondViewModel.getKwrange());
        kwrangeComboBox.valueProperty().bindBidirectional(pdpCondViewModel.getWrange());
    }

    /**
     * Заполняет TableView - TpdpCondDto.wsost
     */
    private void initWsostTableView() {
        wsostTableView.setEditable(true);
        // The table shows the view model's kwsost list itself, so setChecked in setTpdpCond
        // changes elements of that list.
        wsostTableView.setItems(pdpCondViewModel.getKwsost());

        wsostTableView.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);

        checkboxTableColumn.setCellValueFactory(new PropertyValueFactory<>("checked"));
        checkboxTableColumn.setCellFactory(new CheckBoxCF<>("checked", FormsUtil.ClassifierTableItem.class));

        wsostNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
        wsostNameTableColumn.setCellFactory(TextFieldTableCell.forTableColumn());
        // Only the checkbox column is editable; the name column stays read-only even though the
        // table is editable.
        wsostNameTableColumn.setEditable(false);
    }

    private void disableControls() {
        wsostTableView.setEditable(false);
        limitedCheckBox.setDisable(true);
        ageTextField.setDisable(true);
        sexM.setDisable(true);
        sexF.setDisable(true);
        kwrangeComboBox.setDisable(true);
        saveBtn.setDisable(true);
        clearBtn.setDisable(true);
    }

    public void setTpdpCond(TpdpCondDto pdpCond) {
        // Null is ignored; clear passes a new empty DTO instead to reset the form.
        if (Objects.isNull(pdpCond)) return;
        pdpCondViewModel.setPdpConditionToViewModel(pdpCond);
        // Each row is checked exactly when its id is in wsostIds. For example, with ids {3, 7},
        // rows 3 and 7 are checked and every other row is unchecked, which drops any earlier
        // selection.
        wsostTableView.getItems().forEach(item -> item.setChecked(pdpCondViewModel.getWsostIds().contains(item.getId())));
        // Repaints the cells so the changed checked flags show.
        wsostTableView.refresh();
        wsostTableView.requestFocus();
    }

    @FXML
    private void save() {
        TpdpCondDto pdpCond = pdpCondViewModel.getPdpConditionFromViewModel();
        // A null DTO from the view model means nothing is added and the flag is not raised.
        if (Objects.isNull(pdpCond)) return;
        pdpItemViewModel.addPdpCond(pdpCond);
        // The list controller listens on this flag, refreshes its table and sets the flag back to
        // false.
        pdpItemViewModel.getPdpCondsChanged().set(true);
    }

    @FXML
    public void clear() {
        setTpdpCond(new TpdpCondDto());
    }

}
