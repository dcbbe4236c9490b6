/*
 * Builds and runs JPA Criteria queries over the EmployeesListItem entity for a filterable,
 * sortable, paged employee list, its counters and lists of persId values. Every public method
 * creates a fresh query and root, then passes them through getPredicates. That method turns each
 * active SearchFilter into one predicate, and the predicates are joined with AND. Filters that
 * point at a separate search class become correlated EXISTS subqueries keyed on persId. Ordering
 * comes from setOrderBy, and counts are read back through executeCounterQuery. No state is kept
 * between calls except the injected EntityManager.
 */
package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.EmployeesListItem;
import ru.dalmenix.granvur.model.enums.PersonGender;
import ru.dalmenix.granvur.model.filters.BooleanSearchFilter;
import ru.dalmenix.granvur.model.filters.ClassifierSearchFilter;
import ru.dalmenix.granvur.model.filters.DateSearchFilter;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;

@Repository
@Slf4j
public class EmployeesListRepository {

    /**
     * Container-managed EntityManager used by every query method; each method takes a new
     * CriteriaBuilder from it and builds its query from scratch.
     */
    @PersistenceContext
    private EntityManager em;

    /**
     * Returns one Object[] per matching row, holding the values of classFields in the given order;
     * for example classFields [fam, im] gives rows of the form [fam value, im value]. Filters are
     * ANDed, sorting defaults to fam, im, otch ascending, and a null offset or limit leaves that
     * side of paging open.
     */
    public List<Object[]> getEmployeesList(List<String> classFields, List<SearchFilter> filters,
                                           String classSortField, Boolean sortAsc, Integer offset, Integer limit) {
        // A multiselect needs at least one selection, so a null or empty field list fails with a
        // RuntimeException before any query is built.
        if (Objects.isNull(classFields) || classFields.isEmpty()) {
            throw new RuntimeException("Не указаны названия полей для выбора значений в картотеку работников");
        }

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        // Selection, filters and ordering each set a separate clause of the same query, all
        // resolved against the same root.
        setSelectionList(query, root, classFields);
        setPredicates(cb, query, root, filters);
        setOrderBy(cb, query, root, classSortField, sortAsc);

        TypedQuery<Object[]> typedQuery = em.createQuery(query);
        if (Objects.nonNull(offset)) {
            typedQuery.setFirstResult(offset);
        }
        if (Objects.nonNull(limit)) {
            typedQuery.setMaxResults(limit);
        }

        return typedQuery.getResultList();
    }

    /**
     * Each name must be an attribute of EmployeesListItem; root.get throws
     * IllegalArgumentException for an unknown name.
     */
    private void setSelectionList(CriteriaQuery<Object[]> query, Root<EmployeesListItem> root, List<String> classFields) {
        if (Objects.isNull(query) || Objects.isNull(root) || Objects.isNull(classFields)) {
            return;
        }

        List<Selection<?>> selectionList = new ArrayList<>();
        classFields.forEach(field -> selectionList.add(root.get(field)));
        query.multiselect(selectionList);
    }

    /**
     * Leaves the query without a WHERE clause when no filter produces a predicate, rather than
     * adding an empty conjunction.
     */
    private void setPredicates(CriteriaBuilder cb, CriteriaQuery<Object[]> query, Root<EmployeesListItem> root,
                               List<SearchFilter> filters) {
        if (Objects.isNull(cb) || Objects.isNull(query) || Objects.isNull(root) || Objects.isNull(filters)) {
            return;
        }

        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates) && !predicates.isEmpty()) {
            query.where(cb.and(predicates.toArray(new Predicate[0])));
        }
    }

    /**
     * Converts active filters into predicates by filter type. A filter with isUseFilter false, a
     * subclass not listed here, or one whose helper returns null adds nothing. Returns null only
     * if an argument is null; otherwise it returns a mutable, possibly empty list, which
     * countBoolean later appends to.
     */
    private List<Predicate> getPredicates(CriteriaBuilder cb, CriteriaQuery<Object[]> query, Root<EmployeesListItem> root, List<SearchFilter> filters) {
        if (Objects.isNull(cb) || Objects.isNull(query) || Objects.isNull(root) || Objects.isNull(filters)) {
            return null;
        }

        List<Predicate> predicates = new ArrayList<>();
        for (SearchFilter filter : filters) {
            if (!filter.isUseFilter()) {
                continue;
            }

            String clsField = filter.getSearchClassField();

            Predicate predicate = null;
            if (filter instanceof final StringSearchFilter stringFilter) {
                predicate = getStringFilterPredicate(cb, query, root, stringFilter);
            } else if (filter instanceof final DateSearchFilter dateFilter) {
                predicate = getDateFilterPredicate(cb, root, dateFilter);
            } else if (filter instanceof final BooleanSearchFilter booleanFilter) {
                // For the gender field the boolean is mapped onto the enum: true matches
                // PersonGender.M and false matches PersonGender.F. Every other field is compared
                // to the boolean directly.
                if (clsField.equals("gender")) {
                    predicate = cb.equal(root.get(clsField), booleanFilter.getValue() ? PersonGender.M : PersonGender.F);
                } else {
                    predicate = cb.equal(root.get(clsField), booleanFilter.getValue());
                }
            } else if (filter instanceof final ClassifierSearchFilter classifierFilter) {
                predicate = getClassifierFilterPredicate(cb, query, root, classifierFilter);
            }

            if (Objects.nonNull(predicate)) {
                predicates.add(predicate);
            }
        }

        return predicates;
    }

    /**
     * With a search class, the filter is checked against rows of that class joined by persId
     * through a correlated subquery; without one, it applies to the root's own field. In both
     * branches showNulls takes precedence over values. When showNulls is false and values are null
     * or empty, the method returns null, so the filter has no effect.
     */
    private Predicate getClassifierFilterPredicate(CriteriaBuilder cb, CriteriaQuery<Object[]> query,
                                                   Root<EmployeesListItem> root, ClassifierSearchFilter filter) {
        if (Objects.isNull(cb) || Objects.isNull(query) || Objects.isNull(root)
                || Objects.isNull(filter) || StringUtils.isBlank(filter.getSearchClassField())) {
            return null;
        }

        String clsField = filter.getSearchClassField();
        Predicate predicate = null;
        if (Objects.nonNull(filter.getSearchClass())) {
            if (filter.isShowNulls()) {
                // persons that have no row in the search class at all
                Subquery<Integer> subQuery = query.subquery(Integer.class);
                Root<?> subRoot = subQuery.from(filter.getSearchClass());
                Predicate joinPredicate = cb.equal(root.get("persId"), subRoot.get("persId"));
                subQuery.select(cb.literal(1)).where(joinPredicate);

                predicate = cb.exists(subQuery).not();
            } else if (Objects.nonNull(filter.getValues()) && !filter.getValues().isEmpty()) {
                // Keeps a person when at least one search-class row with the same persId has the
                // field in values; for example, values [3, 7] keep persons with any row holding 3
                // or 7.
                Subquery<Integer> subQuery = query.subquery(Integer.class);
                Root<?> subRoot = subQuery.from(filter.getSearchClass());
                Predicate joinPredicate = cb.equal(root.get("persId"), subRoot.get("persId"));
                Predicate inPredicate = subRoot.get(clsField).in(filter.getValues());
                predicate = cb.and(joinPredicate, inPredicate);
                subQuery.select(cb.literal(1)).where(predicate);

                predicate = cb.exists(subQuery);
            }
        } else {
            if (filter.isShowNulls()) {
                // Without a search class, showNulls keeps only rows whose own field is null.
                predicate = cb.isNull(root.get(clsField));
            } else if (Objects.nonNull(filter.getValues()) && !filter.getValues().isEmpty()) {
                predicate = root.get(clsField).in(filter.getValues());
            }
        }

        return predicate;
    }

    /**
     * Returns null, meaning no restriction, when the type or field is missing or when a RANGE has
     * neither bound.
     */
    private Predicate getDateFilterPredicate(CriteriaBuilder cb, Root<EmployeesListItem> root, DateSearchFilter filter) {
        if (Objects.isNull(cb) || Objects.isNull(root) || Objects.isNull(filter) || Objects.isNull(filter.getType())) {
            return null;
        }

        String clsField = filter.getSearchClassField();
        if (StringUtils.isBlank(clsField)) {
            return null;
        }

        Predicate predicate = null;
        switch (filter.getType()) {
            case NOT_NULL -> predicate = cb.isNotNull(root.get(clsField));
            case NULL -> predicate = cb.isNull(root.get(clsField));
            // Both bounds are inclusive. With both set it uses between; with only one set, only
            // that side is applied.
            case RANGE -> {
                if (Objects.nonNull(filter.getDateFrom()) && Objects.nonNull(filter.getDateTo())) {
                    predicate = cb.between(root.get(clsField), filter.getDateFrom(), filter.getDateTo());
                } else if (Objects.nonNull(filter.getDateFrom())) {
                    predicate = cb.greaterThanOrEqualTo(root.get(clsField), filter.getDateFrom());
                } else if (Objects.nonNull(filter.getDateTo())) {
                    predicate = cb.lessThanOrEqualTo(root.get(clsField), filter.getDateTo());
                }
            }
        }

        return predicate;
    }

    /**
     * Builds the comparison on the search-class root when one is set and later wraps it in a
     * correlated EXISTS on persId; otherwise it compares the root's own field. A null value makes
     * every comparison type except NULL and NOT_NULL produce no predicate.
     */
    private Predicate getStringFilterPredicate(CriteriaBuilder cb, CriteriaQuery<Object[]> query
            , Root<EmployeesListItem> root, StringSearchFilter filter) {
        if (Objects.isNull(cb) || Objects.isNull(query) || Objects.isNull(root) || Objects.isNull(filter.getType())) {
            return null;
        }

        String clsField = filter.getSearchClassField();
        if (StringUtils.isBlank(clsField)) {
            return null;
        }

        Predicate predicate = null;
        Subquery<Integer> subQuery = null;
        Root<?> subRoot = null;

        if (Objects.nonNull(filter.getSearchClass())) {
            subQuery = query.subquery(Integer.class);
            subRoot = subQuery.from(filter.getSearchClass());
        }

        Root<?> queryRoot = Objects.nonNull(subRoot) ? subRoot : root;
        String value = filter.getValue();
        // The field's Java type decides whether lower can be applied to the column directly or the
        // column must first be cast to String with as(String.class).
        Class<?> clsFieldType = queryRoot.get(clsField).getJavaType();
        switch (filter.getType()) {
            // Case-insensitive mode lowers both the column and the value; for example, value "AbC"
            // becomes the pattern "%abc%".
            case CONTAINS -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.like(queryRoot.get(clsField), "%" + value + "%");
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField)), "%" + value.toLowerCase() + "%");
                        } else {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField).as(String.class)), "%" + value.toLowerCase() + "%");
                        }
                    }
                }
            }
            // With a search class the negation sits inside the EXISTS, so a person is kept when at
            // least one of their rows does not contain the value.
            case NOT_CONTAINS -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.notLike(queryRoot.get(clsField), "%" + value + "%");
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.notLike(cb.lower(queryRoot.get(clsField)), "%" + value.toLowerCase() + "%");
                        } else {
                            predicate = cb.notLike(cb.lower(queryRoot.get(clsField).as(String.class)), "%" + value.toLowerCase() + "%");
                        }
                    }
                }
            }
            // BEGINS_WITH puts the wildcard only at the end and ENDS_WITH only at the start; for
            // example, value "ab" gives "ab%" and "%ab" respectively.
            case BEGINS_WITH -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.like(queryRoot.get(clsField), value + "%");
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField)), value.toLowerCase() + "%");
                        } else {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField).as(String.class)), value.toLowerCase() + "%");
                        }
                    }
                }
            }
            case ENDS_WITH -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.like(queryRoot.get(clsField), "%" + value);
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField)), "%" + value.toLowerCase());
                        } else {
                            predicate = cb.like(cb.lower(queryRoot.get(clsField).as(String.class)), "%" + value.toLowerCase());
                        }
                    }
                }
            }
            // EQUALS and NOT_EQUALS compare without wildcards; in case-insensitive mode a
            // non-String field is compared by its lowered String form.
            case EQUALS -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.equal(queryRoot.get(clsField), value);
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.equal(cb.lower(queryRoot.get(clsField)), value.toLowerCase());
                        } else {
                            predicate = cb.equal(cb.lower(queryRoot.get(clsField).as(String.class)), value.toLowerCase());
                        }
                    }
                }
            }
            case NOT_EQUALS -> {
                if (Objects.nonNull(value)) {
                    if (filter.isCaseSensitive()) {
                        predicate = cb.notEqual(queryRoot.get(clsField), value);
                    } else {
                        if (clsFieldType.equals(String.class)) {
                            predicate = cb.notEqual(cb.lower(queryRoot.get(clsField)), value.toLowerCase());
                        } else {
                            predicate = cb.notEqual(cb.lower(queryRoot.get(clsField).as(String.class)), value.toLowerCase());
                        }
                    }
                }
            }
            // For text fields an empty string counts the same as NULL for both NOT_NULL and NULL.
            case NOT_NULL -> predicate = clsFieldType.equals(String.class)
                    ? cb.and(cb.isNotNull(queryRoot.get(clsField)), cb.notEqual(queryRoot.get(clsField), ""))
                    : cb.isNotNull(queryRoot.get(clsField));
            case NULL -> predicate = clsFieldType.equals(String.class)
                    ? cb.or(cb.isNull(queryRoot.get(clsField)), cb.equal(queryRoot.get(clsField), ""))
                    : cb.isNull(queryRoot.get(clsField));
        }

        // The join and the comparison together form the subquery's WHERE, so the root row passes
        // when any search-class row with its persId satisfies the condition.
        if (Objects.nonNull(subRoot) && Objects.nonNull(predicate)) {
            Predicate joinPredicate = cb.equal(root.get("persId"), subRoot.get("persId"));
            predicate = cb.and(joinPredicate, predicate);
            subQuery.select(cb.literal(1)).where(predicate);
            predicate = cb.exists(subQuery);

            // a person without any row in the search class also counts as empty
            if (filter.getType().equals(StringSearchFilter.ExpressionType.NULL)) {
                // A separate subquery is needed because the first one only inspects rows that
                // exist; this one finds persons with no row at all, and the two are combined with
                // OR.
                Subquery<Integer> nullSubQuery = query.subquery(Integer.class);
                Predicate nullJoinPredicate = cb.equal(root.get("persId"),
                        nullSubQuery.from(filter.getSearchClass()).get("persId"));
                nullSubQuery.select(cb.literal(1)).where(nullJoinPredicate);
                predicate = cb.or(predicate, cb.exists(nullSubQuery).not());
            }
        }

        return predicate;
    }

    /**
     * Only Boolean.FALSE gives descending order; null and TRUE both sort ascending. A blank sort
     * field falls back to fam, im, otch ascending, so every query passed here gets an ORDER BY.
     */
    private void setOrderBy(CriteriaBuilder cb, CriteriaQuery<Object[]> query, Root<EmployeesListItem> root,
                            String classSortField, Boolean sortAsc) {
        if (Objects.isNull(cb) || Objects.isNull(query) || Objects.isNull(root)) {
            return;
        }

        if (StringUtils.isNotBlank(classSortField)) {
            if (Boolean.FALSE.equals(sortAsc)) {
                query.orderBy(cb.desc(root.get(classSortField)));
            } else {
                query.orderBy(cb.asc(root.get(classSortField)));
            }
        } else {
            query.orderBy(cb.asc(root.get("fam")), cb.asc(root.get("im")), cb.asc(root.get("otch")));
        }
    }

    /**
     * Counts the EmployeesListItem rows that pass the filters. An empty predicate list still sets
     * a WHERE with an empty conjunction, which restricts nothing, while a null filters list leaves
     * the WHERE off.
     */
    public int count(List<SearchFilter> filters) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        List<Selection<?>> selectionList = new ArrayList<>();
        selectionList.add(cb.count(root));
        query.multiselect(selectionList);
        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates)) {
            query.where(cb.and(predicates.toArray(new Predicate[0])));
        }

        return executeCounterQuery(query);
    }

    /**
     * Each of these counters passes a fixed attribute name to countNotNull or countBoolean,
     * together with the same filters used for the list.
     */
    public int countByFioIsNotNull(List<SearchFilter> filters) {
        return countNotNull("fio", filters);
    }

    public int countBywDendIsNotNull(List<SearchFilter> filters) {
        return countNotNull("wDend", filters);
    }

    public int countByWuchet2IsWork(boolean wuchet2IsWork, List<SearchFilter> filters) {
        return countBoolean("wuchet2IsWork", wuchet2IsWork, filters);
    }

    public int countByWuchet1IsNotNull(List<SearchFilter> filters) {
        return countNotNull("wuchet1", filters);
    }

    public int countByOutDateIsNotNull(List<SearchFilter> filters) {
        return countNotNull("outDate", filters);
    }

    public int countByDismissalDateIsNotNull(List<SearchFilter> filters) {
        return countNotNull("dismissalDate", filters);
    }

    /**
     * COUNT over a field path skips null values, so the result is the number of filtered rows
     * where that field is not null. A blank field name returns 0 without querying.
     */
    private int countNotNull(String classField, List<SearchFilter> filters) {
        if (StringUtils.isBlank(classField)) {
            return 0;
        }

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        List<Selection<?>> selectionList = new ArrayList<>();
        selectionList.add(cb.count(root.get(classField)));
        query.multiselect(selectionList);
        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates) && !predicates.isEmpty()) {
            query.where(cb.and(predicates.toArray(new Predicate[0])));
        }

        return executeCounterQuery(query);
    }

    private int countBoolean(String classField, boolean value, List<SearchFilter> filters) {
        if (StringUtils.isBlank(classField)) {
            return 0;
        }

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        List<Selection<?>> selectionList = new ArrayList<>();
        selectionList.add(cb.count(root.get(classField)));
        query.multiselect(selectionList);

        // The equality is appended after the filter predicates, so the count covers filtered rows
        // whose field equals value. List.of is used only when getPredicates returned null, because
        // its normal result is already a mutable ArrayList.
        Predicate predicate = cb.equal(root.get(classField), value);
        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates)) {
            predicates.add(predicate);
        } else {
            predicates = List.of(predicate);
        }

        query.where(cb.and(predicates.toArray(new Predicate[0])));

        return executeCounterQuery(query);
    }

    /**
     * Reads the first column of the first row, which for a count query is a Long, and returns 0
     * when no row comes back. intValue keeps only the low 32 bits of the long.
     */
    private int executeCounterQuery(CriteriaQuery<Object[]> query) {
        Long counter = (long) 0;

        TypedQuery<Object[]> typedQuery = em.createQuery(query);
        List<Object[]> result = typedQuery.getResultList();
        if (Objects.nonNull(result) && !result.isEmpty()) {
            counter = (long) result.get(0)[0];
        }

        return counter.intValue();
    }


    /**
     * Returns the persId of each row that passes the filters, unordered, with each first column
     * cast to Integer.
     */
    public List<Integer> getPersIdList(List<SearchFilter> filters) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        query.select(root.get("persId"));
        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates) && !predicates.isEmpty()) {
            query.where(cb.and(predicates.toArray(new Predicate[0])));
        }

        TypedQuery<Object[]> typedQuery = em.createQuery(query);
        List<Object[]> result = typedQuery.getResultList();

        return result.stream()
                .map(i -> (Integer) i[0])
                .toList();
    }

    /**
     * Adds setOrderBy to the unsorted overload, so the ids follow the same order as
     * getEmployeesList called with the same filters and sort arguments.
     */
    public List<Integer> getPersIdList(List<SearchFilter> filters, String classSortField, Boolean sortAsc) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Object[]> query = cb.createQuery(Object[].class);
        Root<EmployeesListItem> root = query.from(EmployeesListItem.class);
        query.select(root.get("persId"));
        List<Predicate> predicates = getPredicates(cb, query, root, filters);
        if (Objects.nonNull(predicates) && !predicates.isEmpty()) {
            query.where(cb.and(predicates.toArray(new Predicate[0])));
        }
        setOrderBy(cb, query, root, classSortField, sortAsc);

        TypedQuery<Object[]> typedQuery = em.createQuery(query);
        List<Object[]> result = typedQuery.getResultList();

        return result.stream()
                .map(i -> (Integer) i[0])
                .toList();
    }
}
