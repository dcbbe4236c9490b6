/*
 * Binds one MvkOrderDto to a JavaFX form. setMvkOrderToViewModel copies the DTO's number, date,
 * call number, flag and persons into properties and an observable list. getMvkOrderFromViewModel
 * writes them back into that same DTO instance. A CRC32 of the DTO's toString text is taken on
 * load, as a snapshot to compare with a later checksum. A second person list, with page number,
 * page size and a text filter, holds results loaded through updatePersons and is kept apart from
 * the order's own persons.
 */
package ru.dalmenix.granvur.viewmodel;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.zip.CRC32;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.MvkOrderDto;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;

public class MvkOrderViewModel {

    private final StringProperty docNumber = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> docDate = new SimpleObjectProperty<>();
    private final StringProperty callNumber = new SimpleStringProperty();
    private final BooleanProperty zapros = new SimpleBooleanProperty();

    private final ObservableList<MvkOrderPersonDto> mvkOrderPersons = FXCollections.observableArrayList();

    private final ObservableList<MvkOrderPersonDto> persons = FXCollections.observableArrayList();

    public final static int PERSONS_PER_PAGE = 15;

    private int currentPage = 0;
    private String fioFilter;
    private MvkOrderDto mvkOrder;
    private long mvkOrderCRC32;


    /**
     * A null order leaves the model empty: mvkOrder stays null, getMvkOrderFromViewModel returns
     * null and the stored checksum is 0.
     */
    public MvkOrderViewModel(final MvkOrderDto mvkOrder) {
        setMvkOrderToViewModel(mvkOrder);
    }

    public void setMvkOrderToViewModel(final MvkOrderDto mvkOrder) {
        if (Objects.isNull(mvkOrder))
            return;
        this.mvkOrder = mvkOrder;
        docNumber.set(mvkOrder.getDocNumber());
        docDate.set(mvkOrder.getDocDate());
        callNumber.set(mvkOrder.getCallNumber());
        // для нового направления признак "по запросу" взводится по умолчанию
        zapros.set(Objects.nonNull(mvkOrder.getId()) ? mvkOrder.getZapros() : true);
        mvkOrderPersons.clear();
        // The persons are copied into the observable list, so edits in the form reach the DTO only
        // through getMvkOrderFromViewModel.
        mvkOrderPersons.addAll(mvkOrder.getPersons());
        // Computed from the DTO as loaded, before any form edits are written back to it.
        mvkOrderCRC32 = calculateMvkOrderCRC32(mvkOrder);
    }

    public MvkOrderDto getMvkOrderFromViewModel() {
        if (Objects.isNull(mvkOrder))
            return null;
        mvkOrder.setDocNumber(docNumber.get());
        mvkOrder.setDocDate(docDate.get());
        mvkOrder.setCallNumber(callNumber.get());
        mvkOrder.setZapros(zapros.get());
        // The DTO's person list is emptied and refilled in place rather than replaced; the
        // returned object is the loaded DTO, not a copy.
        mvkOrder.getPersons().clear();
        mvkOrder.getPersons().addAll(mvkOrderPersons);
        return mvkOrder;
    }

    public long calculateMvkOrderCRC32(final MvkOrderDto mvkOrder) {
        CRC32 crc = new CRC32();
        // Encodes toString with the platform default charset, so the value depends on the DTO's
        // toString output and that charset; equal text gives equal checksums.
        crc.update(mvkOrder.toString().getBytes());
        return crc.getValue();
    }

    public void updatePersons(List<MvkOrderPersonDto> persons) {
        // A null list is ignored, keeping the previous results.
        if (Objects.isNull(persons))
            return;
        this.persons.clear();
        this.persons.addAll(persons);
    }

    public void setCurrentPage(final int page) {
        currentPage = page;
    }

    public void setFioFilter(final String filter) {
        fioFilter = filter;
    }

    public StringProperty getDocNumber() {
        return docNumber;
    }

    public ObjectProperty<LocalDate> getDocDate() {
        return docDate;
    }

    public StringProperty getCallNumber() {
        return callNumber;
    }

    public BooleanProperty getZapros() {
        return zapros;
    }

    public ObservableList<MvkOrderPersonDto> getMvkOrderPersons() {
        return mvkOrderPersons;
    }

    public ObservableList<MvkOrderPersonDto> getPersons() {
        return persons;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getFioFilter() {
        return fioFilter;
    }

    public MvkOrderDto getMvkOrder() {
        return mvkOrder;
    }

    public long getMvkOrderCRC32() {
        return mvkOrderCRC32;
    }
}
