/*
 * Criteria for querying the event log by user login, a time window and event type ids; Lombok
 * supplies setters, getters are written out, and every field stays null until set.
 */
package ru.dalmenix.granvur.model.filters;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Setter;

@Setter
public class EventLogFilter {
    private String userLogin;
    private LocalDateTime eventDateFrom;
    private LocalDateTime eventDateTo;
    private List<Integer> eventTypeIds;

    public String getUserLogin() {
        return userLogin;
    }

    public LocalDateTime getEventDateFrom() {
        return eventDateFrom;
    }

    public LocalDateTime getEventDateTo() {
        return eventDateTo;
    }

    public List<Integer> getEventTypeIds() {
        return eventTypeIds;
    }
}
