/*
 * Filters TextField edits so the text fits a code of the form NN.NN.NN. A change that fills an
 * empty field with a well-formed code, or repeats the current text, passes unchanged. An insert
 * with no digits is turned into a no-op. Any other change, such as typing or deleting, is replaced
 * by the whole new text, reformatted by applyMask, with the caret moved past the inserted digits
 * and any dots added.
 */
package ru.dalmenix.granvur.view.classifier;

import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Позволяет ограничить ввод коду по маске XX.XX.XX
 */
public class CodeMaskFilter implements UnaryOperator<TextFormatter.Change> {
    /**
     * '.' sits at indexes 2 and 5 and is the only mask character copied into output. The '0' slots
     * only mark digit places for the prompt text from getMask.
     */
    private static final char[] MASK = { '0', '0', '.', '0', '0', '.', '0', '0' };
    private static final List<Integer> delimitersPositions = List.of(2, 5);
    private static final int MASK_LENGTH = 8;

    /**
     * Counts the dot positions in the inclusive range, for example 1 for (2,2) and 2 for (0,7).
     */
    private static long countDelimiters(int posStart, int posEnd) {
        return delimitersPositions.stream().filter(pos -> pos >= posStart && pos <= posEnd).count();
    }

    public static String getMask() {
        return String.valueOf(MASK);
    }

    private static String applyMask(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }

        // Only digits and dots survive, and at most 8 characters are kept.
        String newVal = value.replaceAll("[^0-9.]", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }
        char[] resArr = new char[MASK_LENGTH];
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        int valPos = 0;
        // Digits fill non-dot slots, and stray dots there are skipped. At a dot slot, a typed dot
        // is consumed, and otherwise a dot is inserted without consuming input. For example,
        // "123456" becomes "12.34.56" and "1.2" becomes "12".
        while (resPos < resArr.length && valPos < valArr.length) {
            if (delimitersPositions.contains(resPos)) {
                if (valArr[valPos] != MASK[resPos]) {
                    resArr[resPos] = MASK[resPos];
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
        // Unused trailing slots hold '\0'; trim removes them because it strips every char up to
        // U+0020.
        return new String(resArr).trim();
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change change) {
        if (change.isContentChange()) {
            // Typing or pasting "12", "12.34" or "12.34.56" into an empty field is accepted as is.
            if (change.getText().matches("[0-9]{2}(\\.[0-9]{2}){0,2}") && change.getControlText().length() == 0) {
                return change;
            }

            if (change.getControlText().equals(change.getText())) {
                return change;
            }

                if (change.isContentChange()) {
                    int changePos = change.getRangeStart();
                    String changeTmp = change.getText().replaceAll("[^0-9]", "");
                    // A non-empty insert with no digits, such as "." or a letter, is replaced by
                    // the current text over the full range, so nothing changes and the caret stays
                    // at the edit point.
                    if ((change.getText().length() > 0) && (changeTmp.length() == 0)) {
                        change.setText(change.getControlText());
                        change.setRange(0, change.getControlText().length());
                        change.setCaretPosition(changePos);
                        change.setAnchor(changePos);
                        return change;
                    }
                    // Digits beyond the slots left after the edit point are dropped from the caret
                    // count; for example, at position 6 only 2 count.
                    if (changeTmp.length() > (MASK_LENGTH - changePos)) {
                        changeTmp = changeTmp.substring(0, (MASK_LENGTH - changePos));
                    }
                    int changeLengthBeforeMask = changeTmp.length();
                    String maskedValue = applyMask(change.getControlNewText());
                    change.setText(maskedValue);
                    change.setRange(0, change.getControlText().length());
                    if (changeLengthBeforeMask > 0) {
                        // The caret lands past the inserted digits and any dots crossed. Typing
                        // "3" at position 2 of "12" gives "12.3", with caret 2+1+1 = 4. A deletion
                        // inserts no digits, so the caret set by the control stays.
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
