/*
 * Binds one tab of a personal card to the PersonViewModel held by a PersonalCardViewModel: an
 * order number and date, a reason, and planned begin, planned end and real end dates. After FXML
 * loading, the owner must call init with a Spring context and the view model. init reads the EDIT
 * authority, then sets limits and disabling, then binds. A confirmed button press extends the
 * planned study end date by the span between the begin and end dates. validateInput lets the owner
 * check that the order and period fields are filled together or left empty.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.time.Duration;
import java.time.Period;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentAkademController implements Initializable {

  @FXML private TextField orderAkademTextField;
  @FXML private DatePicker orderAkademDateDatePicker;
  @FXML private Button calculate;
  @FXML private TextField reasonAkademTextField;
  @FXML private DatePicker beginAkademDateDatePicker;
  @FXML private DatePicker endAkademDateDatePicker;
  @FXML private DatePicker realEndAkademDateDatePicker;

  private PersonalCardViewModel viewModel;
  /**
   * Read once in init; when false, every control is disabled and the calculate button is never
   * bound.
   */
  private boolean authorityEdit;

  /**
   * Empty; all setup is in init, which receives the context and view model that FXML loading does
   * not supply.
   */
  public void initialize(URL location, ResourceBundle resources) {
  }

  public void init(ApplicationContext context, PersonalCardViewModel viewModel) {

    if (Objects.isNull(context) || Objects.isNull(viewModel)) {
      return;
    }

    /* Отключаем все контролы если нет права на редактирование */
    SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
    // Must be set before initControls and setBindings, because both branch on it.
    authorityEdit = securityContext.hasAuthority("EDIT");

    /* Инициализация поля модели представления */
    this.viewModel = viewModel;

    initControls();
    setBindings();
  }

  private void initControls() {
    FormsUtil.setMaxTextLength(orderAkademTextField, 20);
    FormsUtil.initDatePicker(orderAkademDateDatePicker);
    FormsUtil.setMaxTextLength(reasonAkademTextField, 100);
    FormsUtil.initDatePicker(beginAkademDateDatePicker);
    FormsUtil.initDatePicker(endAkademDateDatePicker);
    FormsUtil.initDatePicker(realEndAkademDateDatePicker);

    if (!authorityEdit) {
      disableControls();
    }
  }

  private void setBindings() {
    PersonViewModel personViewModel = viewModel.getPersonViewModel();

    orderAkademTextField.textProperty().bindBidirectional(personViewModel.getOrderAkadem());
    orderAkademDateDatePicker.valueProperty().bindBidirectional(
            personViewModel.getOrderAkademDate());

    // Bound only when editing is allowed; otherwise the binding would replace the true value that
    // disableControls set and could enable the button for a read-only user.
    if (authorityEdit) {
      // The button stays disabled while any of the three dates is null, and the binding
      // re-evaluates whenever one of them changes.
      calculate.disableProperty().bind(Bindings.createBooleanBinding(() ->
              Objects.isNull(personViewModel.getStudyEndDate().get()) ||
              Objects.isNull(personViewModel.getBeginAkademDate().get()) ||
              Objects.isNull(personViewModel.getEndAkademDate().get()),
              personViewModel.getStudyEndDate(),
              personViewModel.getBeginAkademDate(),
              personViewModel.getEndAkademDate()));
    }

    reasonAkademTextField.textProperty().bindBidirectional(
            personViewModel.getReasonAkadem());
    beginAkademDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getBeginAkademDate());
    endAkademDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getEndAkademDate());
    realEndAkademDateDatePicker.valueProperty().bindBidirectional(
            personViewModel.getRealEndAkademDate());
  }

  private void disableControls() {
    orderAkademTextField.setDisable(true);
    orderAkademDateDatePicker.setDisable(true);
    calculate.setDisable(true);
    reasonAkademTextField.setDisable(true);
    beginAkademDateDatePicker.setDisable(true);
    endAkademDateDatePicker.setDisable(true);
    realEndAkademDateDatePicker.setDisable(true);
  }

  @FXML
  private void calculateStudyEndDate() {
    PersonViewModel personViewModel = viewModel.getPersonViewModel();

    if (Objects.isNull(personViewModel.getStudyEndDate().get()) ||
            Objects.isNull(personViewModel.getBeginAkademDate().get()) ||
            Objects.isNull(personViewModel.getEndAkademDate().get())) {
      return;
    }

    /* Окно с подтверждением увеличения плановой даты окончания обучения на длительность академа */
    Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(
        "Увеличить плановую дату окончания обучения\nна продолжительность " +
            "академического отпуска?");

    // Only the OK_DONE button applies the change; closing or cancelling the dialog leaves the
    // study end date as it was.
    if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
      // Counts whole days from begin to end, with end exclusive: begin 1 March and end 31 March
      // give 30 days, so a study end of 30 June becomes 30 July.
      Duration duration =
        Duration.between(personViewModel.getBeginAkademDate().get().atStartOfDay(),
                         personViewModel.getEndAkademDate().get().atStartOfDay());
      // The day count is narrowed to int for Period.of, and adding a days-only Period moves the
      // LocalDate by exactly that many calendar days.
      Period period = Period.of(0, 0, (int) duration.toDays());
      personViewModel.getStudyEndDate().set(
              personViewModel.getStudyEndDate().get().plus(period));
    }
  }

  public ValidationError validateInput() {
    // With all four key fields empty, no leave is recorded and the tab counts as valid; the reason
    // and real end date take no part in this rule.
    if (StringUtils.isBlank(orderAkademTextField.getText()) &&
            Objects.isNull(orderAkademDateDatePicker.getValue()) &&
            Objects.isNull(beginAkademDateDatePicker.getValue()) &&
            Objects.isNull(endAkademDateDatePicker.getValue())) {
      return null;
    }

    Control control = null;

    // Checked in form order, so only the first empty field is reported: with only the begin date
    // filled, the order number field is returned.
    if (StringUtils.isBlank(orderAkademTextField.getText())) {
      control = orderAkademTextField;
    } else if (Objects.isNull(orderAkademDateDatePicker.getValue())) {
      control = orderAkademDateDatePicker;
    } else if (Objects.isNull(beginAkademDateDatePicker.getValue())) {
      control = beginAkademDateDatePicker;
    } else if (Objects.isNull(endAkademDateDatePicker.getValue())) {
      control = endAkademDateDatePicker;
    }

    if (Objects.nonNull(control)) {
      return new ValidationError("Необходимо одновременно заполнить \"№ приказа\", \"дата " +
                                 "приказа\", \"начало\" и \"плановый выход\".", control);
    }

    return null;
  }
}
