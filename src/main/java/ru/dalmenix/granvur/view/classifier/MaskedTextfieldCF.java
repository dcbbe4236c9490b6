/*
 * Builds table cells for map-backed rows with a TextField whose input is shaped by CodeMaskFilter
 * or OKATOMaskFilter. The filter is chosen when the mask string equals that filter's getMask; for
 * any other mask the field is plain. The mask text doubles as prompt text. When the field loses
 * focus, the trimmed text is committed through MapRowCommit.commit if it differs from the item.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

public class MaskedTextfieldCF implements Callback<TableColumn<Map<String, Object>, Object>, TableCell<Map<String, Object>, Object>> {

    /**
     * Compared to each filter's getMask text to pick the filter.
     */
    private final String mask;

    public MaskedTextfieldCF(String mask) {
        this.mask = mask;
    }

    @Override
    public TableCell<Map<String, Object>, Object> call(TableColumn<Map<String, Object>, Object> column) {

        return new TableCell<>() {
            private TextField textField;

            {
                createTextField();
            }

            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);

                if (!isEmpty()) {
                    textField.setText(Objects.nonNull(item) ? item.toString() : "");
                    // Enabled only while both the table and the column are editable, and rebound
                    // on every update.
                    textField.disableProperty().bind(Bindings.and(getTableView().editableProperty(),
                            getTableColumn().editableProperty()).not());
                    setGraphic(textField);
                }
                else {
                    setGraphic(null);
                }
            }

            private void createTextField() {
                textField = new TextField();

                if (StringUtils.isNotBlank(mask)) {
                    if (mask.equals(CodeMaskFilter.getMask())) {
                        CodeMaskFilter filter = new CodeMaskFilter();
                        textField.setPromptText(CodeMaskFilter.getMask());
                        textField.setTextFormatter(new TextFormatter<>(filter));
                    }
                    else if (mask.equals(OKATOMaskFilter.getMask())) {
                        OKATOMaskFilter filter = new OKATOMaskFilter();
                        textField.setPromptText(OKATOMaskFilter.getMask());
                        textField.setTextFormatter(new TextFormatter<>(filter));
                    }
                }

                textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
                    if (wasFocused) {
                        // Blank text with a blank item means nothing to commit, which stops a null
                        // item from being replaced by "".
                        if (StringUtils.isBlank(textField.getText()) && StringUtils.isBlank((String) getItem())) {
                            return;
                        }
                        String newText = textField.getText().trim();
                        // Trimmed text is compared with the item, so "12.34 " against "12.34" does
                        // not commit.
                        if (!newText.equals(getItem())) {
                            commitEdit(newText);
                        }
                    }
                });
            }

            @Override
            public void commitEdit(Object item) {
                // The cell's item is set before MapRowCommit.commit is handed the new text.
                super.setItem(item);
                MapRowCommit.commit(this, item);
            }
        };
    }
}
