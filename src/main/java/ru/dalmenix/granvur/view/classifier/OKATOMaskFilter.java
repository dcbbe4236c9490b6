/*
 * Keeps a JavaFX text field to at most eleven digits. apply intercepts each content change,
 * rebuilds the whole field from the proposed new text through applyMask, and replaces the old text
 * with the result. It then puts the caret right after the digits that were inserted. applyMask
 * keeps only digits, cuts them to eleven, and writes them over a copy of MASK, so shorter input is
 * padded with the mask's '0' characters; for example "12" becomes "12000000000".
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.Arrays;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

public class OKATOMaskFilter implements UnaryOperator<TextFormatter.Change> {

    /**
     * Eleven '0' characters; MASK_LENGTH must equal this array's length because applyMask copies
     * MASK using that count.
     */
    private static final char[] MASK = new char[]{'0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};
    private static final int MASK_LENGTH = 11;

    public static String getMask() {
        return String.valueOf(MASK);
    }

    private static String applyMask(String value) {
        // A blank value gives an empty field rather than a field of mask zeros, so the user can
        // clear it.
        if (StringUtils.isBlank(value)) return "";

        // Non-digits are dropped before padding, so "12-34" is treated as "1234".
        String newVal = value.replaceAll("\\D+", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }

        char[] resArr = Arrays.copyOf(MASK, MASK_LENGTH);
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        for (resPos = 0; resPos < resArr.length && resPos < valArr.length; resPos++) {
            resArr[resPos] = valArr[resPos];
        }

        return new String(resArr).trim();
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change change) {
        if (change.isContentChange()) {
            // a complete code typed or pasted into an empty field is accepted unchanged
            if (change.getText().matches("\\d{11}") && change.getControlText().length() == 0) return change;
            // A change whose text equals the current field text, such as replacing the whole text
            // with itself, passes through as is.
            if (change.getControlText().equals(change.getText())) return change;
            if (change.isContentChange()) {
                int changePos = change.getRangeStart();
                String changeTmp = change.getText().replaceAll("\\D+", "");
                // input without digits leaves the text as it was
                if (change.getText().length() > 0 && changeTmp.length() == 0) {
                    change.setText(change.getControlText());
                    change.setRange(0, change.getControlText().length());
                    change.setCaretPosition(changePos);
                    change.setAnchor(changePos);
                    return change;
                }
                // Inserted digits are counted only up to the room left of the eleven positions.
                // For example, pasting "1234" at position 9 counts as two digits, and that count
                // only decides the caret position.
                if (changeTmp.length() > MASK_LENGTH - changePos) {
                    changeTmp = changeTmp.substring(0, MASK_LENGTH - changePos);
                }
                int changeLengthBeforeMask = changeTmp.length();
                // The mask works on the full proposed text, and setRange makes the result replace
                // the entire current text. For example, typing "3" at position 2 of "12000000000"
                // proposes "123000000000", which is cut to "12300000000" with the caret at 3.
                String maskedValue = applyMask(change.getControlNewText());
                change.setText(maskedValue);
                change.setRange(0, change.getControlText().length());
                // When the change inserts no digits, as in a deletion, the caret stays where
                // JavaFX placed it.
                if (changeLengthBeforeMask > 0) {
                    int caretPos = changePos + changeLengthBeforeMask;
                    // Keeps the caret inside the text, for example when clearing the field leaves
                    // an empty string.
                    if (caretPos > maskedValue.length()) caretPos = maskedValue.length();
                    change.setCaretPosition(caretPos);
                    change.setAnchor(caretPos);
                }
            }
        }
        return change;
    }

}
