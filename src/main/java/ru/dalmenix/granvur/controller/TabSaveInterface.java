/*
 * Tracks whether a form has been edited. setChangeHandlers finds the form's text fields, text
 * areas, date pickers, choice boxes and check boxes by style class. It attaches listeners that set
 * the hasChanges flag on any value change, and it also gives each date picker a date input mask
 * and a localized short date format. The listeners only ever set the flag to true; callers lower
 * it again through setHasChanges.
 */
package ru.dalmenix.granvur.controller;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Objects;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.converter.LocalDateStringConverter;

import ru.dalmenix.granvur.service.AppException;
import ru.dalmenix.granvur.view.classifier.DateMaskFilter;

/**
 * Работа со вкладками: сохранение записей и отслеживание изменений в форме
 */
public class TabSaveInterface {

    /**
     * Dirty flag shared by every listener installed in setChangeHandlers; it stays true until
     * setHasChanges(false) is called.
     */
    protected boolean hasChanges = false;

    /**
     * The body is empty here, so calling it on this class saves nothing.
     */
    public void saveChanges() throws AppException {
    }

    public boolean getHasChanges() {
        return hasChanges;
    }

    public void setHasChanges(boolean state) {
        hasChanges = state;
    }

    /**
     * Listeners also fire on values set from code, so calling this before the form is filled with
     * a record's data marks the form as changed at once. Call it after loading, or reset the flag
     * afterwards. lookupAll sees only nodes under parent at call time, and a second call adds a
     * second set of listeners.
     */
    public void setChangeHandlers(Parent parent) {
        // определяем изменение формы
        Set<Node> textFieldNodes = parent.lookupAll(".text-field");
        for (Node node : textFieldNodes) {
            if (node instanceof TextField textField) {
                // TextField
                textField.textProperty().addListener((observable, oldValue, newValue) -> {
                    // A change from null to text counts, as does any pair of differing strings;
                    // setting the same text again leaves the flag alone.
                    if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || (!oldValue.equals(newValue))) {
                        setHasChanges(true);
                    }
                });
            }
        }
        Set<Node> textAreaNodes = parent.lookupAll(".text-area");
        for (Node node : textAreaNodes) {
            if (node instanceof TextArea textArea) {
                // TextArea
                textArea.textProperty().addListener((observable, oldValue, newValue) -> {
                    if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || (!oldValue.equals(newValue))) {
                        setHasChanges(true);
                    }
                });
            }
        }
        Set<Node> datePickerNodes = parent.lookupAll(".date-picker");
        for (Node node : datePickerNodes) {
            if (node instanceof DatePicker datePicker) {
                //DatePicker отображение даты в выбранном формате
                DateMaskFilter filter = new DateMaskFilter();
                datePicker.setPromptText(DateMaskFilter.getMask());
                // The mask filter limits what can be typed into the editor. The converter shows
                // dates in the locale's short style, and with no separate parser given it parses
                // with the same format.
                datePicker.getEditor().setTextFormatter(new TextFormatter<>(filter));
                datePicker.setConverter(new LocalDateStringConverter(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT), null));

                datePicker.valueProperty().addListener((observable, oldValue, newValue) -> {
                    if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || (!oldValue.equals(newValue))) {
                        setHasChanges(true);
                    }
                });
            }
        }
        Set<Node> choiceBoxNodes = parent.lookupAll(".choice-box");
        for (Node node : choiceBoxNodes) {
            if (node instanceof ChoiceBox choiceBox) {
                // ChoiceBox
                choiceBox.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
                    if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || (!oldValue.equals(newValue))) {
                        setHasChanges(true);
                    }
                });
            }
        }
        Set<Node> checkBoxNodes = parent.lookupAll(".check-box");
        for (Node node : checkBoxNodes) {
            if (node instanceof CheckBox checkBox) {
                // CheckBox
                checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                    if ((Objects.isNull(oldValue) && Objects.nonNull(newValue)) || (!oldValue.equals(newValue))) {
                        setHasChanges(true);
                    }
                });
            }
        }
    }
}
