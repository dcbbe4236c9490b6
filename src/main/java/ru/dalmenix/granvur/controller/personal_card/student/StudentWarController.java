/*
 * Shows and edits a student's military training data on the personal card through two-way bindings
 * to the person view model, so edits in the form go straight into the view model's properties.
 * init reads the EDIT authority and the organization service from the Spring context, prepares the
 * date pickers and the text field, and locks every control when the user lacks EDIT rights or the
 * organization has no VK. The bindings are set even on a locked form, so stored values are still
 * displayed.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentWarController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(StudentWarController.class);

    @FXML
    private ToggleGroup vkStatusToggleGroup;
    @FXML
    private TextField reasonEndWarTextField;
    @FXML
    private DatePicker beginWarDateDatePicker;
    @FXML
    private DatePicker endWarDateDatePicker;
    @FXML
    private DatePicker realEndWarDateDatePicker;
    @FXML
    private ToggleGroup warProgramToggleGroup;

    private ApplicationContext context;
    private OrgService orgService;

    private PersonalCardViewModel viewModel;

    private boolean authorityEdit;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * Returns without any setup if either argument is null.
     */
    public void init(ApplicationContext context, PersonalCardViewModel viewModel) {
        if (Objects.isNull(context) || Objects.isNull(viewModel))
            return;

        this.context = context;
        this.orgService = context.getBean(OrgService.class);
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        this.viewModel = viewModel;

        initControls();
        setBindings();
    }

    private void initControls() {
        FormsUtil.setMaxTextLength(reasonEndWarTextField, 100);
        FormsUtil.initDatePicker(beginWarDateDatePicker);
        FormsUtil.initDatePicker(endWarDateDatePicker);
        FormsUtil.initDatePicker(realEndWarDateDatePicker);

        // The VK lookup runs only for users with EDIT rights, because || stops at the first true
        // operand; a failed lookup counts as no VK and locks the form.
        if (!authorityEdit || !hasVk())
            disableControls();
    }

    private void setBindings() {
        PersonViewModel personViewModel = viewModel.getPersonViewModel();

        // Toggle groups are tied to index properties through FormsUtil, while the text field and
        // date pickers use bidirectional bindings.
        FormsUtil.bindToggleGroup(vkStatusToggleGroup, personViewModel.getVkStatusIndex());
        reasonEndWarTextField.textProperty().bindBidirectional(personViewModel.getReasonEndWar());
        beginWarDateDatePicker.valueProperty().bindBidirectional(personViewModel.getBeginWarDate());
        endWarDateDatePicker.valueProperty().bindBidirectional(personViewModel.getEndWarDate());
        realEndWarDateDatePicker.valueProperty().bindBidirectional(personViewModel.getRealEndWarDate());
        FormsUtil.bindToggleGroup(warProgramToggleGroup, personViewModel.getWarProgramIndex());
    }

    private void disableControls() {
        FormsUtil.disableToggleGroup(vkStatusToggleGroup);
        reasonEndWarTextField.setDisable(true);
        beginWarDateDatePicker.setDisable(true);
        endWarDateDatePicker.setDisable(true);
        realEndWarDateDatePicker.setDisable(true);
        FormsUtil.disableToggleGroup(warProgramToggleGroup);
    }

    /**
     * Logs any exception from the organization lookup and reports false, so a service error leaves
     * the fields read-only instead of breaking the card.
     */
    private boolean hasVk() {
        boolean hasVk = false;
        try {
            hasVk = orgService.orgHasVK();
        } catch (Exception e) {
            log.error("Не удалось получить сведения об организации", e);
        }
        return hasVk;
    }
}
