/*
 * Edits an organisation's contact details on one tab: its phone, fax, email and website, four
 * single-person contacts (head, VUR, executor and chairman), and a table of commission members.
 * init loads each single contact as the first row the service returns for its type and keeps the
 * member rows in the table. saveChanges copies the form back into the Org and the four contacts,
 * creating any contact that did not exist, and saves them through OrgContService. saveTable then
 * first deletes the member rows queued by remove and then saves every row still in the table.
 * Without the EDIT authority, every input and both table buttons are disabled.
 */
package ru.dalmenix.granvur.controller.org_card;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.service.OrgContService;
import ru.dalmenix.granvur.view.org.WrappedTextCF;

public class OrgContactsController extends TabSaveInterface implements Initializable {

    @FXML
    private TextField phone;
    @FXML
    private TextField fax;
    @FXML
    private TextField website;
    @FXML
    private TextField email;

    @FXML
    private TextField rukPost;
    @FXML
    private TextField rukName;
    @FXML
    private TextField rukSurname;
    @FXML
    private TextField rukOtchestvo;
    @FXML
    private TextField rukPhone;

    @FXML
    private TextField vurPost;
    @FXML
    private TextField vurName;
    @FXML
    private TextField vurSurname;
    @FXML
    private TextField vurOtchestvo;
    @FXML
    private TextField vurPhone;

    @FXML
    private TextField execPost;
    @FXML
    private TextField execName;
    @FXML
    private TextField execSurname;
    @FXML
    private TextField execOtchestvo;
    @FXML
    private TextField execPhone;

    @FXML
    private TextField prikazNum;
    @FXML
    private DatePicker prikazDate;
    @FXML
    private TextField predPost;
    @FXML
    private TextField predFIO;

    @FXML
    private TableView<OrgCont> membersTable;
    @FXML
    private TableColumn<OrgCont, String> postColumn;
    @FXML
    private TableColumn<OrgCont, String> fioColumn;

    @FXML
    private Button addBtn;
    @FXML
    private Button removeBtn;
    @FXML
    private GridPane mainGrid;

    /**
     * Member rows that were already saved and have been removed from the table. They are deleted
     * from the database on the next save. A LinkedHashSet keeps each row once, in the order it was
     * removed.
     */
    private final ObservableSet<OrgCont> deletedRows = FXCollections.observableSet(new LinkedHashSet<>());

    /**
     * Hold the loaded single contacts, or null when the service returned none, so that saveChanges
     * knows whether to create a new record.
     */
    private OrgCont ruk;
    private OrgCont vur;
    private OrgCont exec;
    private OrgCont pred;

    private Org org;
    private OrgContService orgContService;
    private boolean authorityEdit;

    @Override
    public void initialize(URL location, ResourceBundle resources) {}

    /**
     * Returns early if any argument is null, which leaves the form empty and the fields unset for
     * later calls.
     */
    public void init(Org org, OrgContService orgContService, SecurityContextFacade securityContext) {
        if (Objects.isNull(org) || Objects.isNull(orgContService) || Objects.isNull(securityContext)) return;
        this.org = org;
        this.orgContService = orgContService;
        this.authorityEdit = securityContext.hasAuthority("EDIT");

        // The four contacts are cleared because init can run again on the same controller, and a
        // contact kept from an earlier load would be updated instead of the current one.
        ruk = null;
        vur = null;
        exec = null;
        pred = null;

        initControls();
        setValuesFromOrg();
        // Change tracking is hooked up only after the fields hold the loaded values. The flag is
        // then reset, so the tab opens with no pending changes.
        setChangeHandlers(mainGrid);
        setHasChanges(false);
    }

    private void initControls() {
        initDatePickers();
        setMaxLengthAndTextFieldHandlers();
        initMembersTable();

        if (!authorityEdit) {
            disableControls();
        }
    }

    private void initDatePickers() {
        FormsUtil.initDatePicker(prikazDate);
    }

    private void initMembersTable() {
        // The table is made editable for everyone here; disableControls turns editing off again
        // for users without EDIT.
        membersTable.setEditable(true);

        postColumn.setCellFactory(new WrappedTextCF<>(Pos.CENTER_LEFT));
        postColumn.setCellValueFactory(new PropertyValueFactory<>("post"));

        fioColumn.setCellFactory(new WrappedTextCF<>(Pos.CENTER_LEFT));
        fioColumn.setCellValueFactory(new PropertyValueFactory<>("iniz"));

        postColumn.setEditable(true);
        fioColumn.setEditable(true);

        // Cell edits write straight into the row object at the edited index. They reach the
        // database only when saveChanges runs saveTable.
        postColumn.setOnEditCommit((TableColumn.CellEditEvent<OrgCont, String> event) -> {
            event.getTableView().getItems()
                    .get(event.getTablePosition().getRow())
                    .setPost(event.getNewValue());
            setHasChanges(true);
        });
        fioColumn.setOnEditCommit((TableColumn.CellEditEvent<OrgCont, String> event) -> {
            event.getTableView().getItems()
                    .get(event.getTablePosition().getRow())
                    .setIniz(event.getNewValue());
            setHasChanges(true);
        });
    }

    private void setValuesFromOrg() {
        phone.setText(org.getPhone());
        fax.setText(org.getFax());
        email.setText(org.getEmail());
        website.setText(org.getWww());

        // For each single-person type only the first returned contact is used. When the list is
        // null or empty, its fields stay blank and the matching field stays null.
        List<OrgCont> orgConts = orgContService.getContacts(isKontEnum.RUKOVODITEL);
        if (Objects.nonNull(orgConts) && orgConts.size() > 0) {
            ruk = orgConts.get(0);
            rukPost.setText(ruk.getPost());
            rukName.setText(ruk.getIm());
            rukSurname.setText(ruk.getFam());
            rukOtchestvo.setText(ruk.getOtch());
            rukPhone.setText(ruk.getPhone());
        }

        orgConts = orgContService.getContacts(isKontEnum.VUR);
        if (Objects.nonNull(orgConts) && orgConts.size() > 0) {
            vur = orgConts.get(0);
            vurPost.setText(vur.getPost());
            vurName.setText(vur.getIm());
            vurSurname.setText(vur.getFam());
            vurOtchestvo.setText(vur.getOtch());
            vurPhone.setText(vur.getPhone());
        }

        orgConts = orgContService.getContacts(isKontEnum.EXECUTOR);
        if (Objects.nonNull(orgConts) && orgConts.size() > 0) {
            exec = orgConts.get(0);
            execPost.setText(exec.getPost());
            execName.setText(exec.getIm());
            execSurname.setText(exec.getFam());
            execOtchestvo.setText(exec.getOtch());
            execPhone.setText(exec.getPhone());
        }

        orgConts = orgContService.getContacts(isKontEnum.PREDCEDATEL);
        if (Objects.nonNull(orgConts) && orgConts.size() > 0) {
            pred = orgConts.get(0);
            predPost.setText(pred.getPost());
            // For the chairman, the short name field is filled from the stored iniz as it is, not
            // built from name parts like the other three contacts.
            predFIO.setText(pred.getIniz());
            prikazNum.setText(pred.getPrikazNumb());
            prikazDate.setValue(pred.getPrikazDate());
        }

        orgConts = orgContService.getContacts(isKontEnum.COMM_MEMBER);
        // Members are loaded only when the service returns rows; otherwise the table keeps its
        // existing item list, which add then appends to.
        if (Objects.nonNull(orgConts) && orgConts.size() > 0) {
            ObservableList<OrgCont> membersDatasource = FXCollections.observableArrayList(orgConts);
            membersTable.setItems(membersDatasource);
        }
    }

    public void setMaxLengthAndTextFieldHandlers() {
        // Each of the four organisation fields is limited to 50 characters; the contact fields get
        // no limit here.
        FormsUtil.setMaxTextLength(phone, 50);
        FormsUtil.setMaxTextLength(fax, 50);
        FormsUtil.setMaxTextLength(website, 50);
        FormsUtil.setMaxTextLength(email, 50);
    }

    private void disableControls() {
        phone.setDisable(true);
        fax.setDisable(true);
        website.setDisable(true);
        email.setDisable(true);
        rukPost.setDisable(true);
        rukName.setDisable(true);
        rukSurname.setDisable(true);
        rukOtchestvo.setDisable(true);
        rukPhone.setDisable(true);
        vurPost.setDisable(true);
        vurName.setDisable(true);
        vurSurname.setDisable(true);
        vurOtchestvo.setDisable(true);
        vurPhone.setDisable(true);
        execPost.setDisable(true);
        execName.setDisable(true);
        execSurname.setDisable(true);
        execOtchestvo.setDisable(true);
        execPhone.setDisable(true);
        prikazNum.setDisable(true);
        prikazDate.setDisable(true);
        predPost.setDisable(true);
        predFIO.setDisable(true);
        membersTable.setEditable(false);
        addBtn.setDisable(true);
        removeBtn.setDisable(true);
    }

    @Override
    public void saveChanges() throws AppException {
        // A missing contact is created with its type and the organisation id, so the save below
        // always has four records to write.
        if (Objects.isNull(ruk)) {
            ruk = new OrgCont();
            ruk.setIsKont(isKontEnum.RUKOVODITEL);
            ruk.setOrgId(org.getOrgid());
        }
        if (Objects.isNull(vur)) {
            vur = new OrgCont();
            vur.setIsKont(isKontEnum.VUR);
            vur.setOrgId(org.getOrgid());
        }
        if (Objects.isNull(exec)) {
            exec = new OrgCont();
            exec.setIsKont(isKontEnum.EXECUTOR);
            exec.setOrgId(org.getOrgid());
        }
        if (Objects.isNull(pred)) {
            pred = new OrgCont();
            pred.setIsKont(isKontEnum.PREDCEDATEL);
            pred.setOrgId(org.getOrgid());
        }

        org.setPhone(phone.getText());
        org.setFax(fax.getText());
        org.setWww(website.getText());
        org.setEmail(email.getText());

        ruk.setPost(rukPost.getText());
        ruk.setIm(rukName.getText());
        ruk.setFam(rukSurname.getText());
        ruk.setOtch(rukOtchestvo.getText());
        // Builds the short form "I. O. Surname" from the upper-cased first letters, e.g. "ivan",
        // "petrovich", "Sidorov" gives "I. P. Sidorov". When the first name or patronymic is
        // blank, its letter is left out but its ". " stays.
        String rukINIZ = "";
        if (Objects.nonNull(ruk.getIm()) && !ruk.getIm().isBlank()) rukINIZ += ruk.getIm().toUpperCase().charAt(0);
        rukINIZ += ". ";
        if (Objects.nonNull(ruk.getOtch()) && !ruk.getOtch().isBlank()) rukINIZ += ruk.getOtch().toUpperCase().charAt(0);
        ruk.setIniz(rukINIZ + ". " + ruk.getFam());
        // TODO: можно сделать выделение родительного падежа Фамилия И.О.
        ruk.setFio(ruk.getFam() + " " + ruk.getIm() + " " + ruk.getOtch());
        // TODO: нужно добавить определение пола и на основании пола подставлять приставку (сокращение) "г-н." или "г-жа."
        ruk.setPhone(rukPhone.getText());

        vur.setPost(vurPost.getText());
        vur.setIm(vurName.getText());
        vur.setFam(vurSurname.getText());
        vur.setOtch(vurOtchestvo.getText());
        String vurINIZ = "";
        if (Objects.nonNull(vur.getIm()) && !vur.getIm().isBlank()) vurINIZ += vur.getIm().toUpperCase().charAt(0);
        vurINIZ += ". ";
        if (Objects.nonNull(vur.getOtch()) && !vur.getOtch().isBlank()) vurINIZ += vur.getOtch().toUpperCase().charAt(0);
        vur.setIniz(vurINIZ + ". " + vur.getFam());
        // TODO: можно сделать выделение родительного падежа Фамилия И.О.
        vur.setFio(vur.getFam() + " " + vur.getIm() + " " + vur.getOtch());
        // TODO: нужно добавить определение пола и на основании пола подставлять приставку (сокращение) "г-н." или "г-жа."
        vur.setPhone(vurPhone.getText());

        exec.setPost(execPost.getText());
        exec.setIm(execName.getText());
        exec.setFam(execSurname.getText());
        exec.setOtch(execOtchestvo.getText());
        String execINIZ = "";
        if (Objects.nonNull(exec.getIm()) && !exec.getIm().isBlank()) execINIZ += exec.getIm().toUpperCase().charAt(0);
        execINIZ += ". ";
        if (Objects.nonNull(exec.getOtch()) && !exec.getOtch().isBlank()) execINIZ += exec.getOtch().toUpperCase().charAt(0);
        exec.setIniz(execINIZ + ". " + exec.getFam());
        // TODO: можно сделать выделение родительного падежа Фамилия И.О.
       exec.setFio(exec.getFam() + " " + exec.getIm() + " " + exec.getOtch());
        // TODO: нужно добавить определение пола и на основании пола подставлять приставку (сокращение) "г-н." или "г-жа."
        exec.setPhone(execPhone.getText());

        pred.setPost(predPost.getText());
        // The chairman's short name is taken from the single text field as typed; it is not built
        // from name parts.
        pred.setIniz(predFIO.getText());
        pred.setPrikazNumb(prikazNum.getText());
        pred.setPrikazDate(prikazDate.getValue());

        try {
            // The contacts are saved one by one. If a save throws, the ones before it are already
            // saved and the exception propagates to the caller.
            orgContService.save(ruk);
            orgContService.save(vur);
            orgContService.save(exec);
            orgContService.save(pred);

            saveTable();
            // The queue is cleared only after all saves succeed, so after a failure the pending
            // deletions are retried on the next save.
            deletedRows.clear();
        } catch (AppException e) {
            throw e;
        }
    }

    public void add() {
        // The new member row belongs to this organisation and has the commission-member type. It
        // has no contId until it is saved.
        OrgCont newRow = new OrgCont();
        newRow.setOrgId(org.getOrgid());
        newRow.setIsKont(isKontEnum.COMM_MEMBER);

        int newRowIndex;
        // The size before the append is the index the new row ends up at, which is then used to
        // select it.
        newRowIndex = membersTable.getItems().size();
        membersTable.getItems().add(newRow);

        membersTable.getSelectionModel().clearSelection();
        membersTable.getSelectionModel().select(newRowIndex);
        membersTable.scrollTo(newRow);
        membersTable.requestFocus();
        setHasChanges(true);
    }

    public void remove() {
        // Only rows with a contId exist in the database and need a delete. Rows that were added
        // but never saved are simply dropped from the table.
        List<OrgCont> needDeleteFromDB = membersTable.getSelectionModel().getSelectedItems().stream().filter(item -> Objects.nonNull(item.getContId())).toList();
        if (!needDeleteFromDB.isEmpty()) {
            deletedRows.addAll(needDeleteFromDB);
        }

        membersTable.getItems().removeAll(membersTable.getSelectionModel().getSelectedItems());
        membersTable.getSelectionModel().clearSelection();
        setHasChanges(true);
    }

    public void saveTable() throws AppException {
        for (OrgCont deleted : deletedRows) {
            // Deletions run before saves, and every remaining row is saved whether or not it was
            // edited.
            orgContService.delete(deleted);
        }

        for (OrgCont item : membersTable.getItems()) {
            orgContService.save(item);
        }
    }

    public void revertOrgFields(Org org, Org orgInDB) {
        // Copies back the four organisation fields that saveChanges writes, taking the values from
        // the stored copy.
        org.setPhone(orgInDB.getPhone());
        org.setFax(orgInDB.getFax());
        org.setWww(orgInDB.getWww());
        org.setEmail(orgInDB.getEmail());
    }
}
