/*
 * Runs the addresses tab of a personal card: two address lines with their dates and a family-state
 * combo box are bound both ways to the card's PersonViewModel, and an editable table shows the
 * person's family members. init reads the EDIT authority first, because initControls and
 * setBindings both branch on it. Without that authority every input is disabled and the table is
 * made read-only. validateInput is the public check, and it returns the first incomplete family
 * row as a ValidationError.
 */
package ru.dalmenix.granvur.controller.personal_card;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.view.personal_card.ComboBoxWithBindingCF;
import ru.dalmenix.granvur.view.personal_card.TextFieldCF;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class AddressesController implements Initializable {

    @FXML
    private TextField addrStrType0TextField;
    @FXML
    private DatePicker addrDateDatePicker;
    @FXML
    private DatePicker addrDateEndDatePicker;
    @FXML
    private TextField addrStrType1TextField;
    @FXML
    private DatePicker addrDate1DatePicker;
    @FXML
    private SearchableComboBox fstComboBox;
    @FXML
    private TableView<Family> familyTableView;
    @FXML
    private TableColumn<Family, Integer> kfamtypeTableColumn;
    @FXML
    private TableColumn<Family, String> famNameTableColumn;
    @FXML
    private TableColumn<Family, String> famBirthTableColumn;
    @FXML
    private TableColumn<Family, String> famPlaceTableColumn;
    @FXML
    private Button addFamilyBtn;
    @FXML
    private Button removeFamilyBtn;

    private PersonalCardViewModel viewModel;

    private boolean authorityEdit;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * If the context or the view model is null, nothing is initialised.
     */
    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");

        // The view model must be assigned before initControls, because initFamilyTableView reads
        // the family list and the classifiers from it.
        this.viewModel = viewModel;
        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.setMaxTextLength(addrStrType0TextField, 200);
        FormsUtil.initDatePicker(addrDateDatePicker);
        FormsUtil.initDatePicker(addrDateEndDatePicker);
        FormsUtil.setMaxTextLength(addrStrType1TextField, 200);
        FormsUtil.initDatePicker(addrDate1DatePicker);

        initFamilyTableView();

        if (!authorityEdit) {
            disableControls();
        }
    }

    private void setBindings() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        // The bindings are bidirectional, so edits go straight into the PersonViewModel and loaded
        // values appear in the fields without copying.
        addrStrType0TextField.textProperty().bindBidirectional(personViewModel.getAddressType0());
        addrDateDatePicker.valueProperty().bindBidirectional(personViewModel.getAddrDate());
        addrDateEndDatePicker.valueProperty().bindBidirectional(personViewModel.getAddrDateEnd());
        addrStrType1TextField.textProperty().bindBidirectional(personViewModel.getAddressType1());
        addrDate1DatePicker.valueProperty().bindBidirectional(personViewModel.getAddrDate1());
        // The combo box items are bound one way to the "KFSTATE" classifier list, while the
        // selected value is bound both ways to the person's state.
        fstComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KFSTATE"));
        fstComboBox.valueProperty().bindBidirectional(personViewModel.getFst());

        // The remove button is bound only with EDIT rights. Without them, disableControls has
        // already disabled it, and binding would override that and enable it whenever a row is
        // selected.
        if (authorityEdit) {
            removeFamilyBtn.disableProperty().bind(Bindings.isNull(familyTableView.getSelectionModel().selectedItemProperty()));
        }
    }

    private void initFamilyTableView() {
        familyTableView.setEditable(true);
        // The table uses the view model's own family list, so adding or removing rows changes the
        // person's data directly.
        familyTableView.setItems(viewModel.getPersonViewModel().getFamily());

        // Each column pairs a PropertyValueFactory with a cell factory that name the same Family
        // property. kfamtype is edited through a combo box filled from the "KFAMTYPE" classifier.
        kfamtypeTableColumn.setCellValueFactory(new PropertyValueFactory("ftId"));
        kfamtypeTableColumn.setCellFactory(new ComboBoxWithBindingCF(viewModel.getClassifiers().get("KFAMTYPE"), "ftId", Family.class));
        famNameTableColumn.setCellValueFactory(new PropertyValueFactory("famName"));
        famNameTableColumn.setCellFactory(new TextFieldCF("famName", Family.class, 100));
        famBirthTableColumn.setCellValueFactory(new PropertyValueFactory("famBirth"));
        famBirthTableColumn.setCellFactory(new TextFieldCF("famBirth", Family.class, 10));
        famPlaceTableColumn.setCellValueFactory(new PropertyValueFactory("famPlace"));
        famPlaceTableColumn.setCellFactory(new TextFieldCF("famPlace", Family.class, 255));
    }

    private void disableControls() {
        addrStrType0TextField.setDisable(true);
        addrDateDatePicker.setDisable(true);
        addrDateEndDatePicker.setDisable(true);
        addrStrType1TextField.setDisable(true);
        addrDate1DatePicker.setDisable(true);
        fstComboBox.setDisable(true);
        // The table is made non-editable rather than disabled, so rows can still be viewed and
        // selected.
        familyTableView.setEditable(false);
        addFamilyBtn.setDisable(true);
        removeFamilyBtn.setDisable(true);
    }

    @FXML
    private void addFamily() {
        // The new row starts empty and will fail validateFamily until its type, name and birth
        // year are filled in.
        Family family = new Family();
        familyTableView.getItems().add(family);
    }

    @FXML
    private void removeFamily() {
        // This guard avoids removing at index -1 when no row is selected.
        if (familyTableView.getSelectionModel().isEmpty()) {
            return;
        }

        familyTableView.getItems().remove(familyTableView.getSelectionModel().getSelectedIndex());
    }

    /**
     * Returns null when all input is valid.
     */
    public ValidationError validateInput() {
        return validateFamily();
    }

    private ValidationError validateFamily() {
        ValidationError error = null;

        // Only the first incomplete row is reported; it is selected so that the user sees it. For
        // example, with rows [complete, no name, no type], the second row is selected and the loop
        // stops. An empty family list gives null.
        for (Family family : familyTableView.getItems()) {
            if (Objects.isNull(family.getFtId()) || StringUtils.isBlank(family.getFamName()) || StringUtils.isBlank(family.getFamBirth())) {
                familyTableView.getSelectionModel().select(family);
                // The message asks for relationship type, full name and birth year together, and
                // names the table as the control at fault.
                error = new ValidationError("В составе семьи необходимо одновременно заполнить \"Вид родства\", \"ФИО\" и \"Год рождения\".", familyTableView);
                break;
            }
        }

        return error;
    }

}
