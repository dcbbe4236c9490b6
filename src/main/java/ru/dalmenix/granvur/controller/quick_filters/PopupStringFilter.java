/*
 * Gives a ControlsFX filtered table column a popup filter that keeps only rows whose cell value
 * equals the typed text. A listener on the inherited text property rebuilds the column predicate
 * through a StringParser on every change. No operations are offered, so the whole text is the
 * value to match.
 */
package ru.dalmenix.granvur.controller.quick_filters;

import java.util.Collections;
import java.util.List;

import org.controlsfx.control.tableview2.FilteredTableColumn;
import org.controlsfx.control.tableview2.filter.parser.Parser;
import org.controlsfx.control.tableview2.filter.popupfilter.PopupFilter;

public class PopupStringFilter<S, T> extends PopupFilter<S, T> {

    private final String filterId;
    /**
     * The same instance is returned by getParser, so the popup and the text listener share one
     * parser.
     */
    private final StringParser<T> stringParser;

    /**************************************************************************
     * Constructors
     *
     **************************************************************************/

    public PopupStringFilter(FilteredTableColumn<S, T> tableColumn, String filterId) {
        super(tableColumn);
        this.filterId = filterId;
        stringParser = new StringParser<>();
        text.addListener((observable, oldValue, newValue) -> {
            // Null or empty text clears the predicate, so every row is shown instead of none.
            if (newValue == null || newValue.isEmpty()) {
                tableColumn.setPredicate(null);
            } else {
                tableColumn.setPredicate(stringParser.parse(newValue));
            }
        });
    }

    /**************************************************************************
     * Methods
     *
     **************************************************************************/

    @Override
    public List<String> getOperations() {
        return Collections.emptyList();
    }

    @Override
    public Parser<T> getParser() {
        return stringParser;
    }

    public String getFilterId() {
        return filterId;
    }

}
