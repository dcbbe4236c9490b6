/*
 * Edits the commissariat part of an organisation: the commissariat picked from the KOVK classifier
 * with its address and phone, plus two people's surname, name and patronymic. It keeps two Org
 * objects, a working copy and the one loaded from the database, and saveChanges writes the same
 * form values into both but persists only the database one. init must be called first. Choosing a
 * commissariat in the combo fills address and phone from ClassifierService, and wasSaved tells a
 * caller whether a save with changes has run.
 */
package ru.dalmenix.granvur.controller.org_card;

import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.view.SearchableComboBox;

public class OrgVoyenkomatController extends TabSaveInterface implements Initializable {

    @FXML
    private SearchableComboBox OVK;

    @FXML
    private TextField OVKAddr;

    @FXML
    private TextField OVKPhone;

    @FXML
    private TextField voyenkomSurname;

    @FXML
    private TextField voyenkomName;

    @FXML
    private TextField voyenkomOtchestvo;

    @FXML
    private TextField nachSurname;

    @FXML
    private TextField nachName;

    @FXML
    private TextField nachOtchestvo;

    @FXML
    public VBox parentVBOX;

    @FXML
    public Button saveBtn;

    @FXML
    public Button closeBtn;

    private Org org;

    /**
     * The copy sent to OrgService on save; org is updated in memory only.
     */
    private Org orgInDatabase;

    private ClassifierService classifierService;

    private OrgService orgService;

    private boolean authorityEdit;

    /**
     * Reset to false in init and set by saveChanges whenever it has changes, whether the service
     * call then runs, succeeds or fails.
     */
    private boolean wasSaved;

    private List<ListItemDto> OVKClassifier;

    public OrgVoyenkomatController() {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    /**
     * security is used without a null check. Change handlers are attached before values are
     * loaded, so the final setHasChanges(false) is what clears the flag raised by filling the
     * form.
     */
    public void init(Org org,
                     Org orgInDatabase,
                     OrgService orgService,
                     ClassifierService cs,
                     SecurityContextFacade security) {
        this.org = org;
        this.orgInDatabase = orgInDatabase;
        this.orgService = orgService;
        this.classifierService = cs;
        wasSaved = false;
        authorityEdit = security.hasAuthority("EDIT");
        initControls();
        setChangeHandlers(parentVBOX);
        setValuesFromOrg(org);
        setHasChanges(false);
    }

    private void initControls() {
        OVKClassifier = classifierService.getOrgCardClassifier("KOVK");
        OVK.initialItemsProperty().set(FXCollections.observableList(OVKClassifier));
        // A null new value, as when setValuesFromOrg clears the combo, leaves address and phone as
        // they are; setValuesFromOrg clears them itself.
        OVK.getSelectionModel().selectedItemProperty().addListener((ChangeListener<ListItemDto>) (observable, oldValue, newValue) -> {
            if (Objects.nonNull(newValue)) {
                Kovk newOVK = classifierService.findOVKById(newValue.id());
                OVKAddr.setText(newOVK.getOvkAddr());
                OVKPhone.setText(newOVK.getOvkPhone());
            }
        });
        if (!authorityEdit)
            disableControls();
    }

    private void disableControls() {
        OVK.setDisable(true);
        OVKAddr.setDisable(true);
        OVKPhone.setDisable(true);
        voyenkomSurname.setDisable(true);
        voyenkomName.setDisable(true);
        voyenkomOtchestvo.setDisable(true);
        nachSurname.setDisable(true);
        nachName.setDisable(true);
        nachOtchestvo.setDisable(true);
        saveBtn.setDisable(true);
    }

    @Override
    public void setHasChanges(boolean state) {
        super.setHasChanges(state);
    }

    public void setValuesFromOrg(Org org) {
        voyenkomSurname.setText(org.getVoenkom1F());
        voyenkomName.setText(org.getVoenkom1I());
        voyenkomOtchestvo.setText(org.getVoenkom1O());

        nachSurname.setText(org.getVoenkom2F());
        nachName.setText(org.getVoenkom2I());
        nachOtchestvo.setText(org.getVoenkom2O());

        // The item is matched on the id of the fetched Kovk; selecting it fires the listener,
        // which fetches the same record and sets the same text as the two lines below. An id with
        // no matching item keeps the combo's previous selection but still shows this record's
        // address and phone.
        if (Objects.nonNull(org.getOvkId())) {
            Kovk ovk = classifierService.findOVKById(org.getOvkId());
            Optional<ListItemDto> listItemDto = OVKClassifier.stream().filter(item -> item.id().equals(ovk.getOvkId())).findFirst();
            listItemDto.ifPresent(itemDto -> OVK.getSelectionModel().select(itemDto));
            OVKAddr.setText(ovk.getOvkAddr());
            OVKPhone.setText(ovk.getOvkPhone());
        } else {
            OVK.setValue(null);
            OVKAddr.clear();
            OVKPhone.clear();
        }
    }

    private void setOrgFields(Org o) {
        o.setVoenkom1F(voyenkomSurname.getText());
        o.setVoenkom1I(voyenkomName.getText());
        o.setVoenkom1O(voyenkomOtchestvo.getText());

        o.setVoenkom2F(nachSurname.getText());
        o.setVoenkom2I(nachName.getText());
        o.setVoenkom2O(nachOtchestvo.getText());
        // The id is written only when a commissariat is selected, so an empty combo keeps the
        // Org's previous ovkId.
        if (Objects.nonNull(OVK.getValue()))
            o.setOvkId(OVK.getValue().id());
    }

    @Override
    public void saveChanges() {
        // Without changes nothing happens. Otherwise the values go into orgInDatabase and org
        // alike and the flag is reset before the service call; an orgInDatabase without an orgid
        // is not sent, so its changes stay in memory, and an AppException only shows its message.
        if (getHasChanges()) {
            setWasSaved();
            setOrgFields(orgInDatabase);
            setOrgFields(org);
            setHasChanges(false);
            if (Objects.nonNull(orgInDatabase.getOrgid())) {
                try {
                    orgService.save(orgInDatabase);
                    DialogsUtil.showInformDialog("Данные успешно сохранены!");
                } catch (AppException e) {
                    DialogsUtil.showInformDialog(e.getMessage());
                }
            }
        }
    }

    public boolean wasSaved() {
        return wasSaved;
    }

    public void setWasSaved() {
        wasSaved = true;
    }
}
