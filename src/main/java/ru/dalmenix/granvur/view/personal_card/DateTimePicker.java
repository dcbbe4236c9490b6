package ru.dalmenix.granvur.view.personal_card;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.DialogsUtil;

/**
 * A DatePicker whose value holds only the date. The full date and time lives in dateTime, and the
 * editor shows it as dd.MM.yyyy HH:mm.
 */
public class DateTimePicker extends DatePicker {
    private final LocalDateTime start;
    private final LocalDateTime end;

    // Used for set/get-method
    private final ObjectProperty<LocalDateTime> dateTime;

    // Formatter for the DateTimePicker-String
    private final DateTimeFormatter formatter;

    public DateTimePicker() {
        // The accepted range includes start and excludes end, so 01.01.2100 00:00 itself is
        // rejected when focus is lost.
        start = LocalDateTime.of(1900, 01, 01, 00, 00);
        end = LocalDateTime.of(2100, 01, 01, 00, 00);
        formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
        dateTime = new SimpleObjectProperty<>();

        // Filter for the DateTimePicker-editor
        DateTimeMaskFilter dateTimeFilter = new DateTimeMaskFilter();

        // Set prompttext with the format as value
        setPromptText(DateTimeMaskFilter.getMask());

        // Add the filter to the editor TextField
        getEditor().setTextFormatter(new TextFormatter(dateTimeFilter));

        // The editor contains the formatted LocalDateTime,
        // except the user has removed all text, so the DateTimePicker = null,
        // so editor should be empty
        setConverter(new StringConverter<LocalDate>() {
            @Override
            public String toString(LocalDate localDate) {
                // The argument is ignored and the text always comes from dateTime, so the time is
                // shown. A null dateTime gives an empty editor.
                return Objects.nonNull(dateTime.get()) ? dateTime.get().format(formatter) : null;
            }

            @Override
            public LocalDate fromString(String s) {
                if (StringUtils.isBlank(s)) {
                    dateTime.set(null);
                    return null;
                }
                // A string that cannot be parsed leaves dateTime unchanged, so the previous date
                // is returned.
                try {
                    dateTime.set(LocalDateTime.parse(s, formatter));
                } catch (Exception e) {
                }
                return Objects.nonNull(dateTime.get()) ? dateTime.get().toLocalDate() : null;
            }
        });

        // A new date keeps the time of the current dateTime,
        // or takes the current time if there was no dateTime yet
        valueProperty().addListener((observable, oldValue, newValue) -> {
            if (Objects.isNull(newValue)) {
                dateTime.set(null);
            } else {
                // With no previous dateTime the current time is used, seconds included, though the
                // editor shows only hours and minutes.
                if (Objects.isNull(dateTime.get())) {
                    dateTime.set(LocalDateTime.of(newValue, LocalTime.now()));
                } else {
                    LocalTime time = dateTime.get().toLocalTime();
                    dateTime.set(LocalDateTime.of(newValue, time));
                }
            }
        });

        // If the DateTime is set, set only the date part in the DateTimePicker
        dateTime.addListener((observable, oldValue, newValue) -> {
            // This listener and the one on valueProperty set each other. The cycle stops because
            // JavaFX calls a ChangeListener only when the new value differs from the old one.
            if (Objects.nonNull(newValue)) {
                valueProperty().set(newValue.toLocalDate());
            } else {
                valueProperty().set(null);
            }
        });

        // If the DateTimePicker lostfocus, the valueProperty, dateTime and String must adjusted
        getEditor().focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            // Runs only when the editor loses focus.
            if (wasFocused) {
                try {
                    LocalDateTime localDateTime = LocalDateTime.parse(getEditor().textProperty().get(), formatter);

                    // Out-of-range dates are rejected, valid ones are written back in the correct format
                    if (localDateTime.isBefore(start) || !localDateTime.isBefore(end)) {
                        DialogsUtil.showInformDialog(String.format("Некорректная дата \"%s\". Допустимый диапазон 01.01.1900 - 01.01.2100.", getEditor().getText()));
                        getEditor().setText("");
                        setValue(null);
                        // Focus is taken back so the user stays in the field after an out-of-range
                        // entry.
                        requestFocus();
                    } else {
                        getEditor().setText(localDateTime.format(formatter));
                    }
                } catch (Exception ex) {
                    // The text could not be parsed: restore the last valid value
                    if (Objects.nonNull(dateTime.get())) {
                        getEditor().setText(dateTime.get().format(formatter));
                    } else {
                        // Set text to empty, if date invalid
                        getEditor().setText("");
                    }
                }
                // Runs after every branch, so the adjusted editor text is committed through
                // fromString and dateTime follows it.
                fireEnterPressedEvent();
            }
        });
    }

    // Fires an ENTER key press on the editor so the entered text gets committed
    private void fireEnterPressedEvent() {
        getEditor().fireEvent(new KeyEvent(getEditor(), getEditor(), KeyEvent.KEY_PRESSED, null, null, KeyCode.ENTER, false, false, false, false));
    }

    /**
     * Returns the live property. Setting it also moves the picker's date, and setting null clears
     * both.
     */
    public ObjectProperty<LocalDateTime> dateTimeProperty() {
        return dateTime;
    }
}
