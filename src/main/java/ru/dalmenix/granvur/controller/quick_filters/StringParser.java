/*
 * Turns filter text into an exact-equality predicate; every text counts as valid, and no
 * operators, symbols or error messages are supplied.
 */
package ru.dalmenix.granvur.controller.quick_filters;

import java.util.List;
import java.util.function.Predicate;

import org.controlsfx.control.tableview2.filter.parser.Parser;

public class StringParser<T> implements Parser<T> {

    public Predicate<T> parse(String text) {
        // Null cell values never match; a non-String T matches only if its own equals accepts the
        // String.
        return value -> value != null && value.equals(text);
    }

    @Override
    public List<String> operators() {
        return null;
    }

    @Override
    public String getSymbol(String operation) {
        return null;
    }

    @Override
    public boolean isValid(String text) {
        return true;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

}
