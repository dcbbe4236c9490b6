/*
 * An editable combo box of ListItemDto entries that reorders its dropdown as the user types.
 * initialItems holds the full list, and key presses build filter, whose listener rebuilds the
 * shown items from initialItems. Focus changes take a snapshot of the value on entry and restore
 * it if the editor is left blank. Text that matches no item can become a new item through the
 * optional callback when the editor loses focus. Supply data through initialItemsProperty rather
 * than setItems, because every filter change rebuilds from initialItems.
 */
package ru.dalmenix.granvur.view;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.ListItemDto;

public class SearchableComboBox extends ComboBox<ListItemDto> {

    /**
     * The full source list. Its listener fires only when a different list is set, so changes
     * inside the current list reach the dropdown only at the next filter change.
     */
    private final ObjectProperty<ObservableList<ListItemDto>> initialItems = new SimpleObjectProperty<>(FXCollections.observableArrayList());
    /**
     * Value held when the combo gained focus; used for restoring, ranking and the initial-value
     * highlight.
     */
    private final ObjectProperty<ListItemDto> initialValue = new SimpleObjectProperty<>();
    /**
     * Query built key by key, separate from the editor text.
     */
    private final StringProperty filter = new SimpleStringProperty("");

    private static final PseudoClass INITIAL_VALUE_CLASS = PseudoClass.getPseudoClass("initial-value");

    public SearchableComboBox() {
        setEditable(true);
        setConverter(new ComboBoxStringConverter());
        setCellFactory(listView -> new ListCell<>() {
            @Override
            public void updateItem(ListItemDto item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setId(String.valueOf(item.id()));
                    setText(item.name());
                    // getValue is the combo box's value. While it is null, which typing causes,
                    // the item whose name equals the snapshot's name gets the initial-value
                    // pseudo-class.
                    if (Objects.isNull(getValue())) {
                        pseudoClassStateChanged(INITIAL_VALUE_CLASS, Objects.nonNull(initialValue.get()) && initialValue.get().name().equals(item.name()));
                    } else {
                        pseudoClassStateChanged(INITIAL_VALUE_CLASS, false);
                    }
                } else {
                    setId(null);
                    setText(null);
                    pseudoClassStateChanged(INITIAL_VALUE_CLASS, false);
                }
            }
        });
        initialItems.addListener((observableValue, oldList, newList) -> {
            // Shown items are a copy, so filtering never alters the source list.
            setItems(FXCollections.observableArrayList(newList));
        });
        focusedProperty().addListener((observableValue, was, is) -> {
            // Losing focus with a blank editor restores the snapshot; gaining focus takes a new
            // snapshot and resets the filter.
            if (Boolean.FALSE.equals(is)) {
                if (StringUtils.isBlank(getEditor().getText())) {
                    setValue(initialValue.get());
                }
            } else {
                initialValue.set(getValue());
                filter.set("");
            }
        });
        filter.addListener((observableValue, oldVal, newVal) -> {
            final List<ListItemDto> items = getSortedItems(newVal, Objects.nonNull(initialValue.get()) ? initialValue.get().name() : null);
            setItems(FXCollections.observableArrayList(items));
        });
        initEditor();

        // пробел в выпадающем списке не должен выбирать элемент
        var comboBoxListViewSkin = new ComboBoxListViewSkin<>(this);
        // KeyEvent.ANY covers the pressed, released and typed events of the space key.
        comboBoxListViewSkin.getPopupContent().addEventFilter(KeyEvent.ANY, e -> {
            if (e.getCode() == KeyCode.SPACE) {
                e.consume();
            }
        });
        // The skin is built here so the filter can be attached to its popup content before the
        // skin is installed.
        setSkin(comboBoxListViewSkin);
    }

    private void initEditor() {
        getEditor().setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                // Each single primary click starts a fresh search: filter and editor text are
                // cleared and the popup opens.
                if (mouseEvent.getClickCount() == 1) {
                    filter.set("");
                    getEditor().setText("");
                    if (!isShowing()) {
                        show();
                    }
                }
            }
        });
        getEditor().setOnKeyPressed(e -> {
            KeyCode code = e.getCode();
            // The key's text decides: letters of any script or digits extend the filter, and other
            // keys do not. Typing a then b gives filter ab. Clearing the value lets the cells show
            // the initial-value highlight.
            if (e.getText().matches("[\\p{L}\\d]+")) {
                filter.set(filter.get() + e.getText());
                setValue(null);
            } else if (code == KeyCode.BACK_SPACE && filter.get().length() > 0) {
                filter.set(filter.get().substring(0, filter.get().length() - 1));
                setValue(null);
            }
        });
    }

    public ObjectProperty<ObservableList<ListItemDto>> initialItemsProperty() {
        return initialItems;
    }

    private List<ListItemDto> getSortedItems(String filter, String initialValue) {
        // наивысший приоритет = с начала фразы + с любой части фразы + существующий элемент + остальные
        final Set<ListItemDto> items = new LinkedHashSet<>();
        // Example: items Metal, Alpha, Beta, Alps with filter al and snapshot Beta give Alpha and
        // Alps by prefix, then Metal by contains, then Beta. Non-matching items are moved down,
        // never hidden. Filter matching ignores case; the snapshot match is exact.
        if (StringUtils.isNotBlank(filter)) {
            items.addAll(
                    initialItems.get().stream()
                            .filter(item -> item.name().toLowerCase().startsWith(filter.toLowerCase()))
                            .toList()
            );
            items.addAll(
                    initialItems.get().stream()
                            .filter(item -> item.name().toLowerCase().contains(filter.toLowerCase()))
                            .toList()
            );
        }
        if (StringUtils.isNotBlank(initialValue)) {
            initialItems.get().stream()
                    .filter(item -> item.name().equals(initialValue))
                    .findAny()
                    .ifPresent(items::add);
        }
        items.addAll(initialItems.get());
        return new ArrayList<>(items);
    }

    /**
     * A null callback is ignored. Each call registers another listener, so two calls would save a
     * new item twice per blur.
     */
    public void initFocusChangeListener(ComboBoxEditedCallback callback) {
        if (Objects.isNull(callback)) {
            return;
        }
        getEditor().focusedProperty().addListener(new EditorFocusChangeListener(callback));
    }

    private class ComboBoxStringConverter extends StringConverter<ListItemDto> {

        @Override
        public String toString(ListItemDto listItemDto) {
            if (Objects.isNull(listItemDto)) {
                return null;
            }
            return listItemDto.name();
        }

        @Override
        public ListItemDto fromString(String s) {
            if (StringUtils.isBlank(s)) {
                return null;
            }
            return SearchableComboBox.this.getItems().stream()
                    .filter(it -> it.name().equals(s))
                    .findFirst()
                    .orElse(new ListItemDto(null, s));
        }
    }

    private class EditorFocusChangeListener implements ChangeListener<Boolean> {

        ComboBoxEditedCallback callback;

        public EditorFocusChangeListener(ComboBoxEditedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void changed(ObservableValue<? extends Boolean> observableValue, Boolean was, Boolean is) {
            // On blur the trimmed editor text is matched exactly. A match is selected; otherwise
            // the callback's return becomes the value. Blank text is left to the combo's own focus
            // listener.
            if (Boolean.FALSE.equals(is)) {
                String itemName = getEditor().textProperty().get().trim();
                if (StringUtils.isNotBlank(itemName)) {
                    final Optional<ListItemDto> item = getItems().stream()
                            .filter(it -> it.name().equals(itemName))
                            .findFirst();
                    if (item.isPresent()) {
                        setValue(item.get());
                    } else {
                        setValue(callback.saveNewItem(itemName));
                    }
                }
            }
        }
    }

    /**
     * Receives a trimmed, non-blank name with no exact match; the returned item becomes the
     * combo's value.
     */
    public interface ComboBoxEditedCallback {
        ListItemDto saveNewItem(String s);
    }
}
