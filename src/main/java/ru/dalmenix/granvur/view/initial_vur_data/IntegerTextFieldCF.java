/*
 * Cell factory for numeric StaffListDto columns of a tree table. A cell shows its value in a Label
 * and switches to a digit-only TextField on startEdit; the edit commits when the field loses
 * focus. commitEdit recalculates vacancies and the plan or quantity totals of the row, its parent
 * and the root from differences, writes the field by reflection, and then finishes the edit or
 * fires a commit event. Items are cast to Long, and rows without a department id or with "Всего"
 * in a name cannot be edited.
 */
package ru.dalmenix.granvur.view.initial_vur_data;

import java.lang.reflect.Field;
import java.util.Objects;

import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.StaffListDto;

public class IntegerTextFieldCF implements Callback<TreeTableColumn<StaffListDto, Number>, TreeTableCell<StaffListDto, Number>> {

    /**
     * Chooses the recalculation branch in commitEdit and the StaffListDto field written by
     * setProperty; names other than the three handled ones get only the field write.
     */
    private final String propertyName;

    public IntegerTextFieldCF(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public TreeTableCell<StaffListDto, Number> call(TreeTableColumn<StaffListDto, Number> column) {

        return new TreeTableCell<StaffListDto, Number>() {

            private TextField textField;
            private Label label;

            {
                // At construction the cell has no item, so the label starts with the text "null"
                // until updateItem sets it.
                createLabel();
                createTextField();
            }

            @Override
            public void updateItem(Number item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    if (!getTreeTableView().isEditable() && Objects.nonNull(getTableColumn().getId())) getStyleClass().add("clickable");
                    Control control = null;

                    // total rows are not editable
                    StaffListDto staff = getTreeTableRow().getItem();
                    // Worked out again on every update because cells are reused for rows of
                    // different kinds.
                    setEditable(Objects.nonNull(staff) && Objects.nonNull(staff.getDepId()) &&
                            !staff.getDepName().contains("Всего") && !staff.getPostName().contains("Всего"));

                    if (isEditing()) {
                        if (Objects.nonNull(textField)) {
                            // The cast requires Long items; a zero is shown as an empty field so
                            // the user types a fresh number.
                            if ((Long) item == 0L) textField.setText("");
                            else textField.setText(String.valueOf(item));
                            control = textField;
                        }
                    } else {
                        if (Objects.nonNull(label)) {
                            label.setText(String.valueOf(item));
                            control = label;
                        }
                    }
                    // getPane returns null for a null control, which leaves the cell without a
                    // graphic.
                    setGraphic(getPane(control));
                } else {
                    setGraphic(null);
                }
            }

            private void createTextField() {
                textField = new TextField();
                textField.setAlignment(Pos.CENTER_RIGHT);
                // Filters only typed keys; pasted text is not checked here, so a non-numeric or
                // too-large value reaches Long.valueOf, and the resulting NumberFormatException
                // cancels the edit.
                textField.addEventHandler(KeyEvent.KEY_TYPED, keyEvent -> {
                    if (!keyEvent.getCharacter().matches("[0-9]")) {
                        keyEvent.consume();
                    }
                });
                // commit the edited value when the field loses focus
                textField.focusedProperty().addListener((observableValue, wasFocused, isFocused) -> {
                    // Acts only on loss of focus, never on gain.
                    if (wasFocused) {
                        if (
                                (StringUtils.isNotBlank(textField.getText()) && Objects.isNull(getItem())) ||
                                        (StringUtils.isBlank(textField.getText()) && Objects.nonNull(getItem())) ||
                                        !textField.getText().equals(getItem().toString()))
                        {
                            // A blank field commits 0, which matches the rule that shows zero as
                            // an empty field.
                            if (StringUtils.isNotBlank(textField.getText())) {
                                try {
                                    commitEdit(Long.valueOf(textField.getText()));
                                } catch (NumberFormatException e) {
                                    cancelEdit();
                                }
                            } else
                                commitEdit(0L);
                        }
                    }
                });
            }

            @Override
            public void startEdit() {
                if (isEditable() && !isEmpty()) {
                    super.startEdit();
                    // Applies the same zero-to-empty rule as updateItem.
                    if ((Long) getItem() == 0L) textField.setText("");
                    else textField.setText(String.valueOf(getItem()));
                    setGraphic(getPane(textField));
                    // Focusing the field here is what lets the later loss of focus commit it.
                    textField.requestFocus();
                }
            }

            @Override
            public void cancelEdit() {
                super.cancelEdit();
                label.setText(String.valueOf(getItem()));
                label.autosize();
                setGraphic(getPane(label));
            }

            @Override
            public void commitEdit(Number item) {
                // Setting the item first makes getItem return the new value when the label is
                // refreshed at the end.
                super.setItem(item);
                // The parent row value comes from this row's tree item, so the edited row must
                // have a parent whose value is set.
                StaffListDto parent = getTreeTableView().getTreeItem(getTreeTableRow().getIndex()).getParent().getValue();
                StaffListDto object = getTreeTableRow().getItem();
                StaffListDto root = getTreeTableView().getRoot().getValue();

                // recalculate vacancies and the parent and root totals
                switch (propertyName) {
                    case "generalPlan": {
                        // For example, plan 10, vacancy 3 and a new plan of 12 give a vacancy of 3
                        // - 10 + 12 = 5. The parent and root then gain 2 in both vacancy and plan.
                        Long newValue = object.getGeneralVacancy() - object.getGeneralPlan() + item.longValue();
                        // Parent and root are adjusted before the row's own vacancy changes
                        // because the differences use the row's old values.
                        parent.setGeneralVacancy(parent.getGeneralVacancy() - object.getGeneralVacancy() + newValue);
                        parent.setGeneralPlan(parent.getGeneralPlan() - object.getGeneralPlan() + item.longValue());
                        root.setGeneralVacancy(root.getGeneralVacancy() - object.getGeneralVacancy() + newValue);
                        root.setGeneralPlan(root.getGeneralPlan() - object.getGeneralPlan() + item.longValue());
                        object.setGeneralVacancy(newValue);
                        break;
                    }
                    case "wartimePlan": {
                        Long newValue = object.getWartimeVacancy() - object.getWartimePlan() + item.longValue();
                        parent.setWartimeVacancy(parent.getWartimeVacancy() - object.getWartimeVacancy() + newValue);
                        parent.setWartimePlan(parent.getWartimePlan() - object.getWartimePlan() + item.longValue());
                        root.setWartimeVacancy(root.getWartimeVacancy() - object.getWartimeVacancy() + newValue);
                        root.setWartimePlan(root.getWartimePlan() - object.getWartimePlan() + item.longValue());
                        object.setWartimeVacancy(newValue);
                        break;
                    }
                    case "generalQty": {
                        // For example, quantity 7, general vacancy 3, wartime vacancy 4 and a new
                        // quantity of 9 give vacancies of 1 and 2. Each is reduced by the increase
                        // of 2.
                        Long newValueGen = object.getGeneralVacancy() + object.getGeneralQty() - item.longValue();
                        Long newValueWar = object.getWartimeVacancy() + object.getGeneralQty() - item.longValue();
                        parent.setGeneralVacancy(parent.getGeneralVacancy() - object.getGeneralVacancy() + newValueGen);
                        parent.setWartimeVacancy(parent.getWartimeVacancy() - object.getWartimeVacancy() + newValueWar);
                        parent.setGeneralQty(parent.getGeneralQty() - object.getGeneralQty() + item.longValue());
                        root.setGeneralVacancy(root.getGeneralVacancy() - object.getGeneralVacancy() + newValueGen);
                        root.setWartimeVacancy(root.getWartimeVacancy() - object.getWartimeVacancy() + newValueWar);
                        root.setGeneralQty(root.getGeneralQty() - object.getGeneralQty() + item.longValue());
                        object.setGeneralVacancy(newValueGen);
                        object.setWartimeVacancy(newValueWar);
                        break;
                    }
                }

                // The field is written only after the switch, because the differences above read
                // its old value.
                setProperty(object, item);
                TreeTableColumn.CellEditEvent<StaffListDto, Number> event = new TreeTableColumn.CellEditEvent<>(
                        getTreeTableView(),
                        new TreeTablePosition<>(getTreeTableView(), getIndex(),getTableColumn()),
                        TreeTableColumn.editCommitEvent(), item
                );
                // While editing, the normal commitEdit ends the edit and fires the commit event;
                // otherwise the same event is fired on the column by hand.
                if (isEditing()) super.commitEdit(item);
                else Event.fireEvent(getTableColumn(), event);
                label.setText(String.valueOf(getItem()));
                label.autosize();
                setGraphic(getPane(label));
            }

            // Checked reflection failures are rethrown unchecked; the field must be declared
            // directly on StaffListDto.
            private void setProperty(StaffListDto item, Number value) {
                try {
                    Field field = StaffListDto.class.getDeclaredField(propertyName);
                    field.setAccessible(true);
                    field.set(item, value);
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

            private void createLabel() {
                // Keeps an existing label instead of creating a second one.
                if (Objects.nonNull(label)) return;
                label = new Label(String.valueOf(getItem()));
                label.setAlignment(Pos.CENTER_RIGHT);
            }

            private VBox getPane(Control control) {
                if (Objects.isNull(control)) return null;
                VBox pane = new VBox();
                pane.setPadding(Insets.EMPTY);
                pane.getStyleClass().add("integer-text-field-pane");
                pane.getChildren().add(control);
                VBox.setVgrow(control, Priority.NEVER);
                // Each call builds a new pane whose width follows the cell width minus 8 pixels,
                // and the control fills that width.
                pane.prefWidthProperty().bind(widthProperty().subtract(8));
                control.prefWidthProperty().bind(pane.prefWidthProperty());
                return pane;
            }

        };
    }
}
