/*
 * Builds the state for a personal card screen: observable classifier lists, the person view model
 * created from them, and the person's position in a list of employee ids for moving between cards.
 * The constructor fills the classifier properties first and passes that same map to
 * PersonViewModel, so later setClassifier calls change lists it also sees.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.model.dto.PersonDto;

public class PersonalCardViewModel {

    private final Map<String, ObjectProperty<ObservableList<ListItemDto>>> classifiers;
    private final PersonViewModel personViewModel;
    /**
     * Ids of the employees the card can step through; may be null.
     */
    private List<Integer> employeesList;
    /**
     * Index of the current person in employeesList, or -1 when it is not known.
     */
    private int employeesListIndex = -1;

    public PersonalCardViewModel(PersonDto person,
                                 List<PCPersonChangesDto> personChanges,
                                 Map<String, List<ListItemDto>> classifiers,
                                 List<PCKwrangeDto> kwrange,
                                 List<PCKpostKokpdtrDto> kpostKokpdtr,
                                 List<Integer> employeesList) {
        // Filled before PersonViewModel is built, because that view model receives this same map.
        this.classifiers = new HashMap<>();

        this.setClassifiers(classifiers);

        this.employeesList = employeesList;
        // The person must be non-null; the index stays -1 when the id or list is null, and indexOf
        // also gives -1 when the id is not in the list.
        if (Objects.nonNull(person.getPersId()) && Objects.nonNull(employeesList))
            this.employeesListIndex = employeesList.indexOf(person.getPersId());

        this.personViewModel = new PersonViewModel(person, personChanges, this.classifiers, kwrange, kpostKokpdtr);
    }

    private void setClassifiers(Map<String, List<ListItemDto>> classifiers) {
        if (Objects.isNull(classifiers)) return;

        // Properties are created only when the map is empty, so a later call refreshes values but
        // adds no new keys.
        if (this.classifiers.isEmpty()) {
            classifiers.keySet().forEach(key ->
                    this.classifiers.put(key, new SimpleObjectProperty<>())
            );
        }
        classifiers.keySet().forEach(key ->
                this.setClassifier(key, classifiers.get(key))
        );
    }

    public void setClassifier(final String key, final List<ListItemDto> classifier) {
        if (StringUtils.isBlank(key) || Objects.isNull(classifier)) return;

        ObservableList<ListItemDto> list = FXCollections.observableArrayList();
        // Every list except KVODUD starts with the empty entry, so for KVODUD one of the real
        // items must be chosen.
        if (!key.equals("KVODUD")) list.add(FormsUtil.nullItem);
        list.addAll(classifier);
        this.classifiers.get(key).set(list);
    }

    public void setEmployeesList(List<Integer> employeesList) {
        this.employeesList = employeesList;
    }

    public void setEmployeesListIndex(int employeesListIndex) {
        this.employeesListIndex = employeesListIndex;
    }

    public Map<String, ObjectProperty<ObservableList<ListItemDto>>> getClassifiers() {
        return classifiers;
    }

    public PersonViewModel getPersonViewModel() {
        return personViewModel;
    }

    public List<Integer> getEmployeesList() {
        return employeesList;
    }

    public int getEmployeesListIndex() {
        return employeesListIndex;
    }

}
