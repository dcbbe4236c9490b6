/*
 * Keeps a text field's input in the form of three digit groups of three followed by a group of
 * two, joined by hyphens, and is meant for use as a TextFormatter filter. apply sees every content
 * change. A complete value entered into an empty field, or text equal to the current text, passes
 * unchanged, and an insert without digits is undone. Every other edit replaces the whole text with
 * the applyMask result and moves the caret past the typed digits, counting any hyphens added in
 * between.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

public class SnilsMaskFilter implements UnaryOperator<TextFormatter.Change> {

    /**
     * The prompt text shows this template, and applyMask writes its character at each delimiter
     * index, so indexes 3, 7 and 11 must stay '-'.
     */
    private static final char[] MASK = {'0', '0', '0', '-', '0', '0', '0', '-', '0', '0', '0', '-', '0', '0'};
    private static final List<Integer> delimitersPositions = List.of(3, 7, 11);
    private static final int MASK_LENGTH = MASK.length;

    /**
     * Inclusive count of delimiter indexes in the range, e.g. (10, 11) gives 1 and (4, 6) gives 0.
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
        // Letters and other characters are dropped and the length is capped at 14 before
        // delimiters are placed.
        String newVal = value.replaceAll("[^\\d\\-]", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }
        char[] resArr = new char[MASK_LENGTH];
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        int valPos = 0;
        // Missing hyphens are inserted at indexes 3, 7 and 11, and stray ones are skipped, e.g.
        // "12345678901" gives "123-456-789-01".
        while (resPos < resArr.length && valPos < valArr.length) {
            if (delimitersPositions.contains(resPos)) {
                if (valArr[valPos] == MASK[resPos]) {
                    resArr[resPos] = valArr[valPos];
                    resPos++;
                    valPos++;
                } else {
                    resArr[resPos] = MASK[resPos];
                    resPos++;
                }
                continue;
            }
            if (Character.isDigit(valArr[valPos])) {
                resArr[resPos] = valArr[valPos];
                resPos++;
                valPos++;
            } else{
                valPos++;
            }
        }
        return new String(resArr).trim();
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change change) {
        if (change.isContentChange()) {
            if (change.getText().matches("\\d{3}-\\d{3}-\\d{3}-\\d{2}") && change.getControlText().length() == 0) {
                return change;
            }
            if (change.getControlText().equals(change.getText())) {
                return change;
            }
            if (change.isContentChange()) {
                int changePos = change.getRangeStart();
                String changeTmp = change.getText().replaceAll("\\D", "");
                // Input made only of non-digits leaves the text as it was, with the caret at the
                // edit position.
                if (change.getText().length() > 0 && changeTmp.length() == 0) {
                    // scrap not digit chars
                    change.setText(change.getControlText());
                    change.setRange(0, change.getControlText().length());
                    change.setCaretPosition(changePos);
                    change.setAnchor(changePos);
                    return change;
                }
                // Digits beyond the room left after the edit position are not counted for the
                // caret.
                if (changeTmp.length() > MASK_LENGTH - changePos) {
                    changeTmp = changeTmp.substring(0, MASK_LENGTH - changePos);
                }
                int changeLengthBeforeMask = changeTmp.length();
                // text with mask
                String maskedValue = applyMask(change.getControlNewText());
                change.setText(maskedValue);
                change.setRange(0, change.getControlText().length());
                if (changeLengthBeforeMask > 0) {
                    // E.g. pasting "90" at position 10 of "123-456-78" gives 10 + 2 + one
                    // delimiter at 11 = 13, the end of "123-456-789-0".
                    int caretPos = changePos + changeLengthBeforeMask + (int) countDelimiters(changePos, changePos + changeLengthBeforeMask - 1);
                    // The caret never goes past the end of the masked text.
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
