/*
 * Commits the text of a WrappedTextCell's text area when the area loses focus, so leaving the
 * field saves the edit without pressing Enter.
 */
package ru.dalmenix.granvur.view.org;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.apache.commons.lang3.StringUtils;

class FocusChangeListener implements ChangeListener<Boolean> {
    final WrappedTextCell<?> cell;

    FocusChangeListener(final WrappedTextCell<?> cell) {
        this.cell = cell;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observableValue, Boolean wasFocused, Boolean isFocused) {
        if (wasFocused) {
            // Both sides blank means nothing to save, but clearing an area whose item had text
            // commits an empty string.
            if (StringUtils.isBlank(cell.textArea.getText()) && StringUtils.isBlank(cell.getItemText())) {
                return;
            }
            String newText = cell.textArea.getText().trim();
            if (newText.equals(cell.getItemText())) {
                return;
            } else {
                // Caps the value at 255 characters, so 300 typed characters keep the first 255.
                newText = (newText.length() > 255) ? newText.substring(0, 255) : newText;
                cell.commitEdit(newText);
            }
        }
    }
}
