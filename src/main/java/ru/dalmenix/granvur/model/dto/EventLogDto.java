/*
 * Holder for one event-log row: event id, type, date, user login, person id, full name, persNumbT2
 * and details. Every field is a nullable wrapper or String with a plain getter and setter.
 */
package ru.dalmenix.granvur.model.dto;

public class EventLogDto {
    private Integer eventId;
    private String eventType;
    /**
     * eventDate is held as preformatted text, not as a date type, so it is not checked here.
     */
    private String eventDate;
    private String userLogin;
    private Integer persId;
    private String persFio;
    /**
     * persNumbT2 is a nullable Integer, so code that unboxes it must handle null.
     */
    private Integer persNumbT2;
    private String eventDetails;

    public Integer getEventId() {
        return this.eventId;
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getEventDate() {
        return this.eventDate;
    }

    public String getUserLogin() {
        return this.userLogin;
    }

    public Integer getPersId() {
        return this.persId;
    }

    public String getPersFio() {
        return this.persFio;
    }

    public Integer getPersNumbT2() {
        return this.persNumbT2;
    }

    public String getEventDetails() {
        return this.eventDetails;
    }

    public void setEventId(final Integer eventId) {
        this.eventId = eventId;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setEventDate(final String eventDate) {
        this.eventDate = eventDate;
    }

    public void setUserLogin(final String userLogin) {
        this.userLogin = userLogin;
    }

    public void setPersId(final Integer persId) {
        this.persId = persId;
    }

    public void setPersFio(final String persFio) {
        this.persFio = persFio;
    }

    public void setPersNumbT2(final Integer persNumbT2) {
        this.persNumbT2 = persNumbT2;
    }

    public void setEventDetails(final String eventDetails) {
        this.eventDetails = eventDetails;
    }
}
