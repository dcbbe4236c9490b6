/*
 * Filter carrying only a display label, made through of; it sets no table or field.
 */
package ru.dalmenix.granvur.model.filters;

public class SearchFilterGroup extends SearchFilter {

    private SearchFilterGroup(String displayName) {
        this.displayName = displayName;
    }

    public static SearchFilterGroup of(String displayName) {
        return new SearchFilterGroup(displayName);
    }
}
