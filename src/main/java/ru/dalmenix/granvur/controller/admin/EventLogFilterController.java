/*
 * Runs the modal dialog that edits the event log filter held in the shared view model. init fills
 * the user combo box, the two date-time pickers and one checkbox per event type from the current
 * filter. apply builds a fresh filter from the controls, stores it in the view model, whose
 * listener on the log screen reloads the table, and closes the window. clear and close change
 * nothing in the view model.
 */
package ru.dalmenix.granvur.controller.admin;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.model.EventType;
import ru.dalmenix.granvur.model.dto.UsersListItemDto;
import ru.dalmenix.granvur.model.filters.EventLogFilter;
import ru.dalmenix.granvur.service.EventLogService;
import ru.dalmenix.granvur.service.UsersService;
import ru.dalmenix.granvur.view.personal_card.DateTimePicker;
import ru.dalmenix.granvur.viewmodel.EventLogViewModel;

public class EventLogFilterController implements Initializable
{
    @FXML
    private ComboBox<UsersListItemDto> userLoginComboBox;
    @FXML
    private DateTimePicker fromDateDateTimePicker;
    @FXML
    private DateTimePicker toDateDateTimePicker;
    @FXML
    private VBox eventTypesPane;
    @FXML
    private Button applyBtn;
    @FXML
    private Button closeBtn;

    private EventLogService eventLogService;
    private UsersService usersService;
    private EventLogViewModel viewModel;

    @Override public void initialize (URL location, ResourceBundle resources) { }

    /**
     * A null context or view model leaves the dialog with empty controls and null services.
     */
    public void init (ApplicationContext context, EventLogViewModel viewModel)
    {
        if (Objects.isNull(context) || Objects.isNull(viewModel))
        {
            return;
        }
        this.eventLogService = context.getBean(EventLogService.class);
        this.usersService = context.getBean(UsersService.class);
        this.viewModel = viewModel;
        initControls();
    }

    private void initControls ()
    {
        EventLogFilter filter = viewModel.getEventLogFilter().get();
        userLoginComboBox.setItems(FXCollections.observableArrayList());
        // A leading placeholder entry with display text "Значение не задано" comes before the
        // users returned by the service, and it is the default and fallback choice.
        userLoginComboBox.getItems().add(new UsersListItemDto(null, "Значение не задано"));
        userLoginComboBox.getItems().addAll(usersService.getUsersListForFilter());
        userLoginComboBox.setConverter(new StringConverter<>()
        {
            @Override public String toString (UsersListItemDto usersListItemDto)
            {
                if (Objects.isNull(usersListItemDto))
                {
                    return null;
                }
                return usersListItemDto.fio();
            }

            // Maps typed text back to the first item with the same fio. Two users with identical
            // fio always resolve to the first of them.
            @Override public UsersListItemDto fromString (String s)
            {
                if (StringUtils.isBlank(s))
                {
                    return null;
                }
                return userLoginComboBox.getItems().stream().filter(it -> it.fio().equals(s)).findFirst().orElse(null);
            }
        });
        userLoginComboBox.setValue(userLoginComboBox.getItems().get(0));

        if (Objects.nonNull(filter))
        {
            if (StringUtils.isNotBlank(filter.getUserLogin()))
            {
                // A stored login that matches no listed user falls back to the placeholder rather
                // than leaving the box empty.
                userLoginComboBox.setValue(userLoginComboBox.getItems().stream()
                        .filter(item -> filter.getUserLogin().equals(item.login()))
                        .findFirst()
                        .orElse(userLoginComboBox.getItems().get(0)));
            }
            // Dates are copied as they are, so a null bound leaves its picker empty.
            fromDateDateTimePicker.dateTimeProperty().set(filter.getEventDateFrom());
            toDateDateTimePicker.dateTimeProperty().set(filter.getEventDateTo());
        }

        initEventTypes();
    }

    private void initEventTypes ()
    {
        EventLogFilter filter = viewModel.getEventLogFilter().get();
        List<EventType> eventTypes = eventLogService.getEventTypes();
        // With no filter, or a filter without type ids, every checkbox starts unchecked.
        List<Integer> selectedEventTypes = Objects.nonNull(filter) ? filter.getEventTypeIds() : null;
        for (EventType eventType : eventTypes)
        {
            CheckBox cb = new CheckBox(eventType.getName());
            // The id carries the event type id, which apply parses back. For example, id 7 gives
            // "cb7", and stripping "cb" yields 7.
            cb.setId("cb" + eventType.getId());
            cb.setSelected(Objects.nonNull(selectedEventTypes) && selectedEventTypes.contains(eventType.getId()));
            eventTypesPane.getChildren().add(cb);
        }
    }

    @FXML
    private void apply ()
    {
        EventLogFilter filter = new EventLogFilter();
        if (!userLoginComboBox.getSelectionModel().isEmpty())
        {
            filter.setUserLogin(userLoginComboBox.getSelectionModel().getSelectedItem().login());
        }
        filter.setEventDateFrom(fromDateDateTimePicker.dateTimeProperty().get());
        filter.setEventDateTo(toDateDateTimePicker.dateTimeProperty().get());
        // The lookup matches nodes by the CheckBox type selector, which here means exactly the
        // boxes added in initEventTypes.
        Set<Node> cbs = eventTypesPane.lookupAll("CheckBox");
        List<Integer> eventTypeIds = new ArrayList<>();
        for (Node cb : cbs)
        {
            if (((CheckBox) cb).isSelected())
            {
                eventTypeIds.add(Integer.valueOf(cb.getId().replace("cb", "")));
            }
        }
        // With no box checked, eventTypeIds is left unset rather than set to an empty list.
        if (!eventTypeIds.isEmpty())
        {
            filter.setEventTypeIds(eventTypeIds);
        }

        // A new filter object is always set, so the property changes and the log reloads even when
        // the values are the same as before.
        viewModel.getEventLogFilter().set(filter);
        ((Stage) applyBtn.getScene().getWindow()).close();
    }

    @FXML
    private void clear ()
    {
        // Resets only the controls. The view model's filter stays as it is until apply is pressed.
        userLoginComboBox.setValue(userLoginComboBox.getItems().get(0));
        fromDateDateTimePicker.dateTimeProperty().set(null);
        toDateDateTimePicker.dateTimeProperty().set(null);
        Set<Node> cbs = eventTypesPane.lookupAll("CheckBox");
        for (Node cb : cbs)
        {
            ((CheckBox) cb).setSelected(false);
        }
    }

    @FXML
    private void close ()
    {
        ((Stage) closeBtn.getScene().getWindow()).close();
    }

}
