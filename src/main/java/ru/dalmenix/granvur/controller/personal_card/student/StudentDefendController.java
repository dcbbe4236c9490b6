/*
 * Binds a tab of a personal card to the PersonViewModel inside a PersonalCardViewModel: a
 * classifier combo box, two dates and four text fields. After FXML loading, the owner calls init.
 * It reads the EDIT authority, sets text limits and prepares the date pickers, disables every
 * control without that authority, and then binds each control both ways. A button handler asks the
 * window's menu to open the KVAK classifier.
 */
package ru.dalmenix.granvur.controller.personal_card.student;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;

import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.view.SearchableComboBox;
import ru.dalmenix.granvur.viewmodel.PersonViewModel;
import ru.dalmenix.granvur.viewmodel.PersonalCardViewModel;

public class StudentDefendController implements Initializable {

  @FXML private SearchableComboBox kvakComboBox;
  @FXML private DatePicker realDefendDateDatePicker;
  @FXML private TextField sovetShifrTextField;
  @FXML private DatePicker sovetDateDatePicker;
  @FXML private TextField sovetOrgTextField;
  @FXML private TextField sovetNumTextField;
  @FXML private TextField sovetOrgOrderTextField;

  private ApplicationContext context;
  private PersonalCardViewModel viewModel;
  private boolean authorityEdit;

  public void initialize(URL location, ResourceBundle resources) {
  }

  /**
   * A null argument returns before any field is set, leaving the controls unbound and without
   * length limits.
   */
  public void init(ApplicationContext context, PersonalCardViewModel viewModel) {

    if (Objects.isNull(context) || Objects.isNull(viewModel)) {
      return;
    }

    /* Инициализация поля Spring контекста приложения */
    this.context = context;

    /* Отключаем все контролы если нет права на редактирование */
    SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
    // Read before initControls, which disables every control when it is false.
    authorityEdit = securityContext.hasAuthority("EDIT");

    /* Инициализация поля модели представления */
    this.viewModel = viewModel;

    initControls();
    setBindings();
  }

  private void initControls() {
    FormsUtil.initDatePicker(realDefendDateDatePicker);
    FormsUtil.setMaxTextLength(sovetShifrTextField, 50);
    FormsUtil.initDatePicker(sovetDateDatePicker);
    FormsUtil.setMaxTextLength(sovetOrgTextField, 150);
    FormsUtil.setMaxTextLength(sovetNumTextField, 50);
    FormsUtil.setMaxTextLength(sovetOrgOrderTextField, 150);

    if (!authorityEdit) {
      disableControls();
    }

  }

  private void setBindings() {
    PersonViewModel personViewModel = viewModel.getPersonViewModel();

    // The combo box's initial items follow the view model's KVAK classifier property, so a new
    // value there reaches the combo box without rebinding.
    kvakComboBox.initialItemsProperty().bind(viewModel.getClassifiers().get("KVAK"));
    // Bidirectional: a choice made in the combo box is written to the person's kvak value, and a
    // model change shows in the box.
    kvakComboBox.valueProperty().bindBidirectional(personViewModel.getKvak());
    realDefendDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getRealDefendDate());
    sovetShifrTextField.textProperty().bindBidirectional(personViewModel.getSovetShifr());
    sovetDateDatePicker.valueProperty()
            .bindBidirectional(personViewModel.getSovetDate());
    sovetOrgTextField.textProperty().bindBidirectional(personViewModel.getSovetOrg());
    sovetNumTextField.textProperty().bindBidirectional(personViewModel.getSovetNum());
    sovetOrgOrderTextField.textProperty()
            .bindBidirectional(personViewModel.getSovetOrgOrder());
  }

  private void disableControls() {
    kvakComboBox.setDisable(true);
    realDefendDateDatePicker.setDisable(true);
    sovetShifrTextField.setDisable(true);
    sovetDateDatePicker.setDisable(true);
    sovetOrgTextField.setDisable(true);
    sovetNumTextField.setDisable(true);
    sovetOrgOrderTextField.setDisable(true);
  }

  @FXML
  private void showKvakClassifier(ActionEvent actionEvent) {
    // The handler is wired to a Button, whose scene is used to find the menu; any other event
    // source would fail the cast.
    Scene scene = ((Button) actionEvent.getSource()).getScene();
    // Delegates to FormsUtil, passing the scene and the KVAK key, which selects the menu item
    // whose action is fired.
    FormsUtil.fireMenuItemActionEvent(scene, "KVAK");
  }
}
