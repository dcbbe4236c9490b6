/*
 * Drives the student section of a personal card form: it wires FXML controls to the shared
 * PersonViewModel, loads the nested student sub-tabs and validates their input before saving. The
 * owner must call init after FXML loading; init stores the Spring context and view model, reads
 * the EDIT authority, then sets up controls, bindings and tabs in that order. The defend tab is
 * loaded at once, the akadem, war and dismissal tabs on first selection, and the study history tab
 * on demand as an extra tab of the outer card TabPane. Sub-controllers stay null until their tab
 * is loaded, and validateInput only asks the ones that exist, switching tabs to show the first
 * error.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.time.LocalDate;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.view.personal_card.DatePickerCF;
import ru.dalmenix.granvur.view.personal_card.TextFieldCF;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentInfoController implements Initializable
{
    private static final Logger log = LoggerFactory.getLogger(StudentInfoController.class);
    @FXML
    private CheckBox isStudentCheckBox;
    @FXML
    private TextField dogStudyNumbTextField;
    @FXML
    private DatePicker dogStudyDateDatePicker;
    @FXML
    private TextField appointmentFirstNaprStudyAutoCompTextField;
    @FXML
    private TextField appointmentFirstPostStudyAutoCompTextField;
    @FXML
    private TextField appointmentFirstInDateStudyAutoCompTextField;
    @FXML
    private TextField appointmentFirstInOrdNumbStudyAutoCompTextField;
    @FXML
    private TextField appointmentFirstInOrdDateStudyAutoCompTextField;
    @FXML
    private TextField appointmentLastNaprStudyAutoCompTextField;
    @FXML
    private TextField appointmentLastPostStudyAutoCompTextField;
    @FXML
    private TextField appointmentLastInDateStudyAutoCompTextField;
    @FXML
    private TextField appointmentLastInOrdNumbStudyAutoCompTextField;
    @FXML
    private TextField appointmentLastInOrdDateStudyAutoCompTextField;
    @FXML
    private DatePicker studyEndDateDatePicker;
    @FXML
    private TableView<N26History> n26HistoryTableView;
    @FXML
    private TableColumn<N26History, String> formNumTableColumn;
    @FXML
    private TableColumn<N26History, LocalDate> createDateTableColumn;
    @FXML
    private TableColumn<N26History, LocalDate> giveDateTableColumn;
    @FXML
    private Button addN26HistoryBtn;
    @FXML
    private Button removeN26HistoryBtn;
    @FXML
    private TabPane studentMainTabPane;
    @FXML
    private Tab defendTab;
    @FXML
    private Tab akademTab;
    @FXML
    private Tab warTab;
    @FXML
    private Tab dismissalTab;

    /**
     * Outer card TabPane; the study history tab is added to it, and validation selects tabs in it
     * to show an error.
     */
    private TabPane personalCardMainTabPane;
    private Tab studentInfoTab;
    private ApplicationContext context;
    private ClassifierService classifierService;
    private PersonalCardViewModel viewModel;
    /**
     * Created on the first showStudentStudyHistory call and kept after the user closes it, so it
     * can be re-added without loading its FXML again.
     */
    private Tab studentStudyHistoryTab;
    /**
     * True when the current user holds the EDIT authority; initControls and setBindings branch on
     * it to decide whether inputs stay editable.
     */
    private boolean authorityEdit;

    /**
     * Each sub-controller is null until its tab's FXML has been loaded; validateInput relies on
     * that to skip tabs that were never opened.
     */
    private StudentDefendController studentDefendController;
    private StudentAkademController studentAkademController;
    private StudentWarController studentWarController;
    private StudentDismissalController studentDismissalController;
    private StudentStudyHistoryController studentStudyHistoryController;

    /**
     * Does nothing; all setup happens in init, which receives the Spring context and view model
     * that this method has no access to.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
    }

    public void init(ApplicationContext context,
                     TabPane personalCardMainTabPane,
                     Tab studentInfoTab,
                     PersonalCardViewModel personalCardViewModel)
    {
        // If any argument is null the method returns before storing anything, so no control is set
        // up or bound.
        if (Objects.isNull(context) || Objects.isNull(personalCardMainTabPane) || Objects.isNull(studentInfoTab) || Objects.isNull(personalCardViewModel))
            return;

        this.context = context;
        classifierService = context.getBean(ClassifierService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        // Must be read before initControls and setBindings, which both branch on it.
        authorityEdit = securityContext.hasAuthority("EDIT");
        this.personalCardMainTabPane = personalCardMainTabPane;
        this.studentInfoTab = studentInfoTab;
        viewModel = personalCardViewModel;
        // Order matters: initControls fills the N26History table from viewModel, setBindings ties
        // controls to it, and initTabs hands the same context and viewModel to the
        // sub-controllers.
        initControls();
        setBindings();
        initTabs();
    }

    private void initControls()
    {
        FormsUtil.setMaxTextLength(dogStudyNumbTextField, 255);
        FormsUtil.initDatePicker(dogStudyDateDatePicker);
        // The first and last appointment fields are display-only: they are disabled here and
        // one-way bound in setBindings, so their text always comes from the view model.
        appointmentFirstNaprStudyAutoCompTextField.setDisable(true);
        appointmentFirstPostStudyAutoCompTextField.setDisable(true);
        appointmentFirstInDateStudyAutoCompTextField.setDisable(true);
        appointmentFirstInOrdNumbStudyAutoCompTextField.setDisable(true);
        appointmentFirstInOrdDateStudyAutoCompTextField.setDisable(true);
        appointmentLastNaprStudyAutoCompTextField.setDisable(true);
        appointmentLastPostStudyAutoCompTextField.setDisable(true);
        appointmentLastInDateStudyAutoCompTextField.setDisable(true);
        appointmentLastInOrdNumbStudyAutoCompTextField.setDisable(true);
        appointmentLastInOrdDateStudyAutoCompTextField.setDisable(true);
        FormsUtil.initDatePicker(studyEndDateDatePicker);
        initN26HistoryTableView();
        // For read-only users the editable inputs and both N26History buttons are disabled; the
        // appointment fields are already disabled above.
        if (!authorityEdit) disableControls();
    }

    private void setBindings()
    {
        // The remove button's disable property is bound to an empty table selection only for
        // editors. For read-only users it keeps the disabled state set in disableControls, since a
        // binding would re-enable it as soon as a row is selected.
        PersonViewModel personViewModel = viewModel.getPersonViewModel();
        isStudentCheckBox.selectedProperty().bindBidirectional(personViewModel.getIsStudent());
        dogStudyNumbTextField.textProperty().bindBidirectional(personViewModel.getDogStudyNumb());
        dogStudyDateDatePicker.valueProperty().bindBidirectional(personViewModel.getDogStudyDate());
        // info
        appointmentFirstNaprStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstNaprStudyAutoCompText());
        appointmentFirstPostStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstPostStudyAutoCompText());
        appointmentFirstInDateStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstInDateStudyAutoCompText());
        appointmentFirstInOrdNumbStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstInOrdNumbStudyAutoCompText());
        appointmentFirstInOrdDateStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentFirstInOrdDateStudyAutoCompText());
        appointmentLastNaprStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastNaprStudyAutoCompText());
        appointmentLastPostStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastPostStudyAutoCompText());
        appointmentLastInDateStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastInDateStudyAutoCompText());
        appointmentLastInOrdNumbStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastInOrdNumbStudyAutoCompText());
        appointmentLastInOrdDateStudyAutoCompTextField.textProperty().bind(personViewModel.getAppointmentLastInOrdDateStudyAutoCompText());
        studyEndDateDatePicker.valueProperty().bindBidirectional(personViewModel.getStudyEndDate());
        // n26History
        if (authorityEdit)
            removeN26HistoryBtn.disableProperty().bind(Bindings.isNull(n26HistoryTableView.getSelectionModel().selectedItemProperty()));
    }

    private void initN26HistoryTableView()
    {
        // JavaFX only lets cells enter edit mode when the table is editable, so the TextFieldCF
        // and DatePickerCF cells depend on this; disableControls turns it off again for read-only
        // users.
        n26HistoryTableView.setEditable(true);
        // Rows added or removed through getItems go to whatever list getN26History returned, so
        // table edits and the view model share the same data.
        n26HistoryTableView.setItems(viewModel.getPersonViewModel().getN26History());
        // PropertyValueFactory looks up formNumProperty() or getFormNum() on N26History by
        // reflection, so each string must match the model's property name.
        formNumTableColumn.setCellValueFactory(new PropertyValueFactory<>("formNum"));
        formNumTableColumn.setCellFactory(new TextFieldCF<>("formNum", N26History.class, 20));
        createDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("createDate"));
        createDateTableColumn.setCellFactory(new DatePickerCF<>("createDate", N26History.class));
        giveDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("giveDate"));
        giveDateTableColumn.setCellFactory(new DatePickerCF<>("giveDate", N26History.class));
    }

    private void disableControls()
    {
        isStudentCheckBox.setDisable(true);
        dogStudyNumbTextField.setDisable(true);
        dogStudyDateDatePicker.setDisable(true);
        studyEndDateDatePicker.setDisable(true);
        n26HistoryTableView.setEditable(false);
        addN26HistoryBtn.setDisable(true);
        removeN26HistoryBtn.setDisable(true);
    }

    /**
     * Each lazy tab loads only when it becomes selected while its content is still null, so its
     * FXML is read once. If load throws, setContent is never reached, the content stays null and
     * the next selection tries again.
     */
    private void initTabs()
    {
        try
        {
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource(
                    "/ru/dalmenix/granvur/view/personal_card/student/student_defend.fxml"));
            // The defend tab is loaded immediately; a failure is logged and rethrown unchecked, so
            // it propagates out of init.
            defendTab.setContent(fxmlLoader.<Node>load());
            studentDefendController = fxmlLoader.getController();
            studentDefendController.init(context, viewModel);
        }
        catch (Exception e)
        {
            log.error(defendTab.getText() + " tab не загружен", e);
            throw new RuntimeException(e);
        }
        // setOnSelectionChanged fires both when a tab gains selection and when it loses it, hence
        // the isSelected check.
        akademTab.setOnSelectionChanged(event -> {
            if (akademTab.isSelected() && Objects.isNull(akademTab.getContent()))
            {
                try
                {
                    FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource(
                            "/ru/dalmenix/granvur/view/personal_card/student/student_akadem.fxml"));
                    akademTab.setContent(fxmlLoader.<Node>load());
                    studentAkademController = fxmlLoader.getController();
                    studentAkademController.init(context, viewModel);
                }
                catch (Exception e)
                {
                    log.error(akademTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });
        warTab.setOnSelectionChanged(event -> {
            if (warTab.isSelected() && Objects.isNull(warTab.getContent()))
            {
                try
                {
                    FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource(
                            "/ru/dalmenix/granvur/view/personal_card/student/student_war.fxml"));
                    warTab.setContent(fxmlLoader.<Node>load());
                    studentWarController = fxmlLoader.getController();
                    studentWarController.init(context, viewModel);
                }
                catch (Exception e)
                {
                    log.error(warTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });
        dismissalTab.setOnSelectionChanged(event -> {
            if (dismissalTab.isSelected() && Objects.isNull(dismissalTab.getContent()))
            {
                try
                {
                    FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource(
                            "/ru/dalmenix/granvur/view/personal_card/student/student_dismissal.fxml"));
                    dismissalTab.setContent(fxmlLoader.<Node>load());
                    studentDismissalController = fxmlLoader.getController();
                    studentDismissalController.init(context, viewModel);
                }
                catch (Exception e)
                {
                    log.error(dismissalTab.getText() + " tab не загружен", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @FXML
    private void addN26History()
    {
        // A blank row is appended; validateN26History rejects it until its number and creation
        // date are filled.
        N26History n26History = new N26History();
        n26HistoryTableView.getItems().add(n26History);
    }

    @FXML
    private void removeN26History()
    {
        // Guards the case with no selection, where getSelectedIndex returns -1 and remove would
        // throw.
        if (n26HistoryTableView.getSelectionModel().isEmpty()) return;

        // Removing by index deletes exactly the selected position, whereas removing by object
        // would delete the first equal row.
        n26HistoryTableView.getItems().remove(n26HistoryTableView.getSelectionModel().getSelectedIndex());
    }

    @FXML
    private void calculateStudyEndDate()
    {
        // Nothing happens when the study history is empty.
        if (viewModel.getPersonViewModel().getStudentStudyHistory().isEmpty()) return;

        // Only the first entry of the study history is used; its in-date and napr id are passed to
        // the classifier service.
        Appointment appointment = viewModel.getPersonViewModel().getStudentStudyHistory().get(0);
        LocalDate studyEndDate =
                classifierService.calculateStudyEndDate(appointment.getInDate(), appointment.getNaprId());

        // A null result leaves the picker unchanged; a value set here flows into PersonViewModel
        // through the bidirectional binding from setBindings.
        if (Objects.nonNull(studyEndDate)) studyEndDateDatePicker.setValue(studyEndDate);
    }

    @FXML
    private void showStudentStudyHistory()
    {
        // Открыть вкладку "История обучения студента"
        // первый вызов
        if (Objects.isNull(studentStudyHistoryTab))
        {
            // The tab is built and loaded only on the first call, or after an earlier attempt
            // failed.
            studentStudyHistoryTab = new Tab("История обучения");
            studentStudyHistoryTab.setClosable(true);
            try
            {
                FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource(
                        "/ru/dalmenix/granvur/view/personal_card/student/student_study_history.fxml"));
                studentStudyHistoryTab.setContent(fxmlLoader.<Node>load());
                studentStudyHistoryController = fxmlLoader.getController();
                studentStudyHistoryController.init(context, viewModel);
                // The tab is added and selected only after loading and init succeed, so a failed
                // load never leaves a half-built tab in the card.
                personalCardMainTabPane.getTabs().add(studentStudyHistoryTab);
                personalCardMainTabPane.getSelectionModel().select(studentStudyHistoryTab);
            }
            catch (Exception e)
            {
                log.error(studentStudyHistoryTab.getText() + " tab не загружен", e);
                // Resetting both fields lets the next call retry from scratch instead of reusing a
                // tab without content.
                studentStudyHistoryTab = null;
                studentStudyHistoryController = null;
                throw new RuntimeException(e);
            }
        }
        else // вкладка уже есть (скрыта или открыта)
        {
            // A closed tab is removed from the TabPane but still held in the field, so it is
            // re-added before it is selected.
            if (!personalCardMainTabPane.getTabs().contains(studentStudyHistoryTab))
                personalCardMainTabPane.getTabs().add(studentStudyHistoryTab);
            personalCardMainTabPane.getSelectionModel().select(studentStudyHistoryTab);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: N26History rows, then the akadem,
     * dismissal and study history sub-controllers, each only if its tab was loaded. Before an
     * error is returned the matching tab is selected so the user sees the faulty field; null means
     * every check passed.
     */
    public ValidationError validateInput()
    {
        ValidationError validationError = validateN26History();
        if (Objects.nonNull(validationError))
        {
            personalCardMainTabPane.getSelectionModel().select(studentInfoTab);
            return validationError;
        }
        // вход. контрол. прочих вкладок
        if (Objects.nonNull(studentAkademController))
        {
            validationError = studentAkademController.validateInput();
            if (Objects.nonNull(validationError))
            {
                personalCardMainTabPane.getSelectionModel().select(studentInfoTab);
                // Both levels are selected: first the outer card tab for this section, then the
                // inner sub-tab holding the error.
                studentMainTabPane.getSelectionModel().select(akademTab);
                return validationError;
            }
        }
        if (Objects.nonNull(studentDismissalController))
        {
            validationError = studentDismissalController.validateInput();
            if (Objects.nonNull(validationError))
            {
                personalCardMainTabPane.getSelectionModel().select(studentInfoTab);
                studentMainTabPane.getSelectionModel().select(dismissalTab);
                return validationError;
            }
        }
        if (Objects.nonNull(studentStudyHistoryController))
        {
            validationError = studentStudyHistoryController.validateInput();
            if (Objects.nonNull(validationError))
            {
                // вкладка скрыта
                if (!personalCardMainTabPane.getTabs().contains(studentStudyHistoryTab))
                    personalCardMainTabPane.getTabs().add(studentStudyHistoryTab);
                // The study history tab lives in the outer TabPane, so it is re-added there if it
                // was closed and selected instead of studentInfoTab.
                personalCardMainTabPane.getSelectionModel().select(studentStudyHistoryTab);
                return validationError;
            }
        }

        return null;
    }

    /**
     * Scans rows in table order and stops at the first one whose form number is null, empty or
     * whitespace, or whose creation date is null; giveDate is not checked. For rows ("12", a date)
     * and ("  ", a date), the second row is selected and the error returned. With no rows, or only
     * valid rows, it returns null.
     */
    private ValidationError validateN26History()
    {
        // история выдачи справок на отсрочку от призыва
        ValidationError validationError = null;

        for (N26History n26History : n26HistoryTableView.getItems())
        {
            if (StringUtils.isBlank(n26History.getFormNum()) || Objects.isNull(n26History.getCreateDate()))
            {
                // The offending row is selected so it stands out in the table, and the table
                // itself is passed to ValidationError along with the message.
                n26HistoryTableView.getSelectionModel().select(n26History);
                validationError =
                        new ValidationError("В истории выдачи справок на отсрочку от призыва необходимо одновременно" +
                                " заполнить\n\"Номер документа\" и \"Дата документа\".", n26HistoryTableView);
                break;
            }
        }

        return validationError;
    }
}
