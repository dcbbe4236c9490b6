/*
 * Binds a tab of a personal card to the PersonViewModel inside a PersonalCardViewModel: a
 * dismissal date, an order number, an order date and a reason. After FXML loading, the owner calls
 * init. It reads the EDIT authority, limits text length, prepares the date pickers, disables all
 * four controls without that authority, and binds each control both ways. validateInput lets the
 * owner require the date, order number and order date to be filled together.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentDismissalController implements Initializable {

  @FXML private DatePicker dismissalDateDatePicker;
  @FXML private TextField orderDismissalTextField;
  @FXML private DatePicker orderDismissalDateDatePicker;
  @FXML private TextField reasonDismissalTextField;

  private PersonalCardViewModel viewModel;
  private boolean authorityEdit;

  public void initialize(URL location, ResourceBundle resources) {
  }

  public void init(ApplicationContext context, PersonalCardViewModel viewModel) {

    // A null argument returns before any field is set, leaving the controls unbound.
    if (Objects.isNull(context) || Objects.isNull(viewModel)) {
      return;
    }

    /* Отключаем все контролы если нет права на редактирование */
    SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
    // Must precede initControls, which reads it to decide whether to disable the controls.
    authorityEdit = securityContext.hasAuthority("EDIT");

    /* Инициализация поля модели представления */
    this.viewModel = viewModel;

    initControls();
    setBindings();
  }

  private void initControls() {
    FormsUtil.initDatePicker(dismissalDateDatePicker);
    FormsUtil.setMaxTextLength(orderDismissalTextField, 20);
    FormsUtil.initDatePicker(orderDismissalDateDatePicker);
    FormsUtil.setMaxTextLength(reasonDismissalTextField, 100);

    if (!authorityEdit) {
      disableControls();
    }
  }

  private void setBindings() {
    PersonViewModel personViewModel = viewModel.getPersonViewModel();

    dismissalDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getDismissalDate());
    orderDismissalTextField.textProperty()
            .bindBidirectional(personViewModel.getOrderDismissal());
    orderDismissalDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getOrderDismissalDate());
    reasonDismissalTextField.textProperty()
            .bindBidirectional(personViewModel.getReasonDismissal());
  }

  private void disableControls() {
    dismissalDateDatePicker.setDisable(true);
    orderDismissalTextField.setDisable(true);
    orderDismissalDateDatePicker.setDisable(true);
    reasonDismissalTextField.setDisable(true);
  }

  /**
   * Returns null when the tab is valid, or an error pointing at the first field to fix.
   */
  public ValidationError validateInput() {
    // With none of the three fields filled, the block counts as unused and valid; the reason field
    // never affects the result.
    if (Objects.isNull(dismissalDateDatePicker.getValue()) &&
            StringUtils.isBlank(orderDismissalTextField.getText()) &&
            Objects.isNull(orderDismissalDateDatePicker.getValue())) {
      return null;
    }

    Control control = null;

    // Fields are checked in form order, and only the first gap is reported: a filled order number
    // with both dates empty flags the dismissal date picker.
    if (Objects.isNull(dismissalDateDatePicker.getValue())) {
      control = dismissalDateDatePicker;
    } else if (StringUtils.isBlank(orderDismissalTextField.getText())) {
      control = orderDismissalTextField;
    } else if (Objects.isNull(orderDismissalDateDatePicker.getValue())) {
      control = orderDismissalDateDatePicker;
    }

    if (Objects.nonNull(control)) {
      return new ValidationError("Необходимо одновременно заполнить \"дата\", \"№ приказа\" и " +
                                 "\"дата приказа\".", control);
    }

    return null;
  }
}
