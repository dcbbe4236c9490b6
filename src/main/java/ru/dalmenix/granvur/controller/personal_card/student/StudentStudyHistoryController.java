/*
 * Drives the student study-history table of a personal card. init takes the person service and the
 * EDIT and PRINT authorities from the Spring context, wires each column to an editable cell
 * factory, and sets the button states. Add and delete change the table's item list, which comes
 * from the view model. validateInput checks every row for required fields, and exportToExcel
 * starts a background report only when the current list matches its stored checksum, then opens
 * the produced file with the operating system's default handler. init must run before any handler,
 * since every handler uses the view model it stores.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.controlsfx.control.tableview2.TableView2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.service.PersonService;
import ru.dalmenix.granvur.view.personal_card.ComboBoxWithBindingCF;
import ru.dalmenix.granvur.view.personal_card.DatePickerCF;
import ru.dalmenix.granvur.view.personal_card.TextFieldCF;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentStudyHistoryController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(StudentStudyHistoryController.class);

    @FXML
    private TableView2<Appointment> appointmentStudyTableView;
    @FXML
    private TableColumn<Appointment, Integer> kpostStudyTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kdepartStudyTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentInDateStudyTableColumn;
    @FXML
    private TableColumn<Appointment, String> appointmentInOrdNumbStudyTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentInOrdDateStudyTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> knaprTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kovkStudyTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentOvkDateStudyTableColumn;
    @FXML
    private TableColumn<Appointment, String> appointmentOvkNumStudyTableColumn;
    @FXML
    private Button addBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button toExcelBtn;

    private PersonService personService;

    private PersonalCardViewModel viewModel;

    /**
     * Both flags are read once in init, so a later change in the user's authorities does not reach
     * this screen.
     */
    private boolean authorityEdit;
    private boolean authorityPrint;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * Returns without any setup if either argument is null, leaving every field unset.
     */
    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel))
            return;

        this.personService = context.getBean(PersonService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        authorityPrint = securityContext.hasAuthority("PRINT");
        this.viewModel = viewModel;

        // initControls must come before setBindings: disableControls calls setDisable on the
        // buttons, and a JavaFX property that is already bound rejects a direct set.
        initControls();
        setBindings();
    }

    private void initControls() {
        initTableView();
        disableControls();
    }

    private void setBindings() {
        // Delete is enabled only while a row is selected; without EDIT rights the button keeps the
        // fixed disabled state from disableControls.
        if (authorityEdit)
            deleteBtn.disableProperty().bind(Bindings.isNull(appointmentStudyTableView.getSelectionModel().selectedItemProperty()));

        // Export is enabled only while the table has rows, so an empty history keeps the button
        // disabled even with PRINT rights.
        if (authorityPrint)
            toExcelBtn.disableProperty().bind(Bindings.isEmpty(appointmentStudyTableView.getItems()));
    }

    private void initTableView() {

        // disableControls overrides this right afterwards, leaving editing on only for users with
        // EDIT rights.
        appointmentStudyTableView.setEditable(true);
        // The table's items are the list that getStudentStudyHistory returns, and exportToExcel
        // later computes a checksum over the result of the same getter.
        appointmentStudyTableView.setItems(viewModel.getPersonViewModel().getStudentStudyHistory());
        appointmentStudyTableView.setRowHeaderVisible(true);

        // Each column reads its value through the property named by the string, and its cell
        // factory edits that same property; the combo-box columns draw their choices from the
        // classifier entry under the given key.
        kpostStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("postId"));
        kpostStudyTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KPOST_STUDENT"),
                "postId", Appointment.class));

        kdepartStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("depId"));
        kdepartStudyTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KDEPART"),
                "depId", Appointment.class));

        appointmentInDateStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("inDate"));
        appointmentInDateStudyTableColumn.setCellFactory(new DatePickerCF<>("inDate", Appointment.class));

        appointmentInOrdNumbStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("inOrdNumb"));
        appointmentInOrdNumbStudyTableColumn.setCellFactory(new TextFieldCF<>("inOrdNumb", Appointment.class, 255));

        appointmentInOrdDateStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("inOrdDate"));
        appointmentInOrdDateStudyTableColumn.setCellFactory(new DatePickerCF<>("inOrdDate", Appointment.class));

        knaprTableColumn.setCellValueFactory(new PropertyValueFactory<>("naprId"));
        knaprTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KNAPR"),
                "naprId", Appointment.class));

        kovkStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("xovkId"));
        kovkStudyTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KOVK"),
                "xovkId", Appointment.class));

        appointmentOvkDateStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("ovkDate"));
        appointmentOvkDateStudyTableColumn.setCellFactory(new DatePickerCF<>("ovkDate", Appointment.class));

        appointmentOvkNumStudyTableColumn.setCellValueFactory(new PropertyValueFactory<>("ovkNum"));
        appointmentOvkNumStudyTableColumn.setCellFactory(new TextFieldCF<>("ovkNum", Appointment.class, 255));

        // With sorting off, the rows stay in list order, so the selected index used in delete is
        // also the index in the list.
        appointmentStudyTableView.getColumns().forEach(column -> column.setSortable(false));
        appointmentStudyTableView.getColumns().forEach(column -> column.setReorderable(false));
    }

    private void disableControls() {
        appointmentStudyTableView.setEditable(authorityEdit);
        addBtn.setDisable(!authorityEdit);
        deleteBtn.setDisable(!authorityEdit);
        toExcelBtn.setDisable(!authorityPrint);
    }

    @FXML
    private void add() {
        // A new row is marked as a student record and, when the person has an OVK, starts with
        // that OVK's id; the other fields stay empty until validateInput asks for them.
        Appointment appointment = new Appointment();
        appointment.setIsStudent(true);
        if (Objects.nonNull(viewModel.getPersonViewModel().getOvk().get()))
            appointment.setXovkId(viewModel.getPersonViewModel().getOvk().get().id());
        appointmentStudyTableView.getItems().add(appointment);
    }

    @FXML
    private void delete() {
        // Guard needed: with nothing selected the selected index is -1, and remove(-1) would
        // throw.
        if (appointmentStudyTableView.getSelectionModel().isEmpty())
            return;

        appointmentStudyTableView.getItems().remove(appointmentStudyTableView.getSelectionModel().getSelectedIndex());
    }

    /**
     * Returns null when every row, or no row at all, has the six required fields; the OVK date,
     * OVK number and OVK id are not checked. Otherwise it stops at the first incomplete row,
     * selects it so the user sees it, and returns an error that points at the table. For example,
     * a row that is complete except for a blank order number fails the StringUtils.isBlank check.
     */
    public ValidationError validateInput() {
        ValidationError error = null;
        for (Appointment appointment : appointmentStudyTableView.getItems()) {
            if (Objects.isNull(appointment.getPostId()) || Objects.isNull(appointment.getDepId()) ||
                    Objects.isNull(appointment.getInDate()) || StringUtils.isBlank(appointment.getInOrdNumb()) ||
                    Objects.isNull(appointment.getInOrdDate()) || Objects.isNull(appointment.getNaprId())) {
                appointmentStudyTableView.getSelectionModel().select(appointment);
                error = new ValidationError("""
                        В истории обучения необходимо одновременно заполнить
                        "Статус учащегося", "Подразделение учебного заведения",
                        "Дата", "№ приказа", "Дата приказа", "Код ОКСО / Специальность".""",
                        appointmentStudyTableView);
                break;
            }
        }

        return error;
    }

    @FXML
    private void exportToExcel() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();
        // Unsaved edits are found by comparing the stored checksum with one computed over the
        // current list. Any difference blocks the export, because the report is requested by
        // person id and not built from the rows on screen.
        long oldAppointmentsCRC32 = personViewModel.getStudentStudyHistoryCRC32();
        long newAppointmentsCRC32 = personViewModel.calculateAppointmentsCRC32(personViewModel.getStudentStudyHistory());

        if (oldAppointmentsCRC32 != newAppointmentsCRC32) {
            DialogsUtil.showInformDialog("Сохраните изменения перед выгрузкой списка в Microsoft Excel");
        } else {
            ReportTask task = new ReportTask();

            // A failure is logged and shown as an error dialog on the FX thread; success has no
            // handler, so the opened file is the only feedback.
            task.setOnFailed(event -> Platform.runLater(() -> {
                Throwable e = event.getSource().getException();
                log.error(e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
            }));

            // A Task is a Runnable, so runAsync runs it on the common pool, which keeps report
            // building and file opening off the FX thread.
            CompletableFuture.runAsync(task);
        }
    }

    /**
     * Builds the report through the person service from the table's column headers and widths,
     * then hands the returned file name to the platform's opener.
     */
    private class ReportTask extends Task<Void> {
        @Override
        protected Void call() throws Exception {
            List<String> columnsNames = appointmentStudyTableView.getColumns().stream()
                    .map(TableColumnBase::getText).toList();
            // Widths are truncated to int, so a column 120.7 pixels wide is sent as 120.
            List<Integer> columnsWidths = appointmentStudyTableView.getColumns().stream()
                    .map(c -> (int) c.getWidth()).toList();

            String reportFileName = personService.createAppointmentsReport(columnsNames, columnsWidths,
                    viewModel.getPersonViewModel().getPerson().getPersId(), true);

            // Each branch starts the operating system's default opener for the file without
            // waiting for it to finish; on any other system the report is created but not opened.
            if (SystemUtils.IS_OS_WINDOWS) {
                Runtime.getRuntime().exec(new String[]{"cmd", "/c", reportFileName});
            } else if (SystemUtils.IS_OS_LINUX) {
                Runtime.getRuntime().exec(new String[]{"xdg-open", reportFileName});
            } else if (SystemUtils.IS_OS_MAC) {
                Runtime.getRuntime().exec(new String[]{"open", reportFileName});
            }
            return null;
        }
    }
}
