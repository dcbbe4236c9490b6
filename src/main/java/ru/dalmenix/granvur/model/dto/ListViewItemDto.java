/*
 * Holds one entry of a check box list: an id and a name that never change after construction, plus
 * a selection flag in a JavaFX property. A list cell can bind to that property, so a change made
 * through setSelected shows at once.
 */
package ru.dalmenix.granvur.model.dto;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * An item of a check box list: id, name and whether it is selected.
 */
public class ListViewItemDto {

    private final Integer id;
    private final String name;
    /**
     * Starts false; both constructors end in the three-argument one, which sets the initial state.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    public ListViewItemDto(Integer id, String name) {
        this(id, name, false);
    }

    public ListViewItemDto(Integer id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected.set(selected);
    }

    public Integer getId() { return id; }

    public String getName() { return name; }

    public BooleanProperty selectedProperty() { return selected; }

    public boolean isSelected() { return selected.get(); }

    public void setSelected(boolean selected) { this.selected.set(selected); }
}
