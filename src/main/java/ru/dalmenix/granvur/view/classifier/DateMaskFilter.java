/*
 * Filters TextField edits so the text fits a date laid out as ДД.ММ.ГГГГ, with ten characters and
 * dots at 2 and 5. A full date typed or pasted into an empty field passes unchanged, as does a
 * change equal to the current text. An insert with no digits becomes a no-op. Any other change is
 * replaced by the whole new text, reformatted by applyMask, with the caret placed past the
 * inserted digits and any dots added on the way.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Позволяет ограничить ввод даты по маске ДД.ММ.ГГГГ
 */

public class DateMaskFilter implements UnaryOperator<TextFormatter.Change> {
    /**
     * Letter slots mark digit places for the prompt text only. Only the dots at the delimiter
     * indexes are ever copied into output.
     */
    private static final char[] MASK = { 'д', 'д', '.', 'м', 'м', '.', 'г', 'г', 'г', 'г' };
    private static final List<Integer> delimitersPositions = List.of(2, 5);
    private static final int MASK_LENGTH = 10;

    private static long countDelimiters(int posStart, int posEnd) {
        // Counts dot indexes within the inclusive range, for example 2 for (0,9).
        return delimitersPositions.stream().filter(pos -> (pos >= posStart) && (pos <= posEnd)).count();
    }

    public static String getMask() {
        return String.valueOf(MASK);
    }

    private static String applyMask(String newVal) {
        if (StringUtils.isBlank(newVal)) {
            return "";
        }

        // Only digits and dots are kept, at most ten characters.
        newVal = newVal.replaceAll("[^0-9.]", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }
        char[] resArr = new char[MASK_LENGTH];
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        int valPos = 0;
        // At a dot slot a typed dot is used, and otherwise a dot is inserted without consuming
        // input. Dots elsewhere are skipped. For example, "01022020" becomes "01.02.2020" and
        // "1.2" becomes "12".
        while ((resPos < resArr.length) && (valPos < valArr.length)) {
            if (DateMaskFilter.delimitersPositions.contains(resPos)) {
                if (valArr[valPos] != DateMaskFilter.MASK[resPos]) {
                    resArr[resPos] = DateMaskFilter.MASK[resPos];
                    resPos++;
                }
                else {
                    resArr[resPos] = valArr[valPos];
                    resPos++;
                    valPos++;
                }
            }
            else {
                if (Character.isDigit(valArr[valPos])) {
                    resArr[resPos] = valArr[valPos];
                    resPos++;
                    valPos++;
                }
                else {
                    valPos++;
                }
            }
        }
        // Unfilled slots hold '\0', which trim strips, so partial input stays short, for example
        // "01.0".
        return new String(resArr).trim();
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change change) {
        if (change.isContentChange()) {
            // Only a complete date such as "01.02.2020" into an empty field bypasses the mask;
            // partial dates go through it.
            if (change.getText().matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}") && change.getControlText().length() == 0) {
                return change;
            }

            if (change.getControlText().equals(change.getText())) {
                return change;
            }

            if (change.isContentChange()) {
                int changePos = change.getRangeStart();
                String changeTmp = change.getText().replaceAll("[^0-9]", "");
                // An insert of only non-digits, such as "/", rewrites the current text in place,
                // so the text is unchanged and the caret stays.
                if ((change.getText().length() > 0) && (changeTmp.length() == 0)) {
                    change.setText(change.getControlText());
                    change.setRange(0, change.getControlText().length());
                    change.setCaretPosition(changePos);
                    change.setAnchor(changePos);
                    return change;
                }
                // Digits past the remaining ten slots are not counted toward the caret.
                if (changeTmp.length() > (MASK_LENGTH - changePos)) {
                    changeTmp = changeTmp.substring(0, (MASK_LENGTH - changePos));
                }
                int changeLengthBeforeMask = changeTmp.length();
                String maskedValue = applyMask(change.getControlNewText());
                change.setText(maskedValue);
                change.setRange(0, change.getControlText().length());
                if (changeLengthBeforeMask > 0) {
                    // Typing "0" at position 5 of "01.02" gives "01.02.0", with caret 5+1+1 = 7.
                    // Deletions insert no digits and keep the caret the control computed.
                    int caretPos = changePos + changeLengthBeforeMask + (int) countDelimiters(changePos, changePos + changeLengthBeforeMask - 1);
                    if (caretPos > maskedValue.length()) {
                        caretPos = maskedValue.length();
                    }
                    change.setCaretPosition(caretPos);
                    change.setAnchor(caretPos);
                }
            }
        }
        return change;
    }
}
