/*
 * Shows and edits a person's appointment history in a table that uses the personal-card view
 * model's appointments list as its items, with add, delete, validation and export to a
 * spreadsheet. Call init with the Spring context and view model before anything else; it reads the
 * EDIT and PRINT authorities, sets up the columns, then binds the buttons' disabled state. Rows
 * added or removed here change the view model's list directly. Export compares a stored CRC32 of
 * the history with one computed now, and builds the report on a background task only when the two
 * match.
 */
package ru.dalmenix.granvur.controller.personal_card;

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

public class AppointmentsHistoryController implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(AppointmentsHistoryController.class);
    @FXML
    private TableView2<Appointment> appointmentTableView;
    @FXML
    private TableColumn<Appointment, Integer> kwktypeTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kwkcharTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kpostTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kdepartTableColumn;
    @FXML
    private TableColumn<Appointment, String> appointmentInOrdNumbTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentInOrdDateTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentInDateTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentProbationDateTableColumn;
    @FXML
    private TableColumn<Appointment, Integer> kovkTableColumn;
    @FXML
    private TableColumn<Appointment, LocalDate> appointmentOvkDateTableColumn;
    @FXML
    private TableColumn<Appointment, String> appointmentOvkNumTableColumn;
    @FXML
    private Button addBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button toExcelBtn;

    /**
     * Taken from the Spring context in init and used only by ReportTask to build the report file.
     */
    private PersonService personService;

    private PersonalCardViewModel viewModel;
    /**
     * Set once in init; decides whether the table is editable and whether the add and delete
     * buttons can be enabled.
     */
    private boolean authorityEdit;
    /**
     * Set once in init; without it the export button stays disabled.
     */
    private boolean authorityPrint;

    /**
     * All setup happens in init, which receives the context and view model; this FXML hook does
     * nothing.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        // With a null argument the controller stays unconfigured: the table has no items or cell
        // factories, and add and export would throw on the null view model.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) {
            return;
        }

        personService = context.getBean(PersonService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);

        authorityEdit = securityContext.hasAuthority("EDIT");
        authorityPrint = securityContext.hasAuthority("PRINT");

        this.viewModel = viewModel;

        // Order matters: disableControls sets plain disable values first, and setBindings then
        // binds two of those properties; setting a bound disable property throws, so swapping
        // these calls would fail for a user with EDIT or PRINT.
        initControls();
        setBindings();
    }

    private void initControls() {
        initTableView();

        disableControls();
    }

    private void setBindings() {
        // With EDIT, delete is enabled only while a row is selected; without it the button keeps
        // the disabled state set in disableControls.
        if (authorityEdit) {
            deleteBtn.disableProperty().bind(Bindings.isNull(appointmentTableView.getSelectionModel().selectedItemProperty()));
        }

        // With PRINT, export is enabled only while the table has at least one row.
        if (authorityPrint) {
            toExcelBtn.disableProperty().bind(Bindings.isEmpty(appointmentTableView.getItems()));
        }
    }

    private void initTableView() {
        appointmentTableView.setEditable(true);
        appointmentTableView.setItems(viewModel.getPersonViewModel().getAppointmentsHistory());
        appointmentTableView.setRowHeaderVisible(true);

        // Each combo column pairs an Integer id read by PropertyValueFactory with a cell factory
        // given a classifier from the view model's map and the same property name; the string must
        // match an Appointment accessor and the map key must exist.
        kwktypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("wtpId"));
        kwktypeTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KWKTYPE"), "wtpId", Appointment.class));

        kwkcharTableColumn.setCellValueFactory(new PropertyValueFactory<>("wchId"));
        kwkcharTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KWKCHAR"), "wchId", Appointment.class));

        kpostTableColumn.setCellValueFactory(new PropertyValueFactory<>("postId"));
        kpostTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KPOST_NOT_STUDENT"), "postId", Appointment.class));

        kdepartTableColumn.setCellValueFactory(new PropertyValueFactory<>("depId"));
        kdepartTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KDEPART"), "depId", Appointment.class));

        appointmentInOrdNumbTableColumn.setCellValueFactory(new PropertyValueFactory<>("inOrdNumb"));
        appointmentInOrdNumbTableColumn.setCellFactory(new TextFieldCF<>("inOrdNumb", Appointment.class, 255));

        appointmentInOrdDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("inOrdDate"));
        appointmentInOrdDateTableColumn.setCellFactory(new DatePickerCF<>("inOrdDate", Appointment.class));

        appointmentInDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("inDate"));
        appointmentInDateTableColumn.setCellFactory(new DatePickerCF<>("inDate", Appointment.class));

        appointmentProbationDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("probationDate"));
        appointmentProbationDateTableColumn.setCellFactory(new DatePickerCF<>("probationDate", Appointment.class));

        kovkTableColumn.setCellValueFactory(new PropertyValueFactory<>("xovkId"));
        kovkTableColumn.setCellFactory(new ComboBoxWithBindingCF<>(viewModel.getClassifiers().get("KOVK"), "xovkId", Appointment.class));

        appointmentOvkDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("ovkDate"));
        appointmentOvkDateTableColumn.setCellFactory(new DatePickerCF<>("ovkDate", Appointment.class));

        appointmentOvkNumTableColumn.setCellValueFactory(new PropertyValueFactory<>("ovkNum"));
        appointmentOvkNumTableColumn.setCellFactory(new TextFieldCF<>("ovkNum", Appointment.class, 255));

        // Disabling sorting keeps the view model list in insertion order, so the selected index
        // used by delete matches the list position; disabling reordering keeps the export's column
        // names and widths in their original order.
        appointmentTableView.getColumns().forEach((c) -> c.setSortable(false));
        appointmentTableView.getColumns().forEach((c) -> c.setReorderable(false));
    }

    private void disableControls() {
        // This overrides the setEditable(true) in initTableView, so cells can be edited only with
        // EDIT.
        appointmentTableView.setEditable(authorityEdit);
        addBtn.setDisable(!authorityEdit);
        deleteBtn.setDisable(!authorityEdit);
        toExcelBtn.setDisable(!authorityPrint);
    }

    @FXML
    private void add() {
        // Boolean.TRUE.equals treats a null isStudent value as not a student, so the add goes
        // ahead.
        if (Boolean.TRUE.equals(viewModel.getPersonViewModel().getIsStudent().get())) {
            DialogsUtil.showInformDialog("""
                    Этот человек числится в базе данных учащимся.
                    Для назначения на должность в качестве работника
                    необходимо убрать отметку "Учащийся"
                    в закладке "Сведения об учащемся".""");
        } else {
            Appointment appointment = new Appointment();
            // A new row is a non-student appointment that copies the person's current ovk id when
            // one is set; its other fields stay null until filled in, which validateInput
            // enforces.
            appointment.setIsStudent(false);

            if (Objects.nonNull(viewModel.getPersonViewModel().getOvk().get())) {
                appointment.setXovkId(viewModel.getPersonViewModel().getOvk().get().id());
            }

            appointmentTableView.getItems().add(appointment);
        }
    }

    @FXML
    private void delete() {
        if (appointmentTableView.getSelectionModel().isEmpty()) {
            return;
        }

        // Removes by the selected index from the shared list, which also drops the row from the
        // person's history.
        appointmentTableView.getItems().remove(appointmentTableView.getSelectionModel().getSelectedIndex());
    }

    /**
     * Returns an error for the first row missing any of the work type, work character, post,
     * department or appointment date, and selects that row so the user sees it. Returns null when
     * every row is complete or the table is empty. Example: rows [complete, no inDate] select the
     * second row and return the error.
     */
    public ValidationError validateInput() {
        for (Appointment appointment : appointmentTableView.getItems()) {
            if (Objects.isNull(appointment.getWtpId()) || Objects.isNull(appointment.getWchId()) || Objects.isNull(appointment.getPostId()) || Objects.isNull(appointment.getDepId()) || Objects.isNull(appointment.getInDate())) {
                appointmentTableView.getSelectionModel().select(appointment);
                return new ValidationError("""
                        В назначении необходимо одновременно заполнить
                        "Вид работы", "Характер работы", "Должность",
                        "Подразделение", "Дата назначения".""", appointmentTableView);
            }
        }

        return null;
    }

    @FXML
    private void exportToExcel() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();
        // The stored checksum stands for the saved history, and the new one is computed over the
        // current list, so any change to the list's contents makes them differ and export is
        // refused.
        long oldAppointmentsCRC32 = personViewModel.getAppointmentsHistoryCRC32();
        long newAppointmentsCRC32 = personViewModel.calculateAppointmentsCRC32(personViewModel.getAppointmentsHistory());

        // The report is built from saved data, so unsaved edits must be stored first
        if (oldAppointmentsCRC32 != newAppointmentsCRC32) {
            DialogsUtil.showInformDialog("Сохраните изменения перед выгрузкой списка в Microsoft Excel");
        } else {
            // Task is a Runnable, so runAsync runs the report off the FX thread on the default
            // async pool; only failure has a handler, and success needs none because the task
            // opens the file itself.
            Task<Void> task = new ReportTask();

            task.setOnFailed((workerStateEvent -> {
                // Platform.runLater keeps the logging and error dialog on the FX application
                // thread.
                Platform.runLater(() -> {
                    Throwable e = workerStateEvent.getSource().getException();
                    log.error(e.getMessage(), e);
                    DialogsUtil.showErrorDialog("Ошибка при выгрузке в Microsoft Excel.");
                });
            }));

            CompletableFuture.runAsync(task);
        }
    }

    /**
     * Inner class that reads the outer table, service and view model. It collects the column
     * titles and current widths in display order, asks the service to build a report for the
     * person's persId, and then opens the returned file name.
     */
    private class ReportTask extends Task<Void> {
        @Override protected Void call() throws Exception {
            List<String> columnsNames = appointmentTableView.getColumns().stream().map(TableColumnBase::getText).toList();
            // The cast truncates fractional widths, so a 120.7 pixel column is passed as 120.
            List<Integer> columnsWidths = appointmentTableView.getColumns().stream().map(c -> (int)c.getWidth()).toList();
            String reportFileName = personService.createAppointmentsReport(
                    columnsNames, columnsWidths, viewModel.getPersonViewModel().getPerson().getPersId(), false);

            // Open the generated report with the OS default application
            if (SystemUtils.IS_OS_WINDOWS) {
                // On Windows, cmd /c with just the file name lets the shell open it with the
                // application registered for its type.
                Runtime.getRuntime().exec(new String[] {"cmd", "/c", reportFileName});
            } else if (SystemUtils.IS_OS_LINUX) {
                Runtime.getRuntime().exec(new String[] {"xdg-open", reportFileName});
            } else if (SystemUtils.IS_OS_MAC) {
                Runtime.getRuntime().exec(new String[] {"open", reportFileName});
            }

            // On an OS that matches none of the three checks, the report is created but not
            // opened.
            return null;
        }
    }
}
