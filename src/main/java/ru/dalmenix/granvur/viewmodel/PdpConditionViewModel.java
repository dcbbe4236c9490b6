/*
 * Binds one TpdpCondDto to a JavaFX form using classifier lists passed in a map. The constructor
 * turns the list under "KWSOST" into check-box items, all unchecked, and the list under "KWRANGE"
 * into choices headed by an entry whose id is null, then loads an empty DTO.
 * setPdpConditionToViewModel copies the DTO into properties and plain fields.
 * getPdpConditionFromViewModel writes the properties back into the same DTO, turning the age text,
 * the selected rank, the checked states and the two sex flags into DTO values. Plain fields such
 * as ageText, wsost and sexName keep the values from the last load and are not changed by writing
 * back.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;

public class PdpConditionViewModel {

    private final Map<String, List<ListItemDto>> classifiers;
    private final ObservableList<FormsUtil.ClassifierTableItem> kwsost = FXCollections.observableArrayList();
    private final ObservableList<ListItemDto> kwrange = FXCollections.observableArrayList();

    private Integer id;
    private Integer tpdpId;
    private final BooleanProperty limited = new SimpleBooleanProperty();
    private final StringProperty age = new SimpleStringProperty();
    private String ageText;
    // выбранное звание
    private final ObjectProperty<ListItemDto> wrange = new SimpleObjectProperty<>();
    // название выбранного звания
    private String wrangeName;
    // список ID выбранных состояний, строковая запись
    private String wsost;
    // список ID выбранных состояний
    private List<Integer> wsostIds;

    // список названий выбранных состояний
    private String wsostNames;

    private final BooleanProperty sexM = new SimpleBooleanProperty();
    private final BooleanProperty sexF = new SimpleBooleanProperty();
    private Short sex;
    private String sexName;

    private TpdpCondDto pdpCond;

    public PdpConditionViewModel(Map<String, List<ListItemDto>> classifiers) {
        // The map must be non-null; a missing key leaves the matching list empty.
        this.classifiers = classifiers;

        if (Objects.nonNull(classifiers.get("KWSOST")))
            setKwsost(classifiers.get("KWSOST"));

        if (Objects.nonNull(classifiers.get("KWRANGE")))
            setKwrange(classifiers.get("KWRANGE"));

        // Loading an empty DTO here means pdpCond is set from construction on, so
        // getPdpConditionFromViewModel returns a DTO from the start.
        setPdpConditionToViewModel(new TpdpCondDto());
    }

    public void setPdpConditionToViewModel(TpdpCondDto pdpCond) {
        if (Objects.isNull(pdpCond))
            return;

        this.pdpCond = pdpCond;

        id = pdpCond.getId();
        tpdpId = pdpCond.getTpdpId();
        limited.set(pdpCond.getLimited());
        // A missing age shows as "0", the same text that getPdpConditionFromViewModel turns back
        // into null.
        age.set(Objects.nonNull(pdpCond.getAge()) ? pdpCond.getAge().toString() : "0");
        ageText = pdpCond.getAgeText();
        FormsUtil.setClassifierValueToProperty(kwrange, pdpCond.getKwrangeId(), wrange);
        wrangeName = pdpCond.getWrangeName();
        wsost = pdpCond.getWsost();
        wsostIds = pdpCond.getWsostIds();
        wsostNames = pdpCond.getWsostNames();
        setSexToViewModel();
    }

    private void setKwsost(final List<ListItemDto> classifier) {
        if (Objects.isNull(classifier))
            return;

        kwsost.clear();
        // Each item keeps the classifier id and name and starts unchecked; getWsostFromViewModel
        // later reads the checked ones.
        kwsost.addAll(
                classifier
                        .stream()
                        .map(item -> new FormsUtil.ClassifierTableItem(item.id(), item.name(), false))
                        .toList()
        );
    }

    private void setKwrange(final List<ListItemDto> classifier) {
        if (Objects.isNull(classifier))
            return;

        kwrange.clear();
        // The leading entry has a null id, so choosing it writes a null rank id and that entry's
        // name to the DTO.
        kwrange.add(new ListItemDto(null, "Независимо от звания"));
        kwrange.addAll(classifier);
    }

    private void setSexToViewModel() {
        sex = pdpCond.getSex();
        sexName = pdpCond.getSexName();
        // No stored sex clears both flags; the switch below maps 0 to both flags, 1 to the first
        // only and 2 to the second only, and any other code leaves the flags unchanged.
        if (Objects.isNull(pdpCond.getSex())) {
            sexM.set(false);
            sexF.set(false);
            return;
        }
        switch (pdpCond.getSex()) {
            case 0 -> {
                sexM.set(true);
                sexF.set(true);
            }
            case 1 -> {
                sexM.set(true);
                sexF.set(false);
            }
            case 2 -> {
                sexM.set(false);
                sexF.set(true);
            }
        }
    }

    public TpdpCondDto getPdpConditionFromViewModel() {
        if (Objects.isNull(pdpCond))
            return null;

        pdpCond.setLimited(limited.get());
        // Blank text and "0" both give null, e.g. "25" gives 25; text that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        pdpCond.setAge(!StringUtils.isBlank(age.get()) && !age.get().equals("0") ? Integer.valueOf(age.get()) : null);
        pdpCond.setAgeText(Objects.nonNull(pdpCond.getAge()) ? pdpCond.getAge().toString() : "Без ограничения");
        // A rank must be selected: wrange is read without a null check, so an empty selection
        // fails here.
        pdpCond.setKwrangeId(wrange.get().id());
        pdpCond.setWrangeName(wrange.get().name());
        // id and tpdpId are never written back; the DTO keeps the values it was loaded with.
        getWsostFromViewModel();
        getSexFromViewModel();

        return pdpCond;
    }

    private void getWsostFromViewModel() {
        // Ids and names are taken from the checked items in list order, with the names joined by
        // ", ".
        pdpCond.setWsostIds(
                kwsost
                        .stream()
                        .filter(FormsUtil.ClassifierTableItem::isChecked)
                        .map(FormsUtil.ClassifierTableItem::getId)
                        .toList()
        );
        pdpCond.setWsostNames(
                kwsost
                        .stream()
                        .filter(FormsUtil.ClassifierTableItem::isChecked)
                        .map(FormsUtil.ClassifierTableItem::getName)
                        .collect(Collectors.joining(", "))
        );
        // Ids are wrapped in dots, e.g. ids 3 and 12 give ".3.12.". With nothing checked, wsost
        // is cleared to null, as for a new condition, while the ids and names become empty.
        if (!pdpCond.getWsostIds().isEmpty()) {
            pdpCond.setWsost("." + pdpCond.getWsostIds().stream().map(Object::toString).collect(Collectors.joining(".")) + ".");
        } else {
            pdpCond.setWsost(null);
        }
    }

    private void getSexFromViewModel() {
        // The inverse of setSexToViewModel: both flags give 0, only the first gives 1, only the
        // second gives 2, and neither gives a null code and a null name.
        if (sexM.get() && sexF.get()) {
            pdpCond.setSex((short) 0);
            pdpCond.setSexName("М и Ж");
        } else if (sexM.get()) {
            pdpCond.setSex((short) 1);
            pdpCond.setSexName("М");
        } else if (sexF.get()) {
            pdpCond.setSex((short) 2);
            pdpCond.setSexName("Ж");
        } else {
            pdpCond.setSex(null);
            pdpCond.setSexName(null);
        }
    }

    public Map<String, List<ListItemDto>> getClassifiers() {
        return classifiers;
    }

    public ObservableList<FormsUtil.ClassifierTableItem> getKwsost() {
        return kwsost;
    }

    public ObservableList<ListItemDto> getKwrange() {
        return kwrange;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTpdpId() {
        return tpdpId;
    }

    public BooleanProperty getLimited() {
        return limited;
    }

    public StringProperty getAge() {
        return age;
    }

    public String getAgeText() {
        return ageText;
    }

    public ObjectProperty<ListItemDto> getWrange() {
        return wrange;
    }

    public String getWrangeName() {
        return wrangeName;
    }

    public String getWsost() {
        return wsost;
    }

    public List<Integer> getWsostIds() {
        return wsostIds;
    }

    public String getWsostNames() {
        return wsostNames;
    }

    public BooleanProperty getSexM() {
        return sexM;
    }

    public BooleanProperty getSexF() {
        return sexF;
    }

    public Short getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }

    public TpdpCondDto getPdpCond() {
        return pdpCond;
    }
}
