/*
 * JPA entity mapped to EVENT_TYPE that holds an event type's id and name, with Lombok accessors.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Тип события журнала
 */
@Entity
@Table(name = "EVENT_TYPE")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class EventType {

    /**
     * No generator: a new row must have its id set before it is persisted.
     */
    @Id
    @Column(name = "ID")
    private Integer id;

    @Column(name = "NAME")
    private String name;
}
