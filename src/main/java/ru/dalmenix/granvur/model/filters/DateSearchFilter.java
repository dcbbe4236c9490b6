/*
 * Search filter on a date column: type picks whether the column must be filled, empty or within
 * dateFrom to dateTo, and Jackson reads and writes the dates as day-month-year strings.
 */
package ru.dalmenix.granvur.model.filters;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * NON_NULL drops an unset type or date from JSON output, and the no-argument constructor lets
 * Jackson build an instance before filling it through setters.
 */
@ToString(callSuper = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DateSearchFilter extends SearchFilter implements Cloneable {

    /**
     * STRING shape makes Jackson write the constant name, such as RANGE, rather than its ordinal.
     */
    @Getter
    @Setter
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private ExpressionType type;
    /**
     * Pattern dd-MM-yyyy puts the two-digit day first, then the month, then a four-digit year; a
     * string in any other layout fails to parse.
     */
    @Getter
    @Setter
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate dateFrom;
    @Getter
    @Setter
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate dateTo;

    private DateSearchFilter(String tid,
                             String displayName,
                             String searchTableField) {
        this.tid = tid;
        this.displayName = displayName;
        this.searchTableField = searchTableField;
    }

    public static DateSearchFilter of(String tid,
                                      String displayName,
                                      String searchTableField) {
        return new DateSearchFilter(tid, displayName, searchTableField);
    }

    /**
     * Shallow copy; LocalDate and the enum are immutable, so the copy's dates can be replaced
     * without touching the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ExpressionType getType() {
        return type;
    }

    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public LocalDate getDateTo() {
        return dateTo;
    }

    /**
     * Three date tests, each with a Russian label returned by getName; only RANGE relates to the
     * two date fields.
     */
    public enum ExpressionType {
        NOT_NULL("ЗАПОЛНЕНО"),
        NULL("НЕ ЗАПОЛНЕНО"),
        RANGE("ДИАПАЗОН");

        private final String name;

        ExpressionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
