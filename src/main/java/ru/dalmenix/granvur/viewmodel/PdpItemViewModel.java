/*
 * Holds the editable state of one item being edited on a form, keeping the DTO's classifier ids as
 * selected list items, its flag as a property and its conditions as an observable list. The
 * constructor first builds the observable classifier lists and only then loads the DTO, because
 * selecting the current items looks them up in those lists. setPdpItemToViewModel copies the DTO
 * into the properties and records a CRC32 of its text form. getPdpItemFromViewModel writes the
 * properties back into that same DTO. Each property that gets a classifier value is also recorded
 * against its classifier name, and the get/update selection methods use that reverse map.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.zip.CRC32;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;

public class PdpItemViewModel {

    /**
     * Points at the caller's map rather than a copy, so setClassifier's put also changes the map
     * the caller and pdpCondViewModel hold.
     */
    private Map<String, List<ListItemDto>> classifiers;
    /**
     * Per classifier name, the list the view shows: the empty entry FormsUtil.nullItem first, then
     * the classifier's items.
     */
    private final Map<String, ObjectProperty<ObservableList<ListItemDto>>> classifiersObservable;

    /**
     * Each property's list is backed by the caller's list, not copied, so changes to either show
     * in the other.
     */
    private final Map<Integer, ObjectProperty<ObservableList<String>>> kpost;

    private final ObjectProperty<ListItemDto> okved = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> okpdtr = new SimpleObjectProperty<>();
    private final BooleanProperty wuchet2Note1 = new SimpleBooleanProperty();

    private final ObservableList<TpdpCondDto> pdpConds;

    /**
     * Reverse lookup from a selection property to its classifier name, filled by
     * setClassifierValue; only KOKVED and KOKPDTR are registered here.
     */
    private final Map<ObjectProperty<ListItemDto>, String> propertyToClassifier;

    private TpdpDto pdpItem;

    private final BooleanProperty pdpCondsChanged;

    private final PdpConditionViewModel pdpCondViewModel;

    /**
     * Checksum taken when the DTO is loaded, before getPdpItemFromViewModel writes edits back into
     * the same object.
     */
    private long pdpItemCRC32;

    public PdpItemViewModel(TpdpDto pdpItem, Map<String, List<ListItemDto>> classifiers, Map<Integer, List<String>> kpost) {
        this.classifiersObservable = new HashMap<>();
        this.kpost = new HashMap<>();
        this.pdpConds = FXCollections.observableArrayList();
        this.propertyToClassifier = new HashMap<>();
        this.pdpCondsChanged = new SimpleBooleanProperty();

        // Must come before setPdpItemToViewModel: if no observable list exists for KOKVED or
        // KOKPDTR, setClassifierValue returns early and leaves that selection unset.
        this.setClassifiers(classifiers);
        this.setKpost(kpost);
        this.pdpCondViewModel = new PdpConditionViewModel(classifiers);

        this.setPdpItemToViewModel(pdpItem);
    }

    public void setPdpItemToViewModel(TpdpDto pdpItem) {
        // A null DTO keeps whatever item was loaded before.
        if (Objects.isNull(pdpItem)) return;

        this.pdpItem = pdpItem;
        this.setClassifierValue("KOKVED", this.pdpItem.getKokvedId(), this.okved);
        this.setClassifierValue("KOKPDTR", this.pdpItem.getKokpdtrId(), this.okpdtr);
        this.wuchet2Note1.set(this.pdpItem.getWuchet2Note1());
        // The list is cleared and refilled in place, so views bound to it see the new conditions
        // without rebinding.
        this.pdpConds.clear();
        this.pdpConds.addAll(this.pdpItem.getTpdpConds());
        this.pdpItemCRC32 = this.calculatePdpItemCRC32(pdpItem);
    }

    public TpdpDto getPdpItemFromViewModel() {
        if (Objects.isNull(this.pdpItem)) return null;

        // For a selected name such as "01.11 Growing crops", the text before the first space,
        // "01.11", becomes the code and the rest, "Growing crops", becomes the name.
        int    index;
        // Item names are "<code> <name>"
        if (Objects.nonNull(okved.get()) && Objects.nonNull(okved.get().id())) {
            this.pdpItem.setKokvedId(this.okved.get().id());
            index = this.okved.get().name().indexOf(" ");
            this.pdpItem.setOkvedCode(this.okved.get().name().substring(0, index));
            this.pdpItem.setOkvedName(this.okved.get().name().substring(index + 1));
        } else {
            this.pdpItem.setKokvedId(null);
            this.pdpItem.setOkvedCode(null);
            this.pdpItem.setOkvedName(null);
        }
        if (Objects.nonNull(okpdtr.get()) && Objects.nonNull(okpdtr.get().id())) {
            this.pdpItem.setKokpdtrId(this.okpdtr.get().id());
            index = this.okpdtr.get().name().indexOf(" ");
            this.pdpItem.setOkpdtrCode(this.okpdtr.get().name().substring(0, index));
            this.pdpItem.setOkpdtrName(this.okpdtr.get().name().substring(index + 1));
        } else {
            this.pdpItem.setKokpdtrId(null);
            this.pdpItem.setOkpdtrCode(null);
            this.pdpItem.setOkpdtrName(null);
        }
        this.pdpItem.setWuchet2Note1(this.wuchet2Note1.get());
        // The DTO's own condition list is refilled in place from the edited list rather than being
        // replaced.
        this.pdpItem.getTpdpConds().clear();
        this.pdpItem.getTpdpConds().addAll(pdpConds);
        return this.pdpItem;
    }

    private void setClassifiers(Map<String, List<ListItemDto>> classifiers) {
        if (Objects.isNull(classifiers)) return;

        this.classifiers = classifiers;

        // Observable properties are created only on the first call; later calls refresh only the
        // keys that already exist.
        if (classifiersObservable.isEmpty()) {
            classifiers.keySet().forEach(key ->
                    classifiersObservable.put(key, new SimpleObjectProperty<>())
            );
        }
        classifiersObservable.keySet().forEach(key ->
                this.setClassifier(key, classifiers.get(key))
        );
    }

    public void setClassifier(final String key, final List<ListItemDto> classifier) {
        if (StringUtils.isBlank(key) || Objects.isNull(classifier)) return;

        // These two keys keep a property whose value stays unset, and their lists are not stored
        // here.
        if (key.equals("KWSOST") || key.equals("KWRANGE")) return;

        classifiers.put(key, classifier);
        ObservableList<ListItemDto> list = FXCollections.observableArrayList();
        list.add(FormsUtil.nullItem);
        list.addAll(classifier);
        classifiersObservable.get(key).set(list);
    }

    public void setKpost(Map<Integer, List<String>> classifier) {
        if (Objects.isNull(classifier)) return;

        kpost.clear();
        classifier.keySet().forEach(key ->
                kpost.put(key, new SimpleObjectProperty<>())
        );
        classifier.keySet().forEach(key ->
                kpost.get(key).set(
                        FXCollections.observableList(classifier.get(key))
                )
        );
    }

    private void setClassifierValue(String classifierTableName, Integer id, ObjectProperty<ListItemDto> property) {
        if (StringUtils.isBlank(classifierTableName) ||
                Objects.isNull(classifiersObservable.get(classifierTableName)) ||
                Objects.isNull(property)) return;

        // The first classifier name recorded for a property is kept.
        if (!propertyToClassifier.containsKey(property)) {
            propertyToClassifier.put(property, classifierTableName);
        }
        // Reads the current, possibly filtered, observable list, so an id that filterKokpdtr
        // removed cannot be selected.
        List<ListItemDto> classifier = classifiersObservable.get(classifierTableName).get();
        FormsUtil.setClassifierValueToProperty(classifier, id, property);
    }

    public ListItemDto getClassifierSelectedValue(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) return null;

        // Searches the reverse map by value; a name that was never registered gives null.
        Optional<ObjectProperty<ListItemDto>> property =
                propertyToClassifier.entrySet().stream()
                        .filter(e -> classifierTableName.equals(e.getValue()))
                        .map(Map.Entry::getKey)
                        .findFirst();
        return property.map(ObservableObjectValue::get).orElse(null);
    }

    public void updateClassifierSelectedValue(String classifierTableName, ListItemDto propertyValue) {
        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(propertyValue)) return;

        Optional<ObjectProperty<ListItemDto>> property = propertyToClassifier.entrySet().stream()
                .filter(e -> classifierTableName.equals(e.getValue()))
                .map(Map.Entry::getKey)
                .findFirst();
        if (property.isPresent()) {
            // An item without an id selects the empty entry.
            if (Objects.isNull(propertyValue.id())) {
                property.get().set(FormsUtil.nullItem);
            } else {
                // Matches by id against the list currently shown; if no item has that id, the
                // selection stays unchanged.
                Optional<ListItemDto> listItemDto = classifiersObservable.get(classifierTableName).get().stream()
                        .filter(item -> propertyValue.id().equals(item.id()))
                        .findFirst();
                listItemDto.ifPresent(item -> property.get().set(item));
            }
        }
    }

    /**
     * Rebuilds the KOKPDTR list from the full stored classifier minus the given ids; for ids 1, 2,
     * 3 and used [2] the list becomes the empty entry, 1, 3, and a null argument restores every
     * item.
     */
    public void filterKokpdtr(List<Integer> usedKokpdtrIds) {
        List<ListItemDto> classifier = this.classifiers.get("KOKPDTR");
        ObservableList<ListItemDto> list = FXCollections.observableArrayList();
        list.add(FormsUtil.nullItem);

        if (Objects.isNull(usedKokpdtrIds)) {
            list.addAll(classifier);
        } else {
            list.addAll(
                    classifier.stream()
                            .filter(item -> !usedKokpdtrIds.contains(item.id()))
                            .toList()
            );
        }
        classifiersObservable.get("KOKPDTR").set(list);
    }

    public void addPdpCond(TpdpCondDto pdpCond) {
        if (Objects.isNull(pdpCond)) return;

        // Duplicates are judged by TpdpCondDto's equals, so an equal condition is not added twice.
        if (!pdpConds.contains(pdpCond)) {
            pdpConds.add(pdpCond);
        }
    }

    /**
     * The checksum covers only the bytes of toString() in the platform's default charset, so two
     * DTOs with the same text form get the same value.
     */
    public long calculatePdpItemCRC32(TpdpDto pdpItem) {
        CRC32 crc = new CRC32();
        crc.update(pdpItem.toString().getBytes());

        return crc.getValue();
    }

    public Map<String, List<ListItemDto>> getClassifiers() {
        return classifiers;
    }

    public Map<String, ObjectProperty<ObservableList<ListItemDto>>> getClassifiersObservable() {
        return classifiersObservable;
    }

    public Map<Integer, ObjectProperty<ObservableList<String>>> getKpost() {
        return kpost;
    }

    public ObjectProperty<ListItemDto> getOkved() {
        return okved;
    }

    public ObjectProperty<ListItemDto> getOkpdtr() {
        return okpdtr;
    }

    public BooleanProperty getWuchet2Note1() {
        return wuchet2Note1;
    }

    public ObservableList<TpdpCondDto> getPdpConds() {
        return pdpConds;
    }

    public Map<ObjectProperty<ListItemDto>, String> getPropertyToClassifier() {
        return propertyToClassifier;
    }

    public TpdpDto getPdpItem() {
        return pdpItem;
    }

    public BooleanProperty getPdpCondsChanged() {
        return pdpCondsChanged;
    }

    public PdpConditionViewModel getPdpCondViewModel() {
        return pdpCondViewModel;
    }

    public long getPdpItemCRC32() {
        return pdpItemCRC32;
    }

}
