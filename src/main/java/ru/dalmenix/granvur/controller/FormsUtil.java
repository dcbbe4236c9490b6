/*
 * Static helpers that bind JavaFX controls to model values and constrain what users can type.
 * Check-combo boxes and toggle groups are kept in step with observable lists and properties, with
 * matching done on names, ids or the string form of user data. Text formatters cap or filter
 * input, and one passes overflow on to a second field. A date picker editor gets a mask and a
 * range check when it loses focus. Further helpers fire a menu item found by id and post a
 * read-only notice. Most helpers return at once when a required argument is null.
 */
package ru.dalmenix.granvur.controller;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.CheckComboBox;

import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.view.classifier.DateMaskFilter;

public final class FormsUtil {

    /**
     * Placeholder with a null id. setClassifierValueToProperty puts it into the property when no
     * id is given.
     */
    public static final ListItemDto nullItem = new ListItemDto(null, "Значение не выбрано");

    /**
     * Rejects the change by returning null when the resulting text would pass 50 characters;
     * otherwise it strips non-letters from the inserted text and upper-cases it, so typing a1b
     * inserts AB. The length test runs before stripping, so a 52-character paste is refused even
     * if its letters alone would fit.
     */
    public static final UnaryOperator<TextFormatter.Change> onlyLettersUpperCase50 = c -> {
        if (c.getControlNewText().length() > 50)
            return null;
        c.setText(c.getText().replaceAll("[^\\p{L}]", "").toUpperCase());
        return c;
    };

    private FormsUtil() {
    }

    public static void initCheckComboBox(CheckComboBox<ListItemDto> comboBox) {
        if (Objects.isNull(comboBox))
            return;
        // Display text is the item name. fromString maps text back to the first item with exactly
        // that name, and blank or unknown text gives null.
        comboBox.setConverter(new StringConverter<ListItemDto>() {
            @Override
            public String toString(ListItemDto listItemDto) {
                if (Objects.isNull(listItemDto))
                    return null;
                return listItemDto.name();
            }

            @Override
            public ListItemDto fromString(String s) {
                if (StringUtils.isBlank(s))
                    return null;
                Optional<ListItemDto> item = comboBox.getItems()
                        .stream()
                        .filter(it -> it.name().equals(s))
                        .findFirst();
                return item.orElse(null);
            }
        });
    }

    /**
     * The box's items mirror listItems one way, and checkedItems mirrors the box's checks.
     * Existing checked items are applied before binding because bindContent at once overwrites
     * checkedItems with the box's current checks, which would erase them.
     */
    public static void bindCheckComboBox(CheckComboBox<ListItemDto> comboBox,
                                         ObservableList<ListItemDto> listItems,
                                         ObservableList<ListItemDto> checkedItems) {
        if (Objects.isNull(comboBox) || Objects.isNull(listItems) || Objects.isNull(checkedItems))
            return;
        Bindings.bindContent(comboBox.getItems(), listItems);
        checkedItems.forEach(item -> comboBox.getCheckModel().check(item));
        Bindings.bindContent(checkedItems, comboBox.getCheckModel().getCheckedItems());
        // Changes made through the binding leave both lists with equal string forms and are
        // ignored. An outside change to checkedItems is pushed into the box: the binding is lifted
        // first so clearChecks does not empty checkedItems through it, then the checks are rebuilt
        // and the binding restored.
        checkedItems.addListener((ListChangeListener<ListItemDto>) change -> {
            if (!checkedItems.toString().equals(comboBox.getCheckModel().getCheckedItems().toString())) {
                Bindings.unbindContent(checkedItems, comboBox.getCheckModel().getCheckedItems());
                comboBox.getCheckModel().clearChecks();
                checkedItems.forEach(item -> comboBox.getCheckModel().check(item));
                Bindings.bindContent(checkedItems, comboBox.getCheckModel().getCheckedItems());
            }
        });
    }

    /**
     * Two-way link: property changes select the toggle whose user data matches by string form, and
     * toggle changes store the new toggle's user data in the property through an unchecked cast.
     */
    public static <T> void bindToggleGroup(ToggleGroup toggleGroup, ObjectProperty<T> property) {
        if (Objects.isNull(toggleGroup) || Objects.isNull(property))
            return;
        setSelectedToggle(toggleGroup, property.get());
        property.addListener((observableValue, oldVal, newVal) -> {
            setSelectedToggle(toggleGroup, property.get());
        });
        toggleGroup.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            property.set((T) newToggle.getUserData());
        });
    }

    /**
     * Matches on toString, so an Integer 3 selects a toggle whose user data is the string "3". A
     * null value leaves the current selection unchanged.
     */
    public static void setSelectedToggle(ToggleGroup toggleGroup, Object userDataValue) {
        if (Objects.isNull(toggleGroup) || Objects.isNull(userDataValue))
            return;
        Optional<Toggle> toggle = toggleGroup.getToggles()
                .stream()
                .filter(t -> t.getUserData().toString().equals(userDataValue.toString()))
                .findFirst();
        toggle.ifPresent(value -> value.setSelected(true));
    }

    public static void disableToggleGroup(ToggleGroup toggleGroup) {
        if (Objects.isNull(toggleGroup))
            return;
        // Every toggle in the group must be a RadioButton, or the cast throws ClassCastException.
        toggleGroup.getToggles().forEach(t -> ((RadioButton) t).setDisable(true));
    }

    /**
     * A null id selects nullItem. An id with no match leaves the property as it was, and so does
     * an empty classifier list.
     */
    public static void setClassifierValueToProperty(List<ListItemDto> classifier, Integer id, ObjectProperty<ListItemDto> property) {
        if (Objects.isNull(classifier) || classifier.isEmpty() || Objects.isNull(property))
            return;
        if (Objects.isNull(id)) {
            property.set(FormsUtil.nullItem);
        } else {
            Optional<ListItemDto> dto = classifier
                    .stream()
                    .filter(item -> id.equals(item.id()))
                    .findFirst();
            dto.ifPresent(property::set);
        }
    }

    /**
     * Truncates instead of rejecting. When the result is longer than maxLength, the whole content
     * is replaced by its first maxLength characters. Example: max 5, text abc with the caret at 3,
     * paste defgh: the result abcdefgh is cut to abcde, and the caret goes to min(3+5, 5) = 5.
     */
    public static void setMaxTextLength(TextInputControl textField, int maxLength) {
        if (Objects.isNull(textField))
            return;
        textField.setTextFormatter(new TextFormatter<>(c -> {
            String newText;
            // If the new text cannot be computed, the change is vetoed by returning null.
            try {
                newText = c.getControlNewText();
            } catch (Exception ignored) {
                newText = null;
            }
            if (Objects.nonNull(newText)) {
                int changePos = c.getRangeStart();
                int changeLength = c.getText().length();
                if (c.getControlNewText().length() > maxLength) {
                    c.setText(c.getControlNewText().substring(0, maxLength));
                    c.setRange(0, c.getControlText().length());
                    c.setCaretPosition(Math.min((changePos + changeLength), maxLength));
                    c.setAnchor(c.getCaretPosition());
                }
                return c;
            }
            return null;
        }));
    }

    /**
     * For content changes, non-digits are stripped from the whole resulting text, not just the
     * insert, and the result is cut to maxLength. Example: 12 with the caret at 2, paste 3a4: the
     * text 123a4 becomes 1234, two digits were inserted, and the caret goes to min(2+2,
     * maxLength). Caret-only changes pass through untouched.
     */
    public static void setDigitsOnly(TextInputControl textField, int maxLength) {
        if (Objects.isNull(textField))
            return;
        textField.setTextFormatter(new TextFormatter<>(c -> {
            String newText;
            try {
                newText = c.getControlNewText();
            } catch (Exception ignored) {
                newText = null;
            }
            if (Objects.nonNull(newText)) {
                if (c.isContentChange()) {
                    int changePos = c.getRangeStart();
                    int changeLength = c.getText().replaceAll("\\D", "").length();

                    newText = newText.replaceAll("\\D", "");
                    if (newText.length() > maxLength) {
                        newText = newText.substring(0, maxLength);
                    }
                    c.setText(newText);
                    c.setRange(0, c.getControlText().length());
                    c.setCaretPosition(Math.min((changePos + changeLength), maxLength));
                    c.setAnchor(c.getCaretPosition());
                }
                return c;
            }
            return null;
        }));
    }

    /**
     * Upper-cases the insert and accepts it while the text stays within maxLength characters. Past
     * that, the insert is refused here and appended to textField2, which is first cleared if it
     * would overflow; focus then moves there with the caret at the end. Example: maxLength 4 and
     * ABCD typed, then e: ABCDE fails, so textField2 receives E.
     */
    public static void initKeyField(TextInputControl textField, int maxLength, TextInputControl textField2) {
        if (Objects.isNull(textField))
            return;
        textField.setTextFormatter(new TextFormatter<>(c -> {
            c.setText(c.getText().toUpperCase());
            if (c.getControlNewText().matches(".{0," + maxLength + "}"))
                return c;
            if (Objects.nonNull(textField2)) {
                if (!(textField2.getText() + c.getText()).matches(".{0," + maxLength + "}"))
                    textField2.clear();
                textField2.setText(textField2.getText() + c.getText());
                textField2.requestFocus();
                textField2.deselect();
                textField2.end();
            }
            return null;
        }));
    }

    /**
     * The mask filter limits what can be typed, the mask is shown as the prompt, and the typed
     * text is checked when focus leaves.
     */
    public static void initDatePicker(DatePicker datePicker) {
        if (Objects.isNull(datePicker))
            return;
        DateMaskFilter dateFilter = new DateMaskFilter();
        datePicker.setPromptText(DateMaskFilter.getMask());
        datePicker.getEditor().setTextFormatter(new TextFormatter<>(dateFilter));
        setOnFocusLostListener(datePicker);
    }

    private static void setOnFocusLostListener(DatePicker datePicker) {
        if (Objects.isNull(datePicker))
            return;
        LocalDate start = LocalDate.of(1900, 1, 1);
        LocalDate end = LocalDate.of(2100, 1, 1);
        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
        // On focus loss the text is parsed with the locale's short date format. Dates before
        // 1900-01-01 or on or after 2100-01-01 bring up a dialog and clear the picker; valid dates
        // are stored and their text is normalized. Unparsable text reverts to the stored value, or
        // to empty.
        datePicker.getEditor().focusedProperty().addListener((ov, wasFocused, isFocused) -> {
            if (wasFocused) {
                try {
                    LocalDate localDate = LocalDate.parse(datePicker.getEditor().getText(), formatter);
                    if (localDate.isBefore(start) || !localDate.isBefore(end)) {
                        DialogsUtil.showInformDialog(String.format("Некорректная дата \"%s\". Допустимый диапазон 01.01.1900 - 01.01.2100.",
                                datePicker.getEditor().getText()));
                        datePicker.getEditor().setText("");
                        datePicker.setValue(null);
                        datePicker.requestFocus();
                    } else {
                        datePicker.setValue(localDate);
                        datePicker.getEditor().setText(localDate.format(formatter));
                    }
                } catch (Exception e) {
                    if (Objects.nonNull(datePicker.getValue()))
                        datePicker.getEditor().setText(datePicker.getValue().format(formatter));
                    else
                        datePicker.getEditor().setText("");
                }
                // A synthetic ENTER press runs any key handlers on the editor as if the user had
                // confirmed the entry.
                fireEnterPressedEvent(datePicker);
            }
        });
    }

    private static void fireEnterPressedEvent(DatePicker datePicker) {
        if (Objects.isNull(datePicker))
            return;
        datePicker.getEditor().fireEvent(new KeyEvent(datePicker.getEditor(),
                datePicker.getEditor(),
                KeyEvent.KEY_PRESSED,
                null,
                null,
                KeyCode.ENTER,
                false, false, false, false));
    }

    /**
     * Fires the menu item with the given id from the classifiers submenu; nothing happens if it is
     * not found.
     */
    public static void fireMenuItemActionEvent(Scene scene, String menuItemId) {
        if (Objects.isNull(scene) || StringUtils.isBlank(menuItemId))
            return;
        MenuItem menuItem = getClassifierMenuItem(scene, menuItemId);
        if (Objects.nonNull(menuItem))
            menuItem.fire();
    }

    private static MenuItem getClassifierMenuItem(Scene scene, String menuItemId) {
        if (Objects.isNull(scene) || StringUtils.isBlank(menuItemId))
            return null;
        MenuItem foundItem = null;
        // The scene must hold a MenuBar with id mainMenu. The path then runs menu
        // initial_vur_data, its item classifiersMenu (cast to Menu), and the requested id.
        MenuBar menuBar = ((MenuBar) scene.lookup("#mainMenu"));
        Optional<Menu> initialVurData = menuBar
                .getMenus()
                .stream()
                .filter(item -> Objects.equals(item.getId(), "initial_vur_data"))
                .findFirst();
        if (initialVurData.isPresent()) {
            Optional<MenuItem> classifiers = initialVurData.get()
                    .getItems()
                    .stream()
                    .filter(item -> Objects.equals(item.getId(), "classifiersMenu"))
                    .findFirst();
            if (classifiers.isPresent()) {
                Optional<MenuItem> menuItem = ((Menu) classifiers.get())
                        .getItems()
                        .stream()
                        .filter(item -> Objects.equals(item.getId(), menuItemId))
                        .findFirst();
                if (menuItem.isPresent()) {
                    foundItem = menuItem.get();
                }
            }
        }
        return foundItem;
    }

    public static void showNotAuthorizedInfo() {
        // runLater defers the dialog until the current event finishes, so a caller such as init
        // completes its screen setup first.
        Platform.runLater(() -> {
            String msg = "В вашей учетной записи нет права на редактирование.\n" +
                    "Доступен только просмотр.";
            DialogsUtil.showInformDialog(msg);
        });
    }

    /**
     * Row model for checkable classifier tables: id and name are fixed, and only the checked flag
     * changes.
     */
    public static class ClassifierTableItem {
        private final Integer id;
        private final String name;
        private boolean checked;

        public ClassifierTableItem(Integer id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(final boolean checked) {
            this.checked = checked;
        }
    }
}
