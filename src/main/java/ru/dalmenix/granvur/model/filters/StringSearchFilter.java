/*
 * Search filter on a text column: type chooses the comparison, value holds the text and
 * caseSensitive says whether letter case counts; of sets the naming and table fields, and the rest
 * arrives through setters or JSON.
 */
package ru.dalmenix.granvur.model.filters;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * NON_NULL leaves an unset type or value out of the JSON; caseSensitive is primitive, so it is
 * always written.
 */
@ToString(callSuper = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StringSearchFilter extends SearchFilter implements Cloneable {

    /**
     * STRING shape makes Jackson write the constant name, such as BEGINS_WITH, rather than its
     * ordinal.
     */
    @Getter
    @Setter
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private ExpressionType type;
    @Getter
    @Setter
    private String value;
    /**
     * Primitive, so it defaults to false when never set.
     */
    @Getter
    @Setter
    private boolean caseSensitive;

    /**
     * Takes the table name too, like the classifier filter and unlike the date and boolean ones.
     */
    private StringSearchFilter(String tid,
                               String displayName,
                               String searchTableName,
                               String searchTableField) {
        this.tid = tid;
        this.searchTableName = searchTableName;
        this.displayName = displayName;
        this.searchTableField = searchTableField;
    }

    public static StringSearchFilter of(String tid,
                                        String displayName,
                                        String searchTableName,
                                        String searchTableField) {
        return new StringSearchFilter(tid, displayName, searchTableName, searchTableField);
    }

    /**
     * Shallow copy; every field here is a String, an enum or a primitive, so a copy can be changed
     * apart from its source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ExpressionType getType() {
        return type;
    }

    /**
     * Eight comparisons, each with a Russian label returned by getName; NOT_NULL and NULL test
     * only whether the column is filled.
     */
    public enum ExpressionType {
        CONTAINS("СОДЕРЖИТ"),
        NOT_CONTAINS("НЕ СОДЕРЖИТ"),
        BEGINS_WITH("НАЧИНАЕТСЯ С"),
        ENDS_WITH("ЗАКАНЧИВАЕТСЯ НА"),
        EQUALS("РАВНО"),
        NOT_EQUALS("НЕ РАВНО"),
        NOT_NULL("ЗАПОЛНЕНО"),
        NULL("НЕ ЗАПОЛНЕНО");

        private final String name;

        ExpressionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
