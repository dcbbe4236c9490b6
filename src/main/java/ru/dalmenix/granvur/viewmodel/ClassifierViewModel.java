/*
 * Holds one classifier table for a JavaFX view: its KlData metadata, per-field metadata keyed by
 * field name, and the rows as maps from field name to value in an observable list. Display name,
 * table name, edit status and default sort all come from the KlData object. A sort field or
 * direction set by the view overrides the default only while it is set. Rows are looked up by the
 * value in the key field, which is found from the field metadata and cached once found.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.KlData;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.enums.ClassifierEditStatus;

public class ClassifierViewModel {

    private final KlData classifierMetaData;
    private final Map<String, KlFldDto> fieldsMetaData;
    private ObservableList<Map<String, Object>> tableRowsData;

    // имя ключевого поля, определяется при первом вызове геттера
    private String keyFieldName;

    // поля для хранения данных по полю сортировки, формируются при вызове сеттеров/геттеров
    private String sortFieldName; // имя поля сортировки
    private Boolean sortAsc; // признак ASC/DESC - сортировка по возрастанию/убыванию

    public ClassifierViewModel(final KlData classifierMetaData,
                               final Map<String, KlFldDto> fieldsMetaData,
                               final List<Map<String, Object>> tableRowsData) {
        this.classifierMetaData = classifierMetaData;
        this.fieldsMetaData = fieldsMetaData;
        // The given rows are copied into a new observable list, so later changes to the caller's
        // list are not seen here.
        this.tableRowsData = FXCollections.observableArrayList(tableRowsData);
    }

    public String getClassifierName() {
        return classifierMetaData.getDispName();
    }

    public String getTableName() {
        return classifierMetaData.getKlName();
    }

    public ClassifierEditStatus getEditStatus() {
        return classifierMetaData.getIsEdit();
    }

    public String getSortFieldName() {
        // A blank sort field (null, empty or whitespace) falls back to the classifier's default
        // sort from metadata.
        return StringUtils.isBlank(sortFieldName) ? classifierMetaData.getHandSort() : sortFieldName;
    }

    public Boolean getSortAsc() {
        // With no direction set, sorting is ascending.
        return Objects.isNull(sortAsc) ? true : sortAsc;
    }

    public String getKeyFieldName() {
        if (StringUtils.isNotBlank(keyFieldName))
            return keyFieldName;
        // Takes the first field flagged as key in the map's iteration order; if none is flagged,
        // the name stays null and the scan repeats on the next call.
        Optional<KlFldDto> keyField = fieldsMetaData.values().stream().filter(KlFldDto::getIsKey).findFirst();
        keyField.ifPresent(klFldDto -> keyFieldName = klFldDto.getFldName());
        return keyFieldName;
    }

    public Map<String, Object> getTableRowDataById(final Integer id) {
        if (Objects.isNull(id))
            return null;
        String keyName = getKeyFieldName();
        // Rows match only where the key value equals the Integer id, e.g. id 5 matches a row whose
        // key holds Integer 5; with no match or no key field the result is null.
        Optional<Map<String, Object>> rowData = tableRowsData.stream().filter(stringObjectMap ->
                id.equals(stringObjectMap.get(keyName))).findFirst();
        return rowData.orElse(null);
    }

    public void updateTableRowsData(final List<Map<String, Object>> tableRowsData) {
        // Refills the same list instance, so views bound to getTableRowsData see the new rows;
        // setTableRowsData instead swaps the instance.
        this.tableRowsData.clear();
        this.tableRowsData.addAll(tableRowsData);
    }

    public KlData getClassifierMetaData() {
        return classifierMetaData;
    }

    public Map<String, KlFldDto> getFieldsMetaData() {
        return fieldsMetaData;
    }

    public ObservableList<Map<String, Object>> getTableRowsData() {
        return tableRowsData;
    }

    public void setTableRowsData(final ObservableList<Map<String, Object>> tableRowsData) {
        this.tableRowsData = tableRowsData;
    }

    public void setKeyFieldName(final String keyFieldName) {
        this.keyFieldName = keyFieldName;
    }

    public void setSortFieldName(final String sortFieldName) {
        this.sortFieldName = sortFieldName;
    }

    public void setSortAsc(final Boolean sortAsc) {
        this.sortAsc = sortAsc;
    }
}
