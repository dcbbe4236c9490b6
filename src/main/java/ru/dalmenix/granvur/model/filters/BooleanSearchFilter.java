/*
 * Search filter holding a Boolean value; the factory of sets the identifying and column fields
 * inherited from SearchFilter, and clone gives a copy whose value can be set independently.
 */
package ru.dalmenix.granvur.model.filters;

import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString(callSuper = true)
@NoArgsConstructor
public class BooleanSearchFilter extends SearchFilter implements Cloneable {

    /**
     * Boxed, so it stays null until setValue is called, besides true and false.
     */
    private Boolean value;

    private BooleanSearchFilter(String tid,
                                String displayName,
                                String searchTableField) {
        this.tid = tid;
        this.displayName = displayName;
        this.searchTableField = searchTableField;
    }

    public static BooleanSearchFilter of(String tid,
                                         String displayName,
                                         String searchTableField) {
        return new BooleanSearchFilter(tid, displayName, searchTableField);
    }

    /**
     * Object.clone makes a shallow field-by-field copy; it succeeds because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(final Boolean value) {
        this.value = value;
    }
}
