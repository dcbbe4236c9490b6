/*
 * TextFormatter filter that keeps a date-time field in the 16-character mask form, with delimiters
 * at positions 2, 5, 10 and 13. apply replaces each content change with the whole new text passed
 * through applyMask, then puts the caret after the typed digits and any delimiters they crossed. A
 * full date-time pasted into an empty field, or text equal to the current content, passes
 * unchanged, and input with no digits is reverted. getMask supplies the placeholder text.
 */
package ru.dalmenix.granvur.view.personal_card;

import java.util.List;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;

import org.apache.commons.lang3.StringUtils;

/**
 * Класс обеспечивает маску ввода даты и времени в виде 01.02.2023 18:00
 */
public class DateTimeMaskFilter implements UnaryOperator<TextFormatter.Change> {
    private static final char[] MASK = {'д', 'д', '.', 'м', 'м', '.', 'г', 'г', 'г', 'г', ' ', 'ч', 'ч', ':', 'м', 'м'};
    private static final List<Integer> delimitersPositions = List.of(2, 5, 10, 13);
    /**
     * Counts delimiter positions in the inclusive range; (1, 4) gives 1 for position 2.
     */
    private static final long countDelimiters(int posStart, int posEnd) {
        return delimitersPositions.stream().filter(pos -> pos >= posStart && pos <= posEnd).count();
    }
    private static final int MASK_LENGTH = 16;

    public DateTimeMaskFilter() {
        super();
    }

    public static String getMask() {
        return String.valueOf(MASK);
    }


    /**
     * Обработка входящего значения с приведением его к маске даты-времени и вставкой извлеченных из него значений символов ввода
     * вместо соответствующих символов маски.
     * @param value входящее значение
     * @return результирующее значение
     */
    private static String applyMask(final String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }
        // Keeps only digits, dots and colons. The space is dropped here and reinserted as the
        // delimiter at position 10.
        String newVal = value.replaceAll("[^\\d.:]", "");
        if (newVal.length() > MASK_LENGTH) {
            newVal = newVal.substring(0, MASK_LENGTH);
        }
        char[] resArr = new char[MASK_LENGTH];
        char[] valArr = newVal.toCharArray();
        int resPos = 0;
        int valPos = 0;

        while (resPos < resArr.length && valPos < valArr.length) {
            // At a delimiter position the mask character is inserted unless the input already has
            // it there, in which case the input character is consumed. For example "010220231800"
            // becomes "01.02.2023 18:00".
            if (delimitersPositions.contains(resPos)) {
                if(valArr[valPos] != MASK[resPos]) {
                    resArr[resPos] = MASK[resPos];
                    resPos++;
                } else {
                    resArr[resPos] = valArr[valPos];
                    resPos++;
                    valPos++;
                }
            } else {
                // A stray non-digit outside a delimiter slot, such as a second dot in the day, is
                // skipped.
                if (Character.isDigit(valArr[valPos])) {
                    resArr[resPos] = valArr[valPos];
                    resPos++;
                    valPos++;
                } else {
                    valPos++;
                }
            }
        }
        // Unfilled slots hold char 0, which trim removes, so "0102" yields "01.02" and no trailing
        // mask.
        return new String(resArr).trim();
    }


    /**
     * Фильтрация вводимых значений и позиционирование курсора ввода.
     * @param change Информация об изменении текста.
     * @return изменение с результирующим текстом и позицией курсора ввода.
     */
    @Override
    public TextFormatter.Change apply(final TextFormatter.Change change) {
        if (change.isContentChange()) {

            // Позволяет вставить значение, включающее дату и время
            if (change.getText().matches("\\d{2}\\.\\d{2}\\.\\d{4}\\s{1}\\d{2}:\\d{2}")
                    && change.getControlText().length() == 0) {
                return change;
            }

            // Позволяет вставить предыдущее значение
            if (change.getControlText().equals(change.getText())) {
                return change;
            }

            if (change.isContentChange()) {
                // начальная позиция вставляемого фрагмента текста
                int changePos = change.getRangeStart();

                String changeTmp = change.getText().replaceAll("[\\D]", "");

                // если в вводимой строке отсутствуют цифры
                if (change.getText().length() > 0 && changeTmp.length() == 0) {
                    change.setText(change.getControlText());
                    change.setRange(0, change.getControlText().length());
                    change.setCaretPosition(changePos);
                    change.setAnchor(changePos);
                    return change;
                }

                // Counts only digits that fit after the change start; at position 14 at most 2
                // count.
                if(changeTmp.length() > (MASK_LENGTH - changePos)) {
                    changeTmp = changeTmp.substring(0, (MASK_LENGTH - changePos));
                }

                int changeLengthBeforeMask = changeTmp.length();

                String maskedValue = applyMask(change.getControlNewText());
                change.setText(maskedValue);
                change.setRange(0, change.getControlText().length());

                if(changeLengthBeforeMask > 0) {
                    // Typing "5" at position 2 of "01" gives "01.5" and a caret at 2 + 1 + 1 = 4,
                    // right after the 5. Deletions leave the caret where the change put it.
                    int caretPos = changePos + changeLengthBeforeMask + (int) countDelimiters(changePos, changePos + changeLengthBeforeMask - 1);
                    if(caretPos > maskedValue.length()) {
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
