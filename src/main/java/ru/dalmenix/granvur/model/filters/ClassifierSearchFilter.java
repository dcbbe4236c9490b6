/*
 * Search filter matching a column against values picked from a classifier table; of fills the
 * naming and table fields, while the chosen values and the showNulls flag are set afterwards
 * through setters.
 */
package ru.dalmenix.granvur.model.filters;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@NoArgsConstructor
public class ClassifierSearchFilter extends SearchFilter implements Cloneable {

    /**
     * Setter comes from Lombok, the getter is written by hand below.
     */
    @Setter
    private String classifierTableName;
    /**
     * Shared, not copied, by clone: a copy and its source hold the same list, so adding to it
     * through one changes both.
     */
    @Getter
    @Setter
    private List<Object> values;
    /**
     * Primitive, so it defaults to false when never set.
     */
    @Getter
    @Setter
    private boolean showNulls;

    /**
     * Unlike the boolean and date filters, this one also sets searchTableName.
     */
    private ClassifierSearchFilter(String tid,
                                   String displayName,
                                   String classifierTableName,
                                   String searchTableName,
                                   String searchTableField) {
        this.tid = tid;
        this.displayName = displayName;
        this.classifierTableName = classifierTableName;
        this.searchTableName = searchTableName;
        this.searchTableField = searchTableField;
    }

    public static ClassifierSearchFilter of(String tid,
                                            String displayName,
                                            String classifierTableName,
                                            String searchTableName,
                                            String searchTableField) {
        return new ClassifierSearchFilter(tid, displayName, classifierTableName, searchTableName, searchTableField);
    }

    /**
     * Shallow copy, so the values list is shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getClassifierTableName() {
        return classifierTableName;
    }
}
