/*
 * Binds an organisation's two licences, its certificate, and the hasVk flag with the chief's name,
 * rank and whoPuts text to a form tab, reading them from an Org and writing them back. init must
 * run first: it loads the rank classifier and the edit right, builds the radio group, date pickers
 * and combo, fills the controls, and only then attaches change tracking. saveChanges copies the
 * controls into the same Org that init received. revertOrgFields refills the controls from another
 * Org and copies that state back.
 */
package ru.dalmenix.granvur.controller.org_card;

import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.view.SearchableComboBox;

public class OrgForUnisController extends TabSaveInterface implements Initializable {

    // ЛИЦЕНЗИЯ 1
    @FXML
    private TextField license1;

    @FXML
    private DatePicker license1Date;

    @FXML
    private TextField license1Who;

    // ЛИЦЕНЗИЯ 2
    @FXML
    private TextField license2;

    @FXML
    private DatePicker license2Date;

    @FXML
    private TextField license2Who;

    // СВИД. О СМ РЕГ - СТРАХ МАТЕРИ
    @FXML
    private TextField certificate;

    @FXML
    private DatePicker beginCertificateDate;

    @FXML
    private DatePicker endCertificateDate;

    @FXML
    private TextField certificateWho;

    // ИМЕЕТСЯ ВОЕННАЯ КАФЕДРА ?
    @FXML
    private RadioButton yesHasVK;

    @FXML
    private RadioButton noHasVK;

    // ФИО ВС
    @FXML
    private TextField VKChief;

    // ЗВАНИЕ
    @FXML
    private SearchableComboBox VKChiefRange;

    // В КАКИЕ ВУЗЫ ОПРАВЛЯЕТ СПЕЦИАЛИСТОВ
    @FXML
    private TextField whoPuts;

    @FXML
    private VBox mainVbox;

    /**
     * Puts yesHasVK and noHasVK in one group so only one can be on; its listener enables or
     * empties the fields that depend on the choice.
     */
    private ToggleGroup hasVKGroup;

    /**
     * The Org passed to init; saveChanges writes into this object and revertOrgFields overwrites
     * it.
     */
    private Org org;

    /**
     * Rank classifier items loaded in init; setValuesFromOrg searches it by id to select the
     * stored rank.
     */
    private List<ListItemDto> kwrange;

    /**
     * True when the user has the EDIT authority; when false every input is disabled, and the
     * listener keeps the VK fields disabled even after 'yes' is chosen.
     */
    private boolean authorityEdit;
    
    public OrgForUnisController() {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // не убираем этот метод, хотя не используем его
    }

    /**
     * A null ClassifierService returns before any state is set, so the controls stay unbound and
     * org stays null; security is used without a check. Values are loaded before setChangeHandlers
     * so filling the form is not counted as an edit, and the final setHasChanges(false) also drops
     * the flag the toggle listener raises while radios are set.
     */
    public void init(Org org, ClassifierService cs, SecurityContextFacade security) {
        if (Objects.isNull(cs)) return;
        kwrange = cs.getOrgCardClassifier("KWRANGE");
        authorityEdit = security.hasAuthority("EDIT");
        this.org = org;
        initControls();
        setValuesFromOrg(this.org);
        setChangeHandlers(mainVbox);
        setHasChanges(false);
    }

    /**
     * The toggle group is built first because disableControls passes hasVKGroup to
     * FormsUtil.disableToggleGroup, which would otherwise receive null.
     */
    private void initControls() {
        initToggleGroup();
        initDatePickers();
        VKChiefRange.initialItemsProperty().set(FXCollections.observableList(kwrange));
        if (!authorityEdit)
            disableControls();
    }

    private void initDatePickers() {
        FormsUtil.initDatePicker(license1Date);
        FormsUtil.initDatePicker(license2Date);
        FormsUtil.initDatePicker(beginCertificateDate);
        FormsUtil.initDatePicker(endCertificateDate);
    }

    private void initToggleGroup() {
        hasVKGroup = new ToggleGroup();
        yesHasVK.setToggleGroup(hasVKGroup);
        noHasVK.setToggleGroup(hasVKGroup);
        // Any change of selection marks the tab changed. Choosing 'no' disables and empties the
        // chief name, rank and whoPuts, so saveChanges then writes empty text for them; choosing
        // 'yes' enables them only with edit rights.
        hasVKGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            setHasChanges(true);
            if (yesHasVK.isSelected()) {
                VKChiefRange.setDisable(!authorityEdit);
                VKChief.setDisable(!authorityEdit);
                whoPuts.setDisable(!authorityEdit);
            } else {
                VKChiefRange.setDisable(true);
                VKChief.setDisable(true);
                whoPuts.setDisable(true);
                VKChiefRange.setValue(null);
                whoPuts.clear();
                VKChief.clear();
            }
        });
        // Selecting 'no' here moves the selection from null to noHasVK and fires the listener
        // once, so the VK fields start disabled and hasChanges is true until init resets it.
        noHasVK.setSelected(true);
    }

    private void disableControls() {
        license1.setDisable(true);
        license1Date.setDisable(true);
        license1Who.setDisable(true);

        license2.setDisable(true);
        license2Date.setDisable(true);
        license2Who.setDisable(true);

        certificate.setDisable(true);
        beginCertificateDate.setDisable(true);
        endCertificateDate.setDisable(true);
        certificateWho.setDisable(true);

        yesHasVK.setDisable(true);
        noHasVK.setDisable(true);
        VKChief.setDisable(true);
        VKChiefRange.setDisable(true);
        whoPuts.setDisable(true);

        FormsUtil.disableToggleGroup(hasVKGroup);
    }

    /**
     * A null date in org leaves the date picker's current value as it is. The radio is
     * switched to match the hasVk value of org.
     */
    public void setValuesFromOrg(Org org) {
        license1.setText(org.getLicense1());
        license1Who.setText(org.getLicense1Who());
        if (Objects.nonNull(org.getLicense1Date())) {
            license1Date.setValue(org.getLicense1Date());
        }

        license2.setText(org.getLicense2());
        license2Who.setText(org.getLicense2Who());
        if (Objects.nonNull(org.getLicense2Date())) {
            license2Date.setValue(org.getLicense2Date());
        }

        certificate.setText(org.getCertificate());
        if (Objects.nonNull(org.getBeginCertificateDate())) {
            beginCertificateDate.setValue(org.getBeginCertificateDate());
        }
        if (Objects.nonNull(org.getEndCertificateDate())) {
            endCertificateDate.setValue(org.getEndCertificateDate());
        }
        certificateWho.setText(org.getCertificateWho());

        // Set before the radio below: if that switches the selection from 'yes' to 'no', the
        // listener empties this field again.
        whoPuts.setText(org.getWhoPuts());

        if (Boolean.TRUE.equals(org.getHasVk())) {
            yesHasVK.setSelected(true);
            VKChief.setText(org.getVkChief());
            if (Objects.nonNull(org.getVkChiefRange())) {
                // The stored rank is an id, so the classifier item with that id is selected; an id
                // missing from kwrange leaves the combo's current selection unchanged.
                kwrange.stream()
                        .filter((item) -> org.getVkChiefRange().equals(item.id()))
                        .findFirst()
                        .ifPresent((item) -> VKChiefRange.getSelectionModel().select(item));
            }
        } else {
            noHasVK.setSelected(true);
        }
    }

    @Override
    public void saveChanges() {
        // Text fields are copied as they are, but each date and the rank id are copied only when
        // set, so clearing a picker or the combo keeps the Org's previous value. Example: a
        // license1Date picker emptied by the user leaves org.getLicense1Date() as it was.
        org.setLicense1(license1.getText());
        org.setLicense1Who(license1Who.getText());
        if (Objects.nonNull(license1Date.getValue())) {
            org.setLicense1Date(license1Date.getValue());
        }
        org.setLicense2(license2.getText());
        org.setLicense2Who(license2Who.getText());
        if (Objects.nonNull(license2Date.getValue())) {
            org.setLicense2Date(license2Date.getValue());
        }
        org.setCertificate(certificate.getText());
        if (Objects.nonNull(beginCertificateDate.getValue())) {
            org.setBeginCertificateDate(beginCertificateDate.getValue());
        }
        if (Objects.nonNull(endCertificateDate.getValue())) {
            org.setEndCertificateDate(endCertificateDate.getValue());
        }
        org.setCertificateWho(certificateWho.getText());
        // Written as a plain boolean: false whenever 'yes' is not selected, including when neither
        // radio is on.
        org.setHasVk(yesHasVK.isSelected());
        org.setVkChief(VKChief.getText());
        if (Objects.nonNull(VKChiefRange.getValue())) {
            org.setVkChiefRange(VKChiefRange.getValue().id());
        }
        org.setWhoPuts(whoPuts.getText());
    }

    /**
     * Refills the controls from orgInDB, then saveChanges copies them into this.org and the tab
     * stays marked changed. Because setValuesFromOrg skips null dates, a date that is null in
     * orgInDB keeps the picker's current value, and that value is what reaches this.org.
     */
    public void revertOrgFields(Org orgInDB) {
        setValuesFromOrg(orgInDB);
        setHasChanges(true);
        saveChanges();
    }
}
