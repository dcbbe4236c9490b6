/*
 * Keeps a text field's input in the form of three digits, a hyphen and three digits, and is meant
 * for use as a TextFormatter filter. Every edit passes through apply. A complete value typed into
 * an empty field, or text equal to the current text, is let through unchanged. An insert with no
 * digits is undone. Any other edit has its whole resulting text rebuilt by applyMask, and the
 * caret is then placed after the digits that were typed.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

public class PspPlaceKodMaskFilter implements UnaryOperator<TextFormatter.Change> {

    /**
     * Serves as the prompt text and supplies the character written at each delimiter position, so
     * every index in delimitersPositions must hold '-' here.
     */
    private static final char[] MASK = {'0', '0', '0', '-', '0', '0', '0'};
    private static final List<Integer> delimitersPositions = List.of(3);
    private static final int MASK_LENGTH = MASK.length;

    /**
     * Counts the delimiters that fall within the inclusive range, e.g. (3, 4) gives 1 and (0, 2)
     * gives 0.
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
        // Only digits and hyphens survive, and the text is cut to the mask length before any
        // delimiter is inserted.
        String newVal = value.replaceAll("[^\\d\\-]", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }
        char[] resArr = new char[MASK_LENGTH];
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        int valPos = 0;
        // Hyphens are kept only at delimiter slots and are inserted there when missing, while a
        // hyphen anywhere else is skipped, e.g. "123456" and "123-456" both give "123-456".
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
            } else {
                valPos++;
            }
        }
        return new String(resArr).trim();
    }

    @Override
    public TextFormatter.Change apply(TextFormatter.Change change) {
        if (change.isContentChange()) {
            if (change.getText().matches("\\d{3}-\\d{3}") && change.getControlText().length() == 0) {
                return change;
            }
            // Setting the field to its current text needs no reformatting.
            if (change.getControlText().equals(change.getText())) {
                return change;
            }
            if (change.isContentChange()) {
                int changePos = change.getRangeStart();
                String changeTmp = change.getText().replaceAll("\\D", "");
                // E.g. typing "a" at position 2 puts the old text back over the whole range and
                // leaves the caret at 2.
                if (change.getText().length() > 0 && changeTmp.length() == 0) {
                    // scrap not digit chars
                    change.setText(change.getControlText());
                    change.setRange(0, change.getControlText().length());
                    change.setCaretPosition(changePos);
                    change.setAnchor(changePos);
                    return change;
                }
                // Only as many digits count as still fit after the edit position.
                if (changeTmp.length() > MASK_LENGTH - changePos) {
                    changeTmp = changeTmp.substring(0, MASK_LENGTH - changePos);
                }
                int changeLengthBeforeMask = changeTmp.length();
                // text with mask
                String maskedValue = applyMask(change.getControlNewText());
                change.setText(maskedValue);
                change.setRange(0, change.getControlText().length());
                if (changeLengthBeforeMask > 0) {
                    // E.g. typing "4" at position 3 of "123" gives 3 + 1 + one delimiter = 5, the
                    // end of "123-4".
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
