/*
 * Shows a table of people with name, department and post columns, filled from an observable list
 * of staff DTOs and sorted by name. The FXML loader's initialize does nothing, so setup happens in
 * init, which takes the Spring context, the main tab pane and the starting list, fetches two
 * services, registers on the shared FX event bus and builds the columns. After that, a
 * StaffListPeopleSelectedEvent on the bus swaps in a new list, and a double click on a row posts a
 * PersonalCardRequestEvent for that person. Call unregisterEventBus when the view is discarded, so
 * the bus stops delivering events to this controller.
 */
package ru.dalmenix.granvur.controller.staff_list;

import com.google.common.eventbus.Subscribe;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.controller.events.PersonalCardRequestEvent;
import ru.dalmenix.granvur.controller.events.StaffListPeopleSelectedEvent;
import ru.dalmenix.granvur.model.dto.PersonStaffListDto;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.PersonService;

public class StaffListPeopleController  implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(StaffListPeopleController.class);

	/**
	 * The list the table displays. The event handler replaces it with a new list instead of
	 * changing its contents.
	 */
	private ObservableList<PersonStaffListDto> people;
	private TabPane mainTabPane;
	private ApplicationContext context;

	@FXML
	private TableView<PersonStaffListDto> peopleTable;

	/**
	 * These columns are built in code by initializeTable, not injected from FXML, so they stay
	 * null until init has run.
	 */
	TableColumn<PersonStaffListDto, String> fioColumn;
	TableColumn<PersonStaffListDto, String> depColumn;
	TableColumn<PersonStaffListDto, String> postColumn;

	private PersonService personService;
	private ClassifierService classifierService;

	/**
	 * Left empty because the table needs the list passed to init, which the FXML loader cannot
	 * supply.
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {}

	public void init(ApplicationContext context, TabPane mainTabPane, ObservableList<PersonStaffListDto> people) {
		// With a null context, nothing is set up: the table has no columns and the controller is
		// not subscribed to the bus.
		if (Objects.isNull(context)) {
			return;
		}
		this.context = context;
		this.mainTabPane = mainTabPane;
		this.people = people;

		this.personService = context.getBean(PersonService.class);
		this.classifierService = context.getBean(ClassifierService.class);

		// Guava's EventBus keeps a reference to each registered subscriber until it is
		// unregistered, so registration must be paired with unregisterEventBus.
		FxApplication.fxEventBus.register(this);
		initializeTable();
	}

	public void unregisterEventBus() {
		FxApplication.fxEventBus.unregister(this);
	}

	@SuppressWarnings("unchecked")
	private void initializeTable() {
		// Spreads the table width across all columns, so no horizontal scrolling is needed.
		peopleTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);

		fioColumn = new TableColumn<>("ФИО");
		// Each cell gets a fresh read-only wrapper around the getter's value, so a cell shows the
		// value at render time and does not follow later changes to the DTO.
		fioColumn.setCellValueFactory((cellData) ->
			new ReadOnlyStringWrapper(cellData.getValue().getFio()));

		depColumn = new TableColumn<>("Подразделение");
		depColumn.setCellValueFactory((cellData) ->
			new ReadOnlyStringWrapper(cellData.getValue().getDepName()));


		postColumn = new TableColumn<>("Должность");
		postColumn.setCellValueFactory((cellData) ->
			new ReadOnlyStringWrapper(cellData.getValue().getPostName()));

		peopleTable.getColumns().addAll(fioColumn, depColumn, postColumn);
		peopleTable.setItems(people);

		// The name column cannot be dragged to a new position, and adding it to the sort order
		// makes the table sort rows by name, A to Z.
		fioColumn.setReorderable(false);
		fioColumn.setSortType(TableColumn.SortType.ASCENDING);
		peopleTable.getSortOrder().add(fioColumn);
		peopleTable.setOnMouseClicked(this::mouseClickHandler);
	}

	@Subscribe
	public void onStaffListPeopleSelected(StaffListPeopleSelectedEvent event) {

		// The new list replaces the table's items, and the sort is applied again so the new rows
		// also show up ordered by name.
		people = event.getData();
		peopleTable.setItems(people);

		fioColumn.setSortType(TableColumn.SortType.ASCENDING);
		peopleTable.getSortOrder().add(fioColumn);
	}

	private void mouseClickHandler(MouseEvent event) {
		// A single click only selects a row. A second click within the platform's double-click
		// interval gives a count of 2 and opens the card.
		if (event.getClickCount() == 2) {
			PersonStaffListDto pers = peopleTable.getSelectionModel().getSelectedItem();
			// nothing selected, e.g. double click on an empty table
			if (pers == null) {
				return;
			}
			FxApplication.fxEventBus.post(new PersonalCardRequestEvent(pers.getPersId(), 3, null));
		}
	}
}
