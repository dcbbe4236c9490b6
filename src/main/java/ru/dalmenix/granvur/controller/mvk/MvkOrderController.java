/*
 * JavaFX controller for the editing tab of an MVK order. Its header fields are bound both ways to
 * MvkOrderViewModel. It shows a table of persons in the order and a paged, FIO-filterable table of
 * candidates, loaded from MvkOrderService 15 rows per page. init must run first: it reads the EDIT
 * authority, which decides between disabling the controls and binding the buttons to selections,
 * and it records a CRC32 checksum of the order as a baseline. save validates, persists and
 * refreshes that checksum, and saveDialog compares against it before closing the tab.
 */
package ru.dalmenix.granvur.controller.mvk;

import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Pagination;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.tableview2.FilteredTableColumn;
import org.controlsfx.control.tableview2.FilteredTableView;
import org.controlsfx.control.tableview2.TableColumn2;
import org.controlsfx.control.tableview2.filter.popupfilter.PopupFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.ValidationError;
import ru.dalmenix.granvur.controller.quick_filters.PopupStringFilter;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;
import ru.dalmenix.granvur.service.MvkOrderService;
import ru.dalmenix.granvur.viewmodel.MvkOrderViewModel;

@SuppressWarnings("UnusedDeclaration")
public class MvkOrderController{

	private static final Logger log = LoggerFactory.getLogger(MvkOrderController.class);

	@FXML private TextField docNumberTextField;
	@FXML private DatePicker docDateDatePicker;
	@FXML private TextField callNumberTextField;
	@FXML private CheckBox zaprosCheckBox;
	@FXML private Button deletePersonBtn;
	@FXML private TableView<MvkOrderPersonDto> mvkOrderPersonTableView;
	@FXML private TableColumn<MvkOrderPersonDto, String> mvkFioTableColumn;
	@FXML private TableColumn<MvkOrderPersonDto, String> mvkPostTableColumn;
	@FXML private Button savePersonBtn;
	@FXML private FilteredTableView<MvkOrderPersonDto> personTableView;
	@FXML private FilteredTableColumn<MvkOrderPersonDto, String> fioTableColumn;
	@FXML private TableColumn2<MvkOrderPersonDto, String> postTableColumn;
	@FXML private Pagination personPagination;
	@FXML private Button saveBtn;
	@FXML private Button closeBtn;

	private Tab mvkOrderTab;
	private MvkOrderService mvkOrderService;
	private MvkOrderViewModel viewModel;
	private PopupFilter<MvkOrderPersonDto, String> popupFioFilter;
	/**
	 * True only when the security context reports the EDIT authority; set once in init.
	 */
	private boolean authorityEdit;
	/**
	 * Checksum of the order as last loaded or saved. saveDialog treats any difference from a
	 * freshly computed checksum as unsaved changes.
	 */
	private long mvkOrderCRC32;

	public void init(ApplicationContext context, Tab mvkOrderTab, MvkOrderViewModel viewModel) {
		// Any null argument returns before fields are set, so no bindings or table data are set
		// up.
		if (Objects.isNull(context) || Objects.isNull(mvkOrderTab) || Objects.isNull(viewModel)) {
			return;
		}

		this.mvkOrderTab = mvkOrderTab;

		mvkOrderService = context.getBean(MvkOrderService.class);
		SecurityContextFacade securityContext = context.getBean(SecurityContextFacade.class);
		authorityEdit = securityContext.hasAuthority("EDIT");
		
		this.viewModel = viewModel;
		// The baseline is taken from the view model before the controls are bound to it.
		mvkOrderCRC32 = viewModel.getMvkOrderCRC32();

		initControls();
		
		setBindings();

		if(!authorityEdit){
			FormsUtil.showNotAuthorizedInfo();
		}
	}

	private void initControls() {
		FormsUtil.setMaxTextLength(docNumberTextField, 255);
		FormsUtil.initDatePicker(docDateDatePicker);
		// Picking a date unchecks zapros, while clearing the date leaves the checkbox alone. With
		// zapros checked, validateInput lets the order be saved without a date or number.
		docDateDatePicker.valueProperty().addListener((observable, oldValue, newValue) -> {
			if(Objects.nonNull(newValue)) {
				zaprosCheckBox.setSelected(false);
			}
		});
		FormsUtil.setMaxTextLength(callNumberTextField, 255);

		initMvkOrderPersonTableView();
		initPersonTableView();

		if(!authorityEdit) {
			disableControls();
		}
	}

	private void setBindings() {
		docNumberTextField.textProperty().bindBidirectional(viewModel.getDocNumber());
		docDateDatePicker.valueProperty().bindBidirectional(viewModel.getDocDate());
		callNumberTextField.textProperty().bindBidirectional(viewModel.getCallNumber());
		zaprosCheckBox.selectedProperty().bindBidirectional(viewModel.getZapros());

		// disableControls runs only without EDIT and these bindings only with it, so setDisable is
		// never called on a bound property, which JavaFX would reject.
		if (authorityEdit) {
			deletePersonBtn.disableProperty().bind(Bindings.isNull(mvkOrderPersonTableView.getSelectionModel().selectedItemProperty()));
			savePersonBtn.disableProperty().bind(Bindings.isNull(personTableView.getSelectionModel().selectedItemProperty()));
		}
	}

	private void initMvkOrderPersonTableView() {
		// The table shows the view model's own list, so deletePerson and savePerson change the
		// order's persons directly.
		mvkOrderPersonTableView.setItems(viewModel.getMvkOrderPersons());
		mvkOrderPersonTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		mvkFioTableColumn.setCellValueFactory(new PropertyValueFactory<>("persFio"));
		mvkPostTableColumn.setCellValueFactory(new PropertyValueFactory<>("postName"));

		mvkOrderPersonTableView.getColumns().forEach(column -> column.setReorderable(false));
	}

	private void initPersonTableView() {
		personTableView.setItems(viewModel.getPersons());
		personTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		fioTableColumn.setCellValueFactory(new PropertyValueFactory<>("persFio"));
		postTableColumn.setCellValueFactory(new PropertyValueFactory<>("postName"));

		// The FIO popup filter, keyed quick_fio, supplies text for server-side filtering through
		// the filter policy below rather than filtering loaded rows.
		popupFioFilter = new PopupStringFilter<>(fioTableColumn, "quick_fio");

		fioTableColumn.setOnFilterAction(e -> popupFioFilter.showPopup());

		// Rows arrive already paged by the service, so a local sort could only reorder the current
		// 15 rows.
		personTableView.getColumns().forEach(column -> column.setSortable(false));
		personTableView.getColumns().forEach(column -> column.setReorderable(false));

		// The filter policy is replaced so that filtering stores the text, jumps to page 0 and
		// reloads from the service. It returns false when there is no filter text.
		personTableView.setFilterPolicy(tableView -> applyFioPopupFilter());

		// Each page change saves the new index in the view model, then reloads rows later on the
		// FX thread.
		personPagination.currentPageIndexProperty().addListener((observable, oldValue, newValue) -> {
			viewModel.setCurrentPage(newValue.intValue());
			Platform.runLater(this::updatePersonTableRowsData);
		});

		// The first load is deferred with runLater, so it runs after init has finished.
		Platform.runLater(this::updatePersonTableRowsData);
	}

	private boolean applyFioPopupFilter() {
		if (Objects.isNull(popupFioFilter) || Objects.isNull(popupFioFilter.getText())) {
			return false;
		} else {
			// The text is trimmed, so "  abc " and "abc" give the same query.
			viewModel.setFioFilter(popupFioFilter.getText().trim());
			// The page listener fires only if the index actually changes. The explicit reload
			// below covers the case where the page was already 0.
			personPagination.setCurrentPageIndex(0);
			Platform.runLater(this::updatePersonTableRowsData);
			return true;
		}
	}

	private void disableControls() {
		docNumberTextField.setDisable(true);
		docDateDatePicker.setDisable(true);
		callNumberTextField.setDisable(true);
		zaprosCheckBox.setDisable(true);
		deletePersonBtn.setDisable(true);
		savePersonBtn.setDisable(true);
		saveBtn.setDisable(true);
	}

	@FXML
	private void save() {
		// The first failing rule's message is shown, and focus moves to the control it names.
		ValidationError error = validateInput();
		if(Objects.nonNull(error)){
			DialogsUtil.showInformDialog(error.msg());
			error.control().requestFocus();
			return;
		}
		Platform.runLater(() -> {
			try {
				// Read before saving, because the saved DTO replaces the view model's order.
				// renameTab uses it to assign the tab id only for a new order.
				boolean isNew = Objects.isNull(viewModel.getMvkOrder().getId());
				MvkOrderDto savedMvkOrder = mvkOrderService.saveMvkOrder(viewModel.getMvkOrderFromViewModel());
				viewModel.setMvkOrderToViewModel(savedMvkOrder);
				// The checksum is refreshed from the saved state, so saveDialog finds no pending
				// changes right after a save.
				mvkOrderCRC32 = viewModel.getMvkOrderCRC32();
				renameTab(savedMvkOrder, isNew);
				personPagination.setCurrentPageIndex(0);
				updatePersonTableRowsData();
				DialogsUtil.showInformDialog("Данные успешно сохранены!");
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				DialogsUtil.showErrorDialog("Ошибка при сохранении данных.");
			}
		});
	}
	
	private void renameTab(MvkOrderDto mvkOrder, boolean fromNew){
		if(Objects.isNull(mvkOrderTab) || Objects.isNull(mvkOrder) || Objects.isNull(mvkOrder.getId())){
			return;
		}
		if(fromNew){
			// The tab id becomes MvkOrder_<id>, e.g. MvkOrder_42 for id 42. The title below is
			// updated on every save.
			mvkOrderTab.setId("MvkOrder_"+mvkOrder.getId());
		}
		// A blank document number leaves the title ending in a space.
		mvkOrderTab.setText("Постановление МВК " + (StringUtils.isNotBlank(mvkOrder.getDocNumber()) ? mvkOrder.getDocNumber() : ""));

	}
	
	public void saveDialog(Event event){
		boolean close = true;
		// A matching checksum closes without asking. Only an explicit CANCEL_CLOSE answer keeps
		// the tab, so an empty result also closes it.
		if (mvkOrderCRC32 != viewModel.calculateMvkOrderCRC32(viewModel.getMvkOrderFromViewModel())) {
			Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus("Внесенные изменения не будут сохранены.\nВыйти без сохранения?");
			if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE)) {
				// The event is null when called from close(); otherwise consuming it stops the
				// tab's own close.
				if (Objects.nonNull(event)) {
					event.consume();
				}
				close = false;
			}
		}
		if(close) {
			mvkOrderTab.getTabPane().getTabs().remove(mvkOrderTab);
		}
	}

	@FXML
	private void close(){
		// A set onCloseRequest handler is called with a null event, so this button runs the same
		// logic as the tab's own close request.
		EventHandler<Event> handler = mvkOrderTab.getOnCloseRequest();
		if (Objects.nonNull(handler)){
			handler.handle(null);
		} else {
			mvkOrderTab.getTabPane().getTabs().remove(mvkOrderTab);
		}
	}

	@FXML
	private void deletePerson(){
		if(mvkOrderPersonTableView.getSelectionModel().isEmpty()) {
			return;
		}
		// removeAll drops every element equal to a selected one, so duplicates added by savePerson
		// go together.
		mvkOrderPersonTableView.getItems().removeAll(mvkOrderPersonTableView.getSelectionModel().getSelectedItems());
	}
	
	@FXML
	private void savePerson(){
		if(personTableView.getSelectionModel().isEmpty()) {
			return;
		}
		// Selected candidates are appended with no duplicate check, so adding the same person
		// twice gives two rows.
		mvkOrderPersonTableView.getItems().addAll(personTableView.getSelectionModel().getSelectedItems());
	}
	
	private void updatePersonTableRowsData(){
		// The page size is fixed at 15; the filter and page index come from the view model.
		Page<MvkOrderPersonDto> page = mvkOrderService.getPersonsList(viewModel.getFioFilter(), viewModel.getCurrentPage(), 15);
		viewModel.updatePersons(page.getContent());
		personTableView.refresh();
		personPagination.setPageCount(page.getTotalPages());
		// When nothing matches, the service reports 0 pages and pagination is disabled.
		personPagination.setDisable(page.getTotalPages() == 0);
	}

	private ValidationError validateInput() {
		// Date and number are required only with zapros unchecked. The date is checked first, so
		// an order missing both reports the date. The non-empty persons rule applies in every
		// case.
		if(!zaprosCheckBox.isSelected()) {
			if (Objects.isNull(docDateDatePicker.getValue())) {
				return new ValidationError("Необходимо заполнить \"Дата\" постановления.", docDateDatePicker);
			}
			if (Objects.nonNull(docDateDatePicker.getValue()) && StringUtils.isBlank(docNumberTextField.getText())) {
				return new ValidationError("Необходимо заполнить \"Номер\" постановления.", docNumberTextField);
			}
		}
		if(mvkOrderPersonTableView.getItems().isEmpty()) {
			return new ValidationError("Постановление должно содержать хотя бы одного работника.", mvkOrderPersonTableView);
		}
		return null;
	}

}
