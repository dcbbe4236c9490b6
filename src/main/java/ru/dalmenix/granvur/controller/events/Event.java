/*
 * Generic contract for events: each one exposes a payload of type T through getData.
 */
package ru.dalmenix.granvur.controller.events;

public interface Event<T> {
    T getData();
}
