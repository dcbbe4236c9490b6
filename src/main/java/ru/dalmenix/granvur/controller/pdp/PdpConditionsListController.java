/*
 * Shows the conditions list of a PdpItemViewModel in a read-only table and drives the embedded
 * condition pane. Edit loads the selected row into the pane, and delete removes that row from the
 * shared list. The pane's save adds a condition and raises pdpCondsChanged, which the listener
 * registered here turns into a table refresh. validateInput rejects an empty list or any row whose
 * wsost is blank. init must be called once after FXML injection; it also initialises the pane with
 * the same view model.
 */
package ru.dalmenix.granvur.controller.pdp;

import java.net.URL;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.view.CheckBoxReadOnlyCF;
import ru.dalmenix.granvur.view.Renderer;
import ru.dalmenix.granvur.view.personal_card.WrappedTextReadOnlyCF;
import ru.dalmenix.granvur.viewmodel.PdpItemViewModel;

public class PdpConditionsListController implements Initializable {

    //@formatter: off
    @FXML private Button editBtn, deleteBtn;
    @FXML private TableView<TpdpCondDto> tpdpCondsTableView;
    @FXML private TableColumn<TpdpCondDto, String> wsostNamesTableColumn;
    @FXML private TableColumn<TpdpCondDto, Boolean> limitedTableColumn;
    @FXML private TableColumn<TpdpCondDto, String> wrangeNameTableColumn;
    @FXML private TableColumn<TpdpCondDto, String> ageTextTableColumn;
    @FXML private TableColumn<TpdpCondDto, String> sexNameTableColumn;
    /**
     * Injected by FXML from the included pane and initialised at the end of init.
     */
    @FXML private PdpConditionController pdpConditionPaneController;
    //@formatter: on

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    private PdpItemViewModel viewModel;
    private boolean authorityEdit;

    public void init(ApplicationContext context, PdpItemViewModel viewModel) {
        // With a null argument neither this controller nor the pane is initialised.
        if (Objects.isNull(context) || Objects.isNull(viewModel)) return;
        SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
        this.authorityEdit = securityContext.hasAuthority("EDIT");
        this.viewModel = viewModel;
        initControls();
        setBindings();
        if (authorityEdit) {
            // The listener is registered only with edit rights. After refreshing, it resets the
            // flag to false so the next save fires a change again, because setting an already-true
            // property fires no event. The reset re-enters the listener with false, which the
            // check ignores.
            viewModel.getPdpCondsChanged().addListener((observable, was, is) -> {
                if (Boolean.TRUE.equals(is)) {
                    tpdpCondsTableView.refresh();
                    tpdpCondsTableView.layout();
                    viewModel.getPdpCondsChanged().set(false);
                }
            });
        }
        // The pane gets the same view model, so its saves land in the list this table displays.
        pdpConditionPaneController.init(context, viewModel);
    }

    private void initControls() {
        initTpdpCondsTableView();
        if (!authorityEdit) disableControls();
    }

    private void setBindings() {
        if (authorityEdit) {
            // Edit and delete are enabled only while a row is selected. Without edit rights these
            // bindings are skipped and disableControls keeps both buttons disabled.
            editBtn.disableProperty().bind(Bindings.isNull(tpdpCondsTableView.getSelectionModel().selectedItemProperty()));
            deleteBtn.disableProperty().bind(Bindings.isNull(tpdpCondsTableView.getSelectionModel().selectedItemProperty()));
        }
    }

    private void initTpdpCondsTableView() {
        tpdpCondsTableView.setEditable(false);

        // The table shows the view model's pdpConds list, so delete removes rows from that list.
        tpdpCondsTableView.setItems(viewModel.getPdpConds());

        wsostNamesTableColumn.setCellValueFactory(new PropertyValueFactory<>("wsostNames"));
        wsostNamesTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        limitedTableColumn.setCellValueFactory(new PropertyValueFactory<>("limited"));
        limitedTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        limitedTableColumn.getStyleClass().add("alignment-center");

        wrangeNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("wrangeName"));
        wrangeNameTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        ageTextTableColumn.setCellValueFactory(new PropertyValueFactory<>("ageText"));
        ageTextTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_RIGHT));

        sexNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("sexName"));
        sexNameTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));

        tpdpCondsTableView.getColumns().forEach(column -> Renderer.wrapColumnHeader(column,  true));
        // Sorting is off, so rows keep the list's order.
        tpdpCondsTableView.getColumns().forEach(column -> column.setSortable(false));
        tpdpCondsTableView.getColumns().forEach(column -> column.setReorderable(false));

        // Repaints when the whole items list is replaced, not when individual rows change.
        tpdpCondsTableView.itemsProperty().addListener((ObservableValue<? extends ObservableList<TpdpCondDto>> observable, ObservableList<TpdpCondDto> oldVal, ObservableList<TpdpCondDto> newVal) -> tpdpCondsTableView.refresh());
    }

    private void disableControls() {
        editBtn.setDisable(true);
        deleteBtn.setDisable(true);
    }

    @FXML
    private void edit() {
        if (tpdpCondsTableView.getSelectionModel().isEmpty()) return;
        pdpConditionPaneController.setTpdpCond(tpdpCondsTableView.getSelectionModel().getSelectedItem());
    }

    @FXML
    private void delete() {
        if (tpdpCondsTableView.getSelectionModel().isEmpty()) return;
        // Removes the first element equal to the selection, using List.remove(Object).
        tpdpCondsTableView.getItems().remove(tpdpCondsTableView.getSelectionModel().getSelectedItem());
    }

    /**
     * Returns null when the input is valid, otherwise the first failed check. For example, with
     * two rows where the second has wsost "  ", the list is not empty but the blank check finds
     * that row, so the profile error is returned.
     */
    public ValidationError validateInput() {
        if (tpdpCondsTableView.getItems().isEmpty())
            return new ValidationError("Не заданы условия предоставления отсрочки.", tpdpCondsTableView);
        Optional<TpdpCondDto> item = tpdpCondsTableView.getItems().stream().filter(it -> StringUtils.isBlank(it.getWsost())).findAny();
        if (item.isPresent())
            return new ValidationError("Не выбран \"Военный состав (профиль)\".", tpdpCondsTableView);
        return null;
    }

    public void clearPdpCondition() {
        // Resets the pane's controls by loading an empty condition, without touching the list.
        pdpConditionPaneController.clear();
    }

}
