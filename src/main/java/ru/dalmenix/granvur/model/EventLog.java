/*
 * JPA entity for one EVENT_LOG entry, with static `of` factories that build unsaved entries. Each
 * overload goes through the two-argument `of`, which stamps the current time and sets type and
 * login. The other overloads then add either free-text details or person fields. The person
 * overloads pass a null login, so such entries carry no user.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.time.LocalDate;
import java.time.LocalDateTime;

@Getter
@Setter
@ToString
@NoArgsConstructor
@Entity
@Table(name = "EVENT_LOG")
public class EventLog {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "EVENT_ID")
    private Integer eventId;

    /**
     * This Integer is the only writable copy of EVENT_TYPE_ID. To change the type, set this field,
     * not eventType.
     */
    @Column(name = "EVENT_TYPE_ID")
    private Integer eventTypeId;

    /**
     * Read-only view of the same column (insertable and updatable are false), so assigning
     * eventType never changes what is stored. It is filled in when the row is read back.
     */
    @ManyToOne
    @JoinColumn(name = "EVENT_TYPE_ID", referencedColumnName = "ID", insertable = false, updatable = false)
    private EventType eventType;

    /**
     * Filled from LocalDateTime.now(), so it uses the JVM's default time zone and carries no zone
     * itself.
     */
    @Column(name = "EVENT_DATE")
    private LocalDateTime eventDate;

    @Column(name = "USER_LOGIN")
    private String userLogin;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "PERS_FIO")
    private String persFio;

    @Column(name = "PERS_WDEND")
    private LocalDate persWdend;

    @Column(name = "PERS_NUMB_T2")
    private Integer persNumbT2;

    @Column(name = "EVENT_DETAILS")
    private String eventDetails;

    public static EventLog of(Integer eventTypeId, String userLogin) {
        EventLog event = new EventLog();
        event.setEventDate(LocalDateTime.now());
        event.setEventTypeId(eventTypeId);
        event.setUserLogin(userLogin);
        return event;
    }

    public static EventLog of(Integer eventTypeId, String userLogin, String eventDetails) {
        EventLog event = of(eventTypeId, userLogin);
        event.setEventDetails(eventDetails);
        return event;
    }

    /**
     * Only this overload sets persWdend; the four-argument overload below leaves it null.
     */
    public static EventLog of(Integer eventTypeId, Integer persId, String persFio, Integer persNumbT2, LocalDate persWdend) {
        EventLog event = of(eventTypeId, null);
        event.setPersId(persId);
        event.setPersFio(persFio);
        event.setPersNumbT2(persNumbT2);
        event.setPersWdend(persWdend);
        return event;
    }

    public static EventLog of(Integer eventTypeId, Integer persId, String persFio, Integer persNumbT2) {
        EventLog event = of(eventTypeId, null);
        event.setPersId(persId);
        event.setPersFio(persFio);
        event.setPersNumbT2(persNumbT2);
        return event;
    }
}
