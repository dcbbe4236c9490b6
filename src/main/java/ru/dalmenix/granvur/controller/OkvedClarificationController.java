/*
 * Shows a read-only table of ClarifiedOkvedItem rows loaded from PdpService, with a reload action
 * that re-queries the list. init resolves the services from the Spring context and reads the EDIT
 * authority once. That flag disables the reload button and gates double-click, which posts a
 * PersonalCardRequestEvent for the selected person on the application event bus. Users without
 * EDIT get a not-authorized notice after the controls are built.
 */
package ru.dalmenix.granvur.controller;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.events.PersonalCardRequestEvent;
import ru.dalmenix.granvur.model.ClarifiedOkvedItem;
import ru.dalmenix.granvur.service.PdpService;
import ru.dalmenix.granvur.view.CheckBoxReadOnlyCF;
import ru.dalmenix.granvur.view.personal_card.WrappedTextReadOnlyCF;

public class OkvedClarificationController implements Initializable {

    @FXML
    private Button reloadBtn;
    @FXML
    private TableView<ClarifiedOkvedItem> okvedClarificationTableView;
    @FXML
    private TableColumn<ClarifiedOkvedItem, Boolean> clarifiedTableColumn;
    @FXML
    private TableColumn<ClarifiedOkvedItem, String> fioTableColumn;
    @FXML
    private TableColumn<ClarifiedOkvedItem, Boolean> reservedTableColumn;
    @FXML
    private TableColumn<ClarifiedOkvedItem, String> okpdtrCodeTableColumn;
    @FXML
    private TableColumn<ClarifiedOkvedItem, String> okpdtrNameTableColumn;

    private PdpService pdpService;
    /**
     * Set once in init; read both when the reload button is set up and again at each double-click.
     */
    private boolean authorityEdit;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    public void init(ApplicationContext applicationContext) {
        if (Objects.isNull(applicationContext)) {
            return;
        }
        pdpService = applicationContext.getBean(PdpService.class);
        SecurityContextFacade securityContext = applicationContext.getBean(SecurityContextFacade.class);
        authorityEdit = securityContext.hasAuthority("EDIT");
        // authorityEdit must be assigned before this call, because initControls disables reloadBtn
        // from it.
        initControls();
        if (!authorityEdit) {
            // Shown after the table is filled, so users without EDIT still see the list, only
            // without reload or card opening.
            FormsUtil.showNotAuthorizedInfo();
        }
    }

    private void initControls() {
        reloadBtn.setDisable(!authorityEdit);
        initOkvedClarificationTableView();
    }

    private void initOkvedClarificationTableView() {
        okvedClarificationTableView.setEditable(false);
        // Rows are loaded once here; reload repeats the same query.
        okvedClarificationTableView.getItems().addAll(pdpService.getClarifiedOkvedList());
        okvedClarificationTableView.setOnMouseClicked(new MouseClickedEventHandler());

        clarifiedTableColumn.setCellValueFactory(new PropertyValueFactory<>("clarified"));
        clarifiedTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        clarifiedTableColumn.getStyleClass().add("alignment-center");
        fioTableColumn.setCellValueFactory(new PropertyValueFactory<>("fio"));
        fioTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));
        reservedTableColumn.setCellValueFactory(new PropertyValueFactory<>("reserved"));
        reservedTableColumn.setCellFactory(new CheckBoxReadOnlyCF<>());
        reservedTableColumn.getStyleClass().add("alignment-center");
        // PropertyValueFactory finds these names by reflection on ClarifiedOkvedItem, so each
        // string must match a getter or property name exactly; a mismatch leaves the column empty
        // instead of failing.
        okpdtrCodeTableColumn.setCellValueFactory(new PropertyValueFactory<>("kokpdtrCode"));
        okpdtrCodeTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));
        okpdtrNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("kokpdtrName"));
        okpdtrNameTableColumn.setCellFactory(new WrappedTextReadOnlyCF<>(Pos.CENTER_LEFT));
    }

    @FXML
    private void reload() {
        // Clearing and refilling the existing items list keeps the table on the same list object
        // rather than swapping in a new one.
        okvedClarificationTableView.getItems().clear();
        okvedClarificationTableView.getItems().addAll(pdpService.getClarifiedOkvedList());
    }

    /**
     * Opens a personal card only for a primary-button double-click on a selected row, and only
     * with edit authority. The selected row's person id is posted with the arguments 4 and null,
     * leaving the window to whatever listens for that event.
     */
    private class MouseClickedEventHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(final MouseEvent mouseEvent) {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY) && !okvedClarificationTableView.getSelectionModel().isEmpty()) {
                if (mouseEvent.getClickCount() == 2) {
                    if (authorityEdit) {
                        Integer persId = okvedClarificationTableView.getSelectionModel().getSelectedItem().getPersId();
                        FxApplication.fxEventBus.post(new PersonalCardRequestEvent(persId, 4, null));
                    }
                }
            }
        }
    }
}
