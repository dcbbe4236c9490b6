/*
 * Common base for search filters, holding an id, a label and the target table, class and field
 * names; JsonIgnore keeps the label and class fields out of JSON.
 */
package ru.dalmenix.granvur.model.filters;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public abstract class SearchFilter {

    protected String tid;
    @JsonIgnore
    protected String displayName;
    /**
     * Every filter starts enabled.
     */
    protected boolean useFilter = true;
    protected String searchTableName;
    @JsonIgnore
    protected Class<?> searchClass;
    protected String searchTableField;
    @JsonIgnore
    protected String searchClassField;
}
