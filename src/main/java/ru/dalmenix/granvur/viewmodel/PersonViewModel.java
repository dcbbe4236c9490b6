/*
 * Keeps one person record as JavaFX observable properties for an editing form, copying values in
 * from a PersonDto and writing them back into that same DTO. The constructor stores the classifier
 * lists, the rank ranges and a post-to-code map, then calls setPersonToViewModel. That method
 * fills the sections in a fixed order and then records CRC32 fingerprints. getPersonFromViewModel
 * reverses the flow section by section and stamps today's confirmation date. Classifier fields
 * turn stored ids into ListItemDto entries, and propertyToClassifier remembers each property's
 * table so selections can be re-resolved later. Some display texts are live bindings; others are
 * set once and are refreshed through setFirstLastAppointmentsAutoCompText.
 */
package ru.dalmenix.granvur.viewmodel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Assign;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.PersVodudCodes;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;
import ru.dalmenix.granvur.model.dto.PCPersonChangesDto;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.model.enums.Wuchet2Doc;

/**
 * Lombok generates a getter for every field, including the properties, the observable lists, the
 * classifier map and the three CRC32 values, so views bind to the same property instances this
 * class updates.
 */
@Getter
public class PersonViewModel {
    /**
     * Copied from the DTO on each load and read only; the save path never writes these ids back
     * into the DTO.
     */
    private Integer persId;
    private Integer orgId;

    private final StringProperty fam = new SimpleStringProperty();
    private final StringProperty im = new SimpleStringProperty();
    private final StringProperty otch = new SimpleStringProperty();
    /**
     * Held as text so it can match a string-valued selector; it is loaded with toString and saved
     * with Integer.valueOf, so it must hold a decimal integer string or null.
     */
    private final ObjectProperty<String> genderIndex = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> birthday = new SimpleObjectProperty<>();
    private final StringProperty birthplace = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> nat = new SimpleObjectProperty<>();
    private final StringProperty pspSer = new SimpleStringProperty();
    private final StringProperty pspNum = new SimpleStringProperty();
    private final StringProperty pspPlace = new SimpleStringProperty();
    private final StringProperty pspPlaceKod = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> pspDate = new SimpleObjectProperty<>();
    private final StringProperty inn = new SimpleStringProperty();
    private final StringProperty strah = new SimpleStringProperty();
    private final StringProperty vodUdSer = new SimpleStringProperty();
    private final StringProperty vodUdNum = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> vodUdDate = new SimpleObjectProperty<>();
    /**
     * Multi-selection of classifier items, filled from the DTO's code rows by setClassifierValues
     * and merged back into those rows by getPersVodudCodesFromViewModel.
     */
    private final ObservableList<ListItemDto> selectedKvoduds = FXCollections.observableArrayList();
    private final StringProperty phoneType1 = new SimpleStringProperty();
    private final StringProperty phoneType2 = new SimpleStringProperty();
    private final StringProperty phoneType3 = new SimpleStringProperty();
    private final ObservableList<Langs> langs = FXCollections.observableArrayList();
    private final ObservableList<PCPersonChangesDto> personChanges = FXCollections.observableArrayList();
    private final StringProperty comments = new SimpleStringProperty();

    private final StringProperty addressType0 = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> addrDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> addrDateEnd = new SimpleObjectProperty<>();
    private final StringProperty addressType1 = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> addrDate1 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> fst = new SimpleObjectProperty<>();
    private final ObservableList<Family> family = FXCollections.observableArrayList();

    private final ObjectProperty<ListItemDto> ed = new SimpleObjectProperty<>();

    private final ObjectProperty<ListItemDto> uzType1 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> obrDoc1 = new SimpleObjectProperty<>();
    private final StringProperty diplomSer1 = new SimpleStringProperty();
    private final StringProperty diplom1 = new SimpleStringProperty();
    private final StringProperty uzEndDate1 = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> napr1 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> kval1 = new SimpleObjectProperty<>();

    private final ObjectProperty<ListItemDto> uzType2 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> obrDoc2 = new SimpleObjectProperty<>();
    private final StringProperty diplomSer2 = new SimpleStringProperty();
    private final StringProperty diplom2 = new SimpleStringProperty();
    private final StringProperty uzEndDate2 = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> napr2 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> kval2 = new SimpleObjectProperty<>();

    private final ObjectProperty<ListItemDto> formPrep = new SimpleObjectProperty<>();
    private final StringProperty uzEndDate3 = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> uzType3 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> obrDoc3 = new SimpleObjectProperty<>();
    private final StringProperty diplomSer3 = new SimpleStringProperty();
    private final StringProperty diplom3 = new SimpleStringProperty();
    private final StringProperty endDateGive = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> napr3 = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> sc = new SimpleObjectProperty<>();

    /**
     * Holds "1", "2", "3" or null: which of the three education blocks is marked as main.
     * setEducation sets it on load and setEducationIsMain reads it on save.
     */
    private final ObjectProperty<String> isMainObrIndex = new SimpleObjectProperty<>();
    private final StringProperty personProf1 = new SimpleStringProperty();
    private final StringProperty personProf2 = new SimpleStringProperty();

    private final BooleanProperty notVoinuch = new SimpleBooleanProperty();
    private final BooleanProperty isWar = new SimpleBooleanProperty();
    private final BooleanProperty driver = new SimpleBooleanProperty();
    private final StringProperty girNumber = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> girDate = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> voindoc = new SimpleObjectProperty<>();
    private final StringProperty wBser = new SimpleStringProperty();
    private final StringProperty wBnum = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> wBovk = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> wbDate = new SimpleObjectProperty<>();
    private final StringProperty eoarmyDate = new SimpleStringProperty();
    private final StringProperty numbT2 = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> wDbeg = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> group = new SimpleObjectProperty<>();
    private final StringProperty wid = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> wrng = new SimpleObjectProperty<>();
    /**
     * The list itself sits inside an ObjectProperty so setKwrangeToViewModel and resetKwrange can
     * swap in a whole new list when the rank changes, and controls bound to the property see the
     * replacement.
     */
    private final ObjectProperty<ObservableList<String>> catZapList = new SimpleObjectProperty<>(FXCollections.observableArrayList());
    private final ObjectProperty<ObservableList<String>> wcatList = new SimpleObjectProperty<>(FXCollections.observableArrayList());
    private final StringProperty selectedCatZap = new SimpleStringProperty();
    private final StringProperty selectedWcat = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> selectedWsost = new SimpleObjectProperty<>();
    private final ObjectProperty<ObservableList<ListItemDto>> wsostList = new SimpleObjectProperty<>(FXCollections.observableArrayList());
    private final StringProperty vus = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> ovk = new SimpleObjectProperty<>();
    private final StringProperty wuchet1AutoCompText = new SimpleStringProperty();
    private final StringProperty wuchet2AutoCompText = new SimpleStringProperty();
    private final BooleanProperty wuchet2IsWork = new SimpleBooleanProperty();
    private final ObjectProperty<LocalDate> wDend = new SimpleObjectProperty<>();
    private final StringProperty wdiscl = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> dOvk = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> dWbil = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> mobContract = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> delay = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> delayStartDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> delayEndDate = new SimpleObjectProperty<>();
    private final StringProperty health = new SimpleStringProperty();
    private final StringProperty healthDocNo = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> healthDocDate = new SimpleObjectProperty<>();

    private final ObjectProperty<LocalDate> mobDate = new SimpleObjectProperty<>();
    private final StringProperty wuchet1 = new SimpleStringProperty();
    private final BooleanProperty specialWUchet1 = new SimpleBooleanProperty();
    /**
     * Loaded as 0 when the DTO has null and saved back as null when the value is 0, so a zero and
     * an empty value are the same on the DTO side.
     */
    private final ObjectProperty<Integer> mobDays = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> mobHours = new SimpleObjectProperty<>();
    private final ObjectProperty<Integer> mobMins = new SimpleObjectProperty<>();
    private final StringProperty mobPlace = new SimpleStringProperty();
    private final ObjectProperty<LocalDateTime> mobCardDate = new SimpleObjectProperty<>();
    private final StringProperty mobMissReason = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> wuchet2Doc = new SimpleObjectProperty<>();
    private final StringProperty wuchet2Ser = new SimpleStringProperty();
    private final StringProperty wuchet2 = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> wuchet2Date = new SimpleObjectProperty<>();
    private final StringProperty mvkorderDocAutoCompText = new SimpleStringProperty();
    private final StringProperty mvkorderPostAutoCompText = new SimpleStringProperty();
    private final StringProperty wuchet2Motiv = new SimpleStringProperty();
    private final ObjectProperty<ListItemDto> clarifiedOkved = new SimpleObjectProperty<>();
    /**
     * Replaced as a whole list by setPdpToViewModel; its size also decides whether the save path
     * writes clarifiedOkved at all.
     */
    private final ObjectProperty<ObservableList<ListItemDto>> codeOkvedList = new SimpleObjectProperty<>(FXCollections.observableArrayList());
    private final StringProperty codeOkpdtrAutoCompText = new SimpleStringProperty();
    private final StringProperty nameOkpdtrAutoCompText = new SimpleStringProperty();
    private final BooleanProperty wuchet2Note1 = new SimpleBooleanProperty();
    private final StringProperty wUch2ListNumb = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> wUch2ListDate = new SimpleObjectProperty<>();

    private final ObservableList<PersDeps> persDeps = FXCollections.observableArrayList();

    private final StringProperty tabNumb = new SimpleStringProperty();
    private final StringProperty dogNumb = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> dogDate = new SimpleObjectProperty<>();
    private final BooleanProperty isRab = new SimpleBooleanProperty();
    private final StringProperty appointmentFirstInDateAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastDepAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastWtpAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastWchAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastPostAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastPostKokpdtrAutoCompText = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> outDate = new SimpleObjectProperty<>();
    private final StringProperty outOrdNumb = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> outOrdDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> assignDate = new SimpleObjectProperty<>();
    private final ObjectProperty<ListItemDto> kassign = new SimpleObjectProperty<>();
    private final StringProperty assignReason = new SimpleStringProperty();

    /**
     * Bound, not set: setAppointmentsToViewModel ties these to the first and last entries of
     * appointmentsHistory, and they read null while the list is empty.
     */
    private final ObjectProperty<Appointment> appFirst = new SimpleObjectProperty<>();
    private final ObjectProperty<Appointment> appLast = new SimpleObjectProperty<>();
    /**
     * The list is cleared and refilled in place rather than replaced, so the appFirst/appLast
     * bindings and any bound table keep tracking the same list instance.
     */
    private final ObservableList<Appointment> appointmentsHistory = FXCollections.observableArrayList();

    private final BooleanProperty isStudent = new SimpleBooleanProperty();
    private final StringProperty appointmentFirstNaprStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentFirstPostStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentFirstInDateStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentFirstInOrdNumbStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentFirstInOrdDateStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastNaprStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastPostStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastInDateStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastInOrdNumbStudyAutoCompText = new SimpleStringProperty();
    private final StringProperty appointmentLastInOrdDateStudyAutoCompText = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> studyEndDate = new SimpleObjectProperty<>();
    private final StringProperty dogStudyNumb = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> dogStudyDate = new SimpleObjectProperty<>();

    private final ObservableList<N26History> n26History = FXCollections.observableArrayList();
    private final ObjectProperty<ListItemDto> kvak = new SimpleObjectProperty<>();
    private final StringProperty sovetShifr = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> sovetDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> realDefendDate = new SimpleObjectProperty<>();
    private final StringProperty sovetOrg = new SimpleStringProperty();
    private final StringProperty sovetNum = new SimpleStringProperty();
    private final StringProperty sovetOrgOrder = new SimpleStringProperty();
    private final StringProperty orderAkadem = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> orderAkademDate = new SimpleObjectProperty<>();
    private final StringProperty reasonAkadem = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> beginAkademDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> endAkademDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> realEndAkademDate = new SimpleObjectProperty<>();
    private final ObjectProperty<String> vkStatusIndex = new SimpleObjectProperty<>();
    private final StringProperty reasonEndWar = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> beginWarDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> endWarDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> realEndWarDate = new SimpleObjectProperty<>();
    private final ObjectProperty<String> warProgramIndex = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> dismissalDate = new SimpleObjectProperty<>();
    private final StringProperty orderDismissal = new SimpleStringProperty();
    private final ObjectProperty<LocalDate> orderDismissalDate = new SimpleObjectProperty<>();
    private final StringProperty reasonDismissal = new SimpleStringProperty();

    private final ObjectProperty<Appointment> appFirstStudy = new SimpleObjectProperty<>();
    private final ObjectProperty<Appointment> appLastStudy = new SimpleObjectProperty<>();
    private final ObservableList<Appointment> studentStudyHistory = FXCollections.observableArrayList();

    /**
     * Text of the DTO's confirmation date, filled only on load; the date that
     * getPersonFromViewModel stamps shows here only after the next load.
     */
    private final StringProperty confirmDateTxt = new SimpleStringProperty();

    /**
     * Maps each classifier-backed property, by property identity, to the table name it was
     * resolved from. setClassifierValue fills it on a property's first use, and
     * getClassifierSelectedValues and updateClassifierSelectedValues read it.
     */
    private final Map<ObjectProperty<ListItemDto>, String> propertyToClassifier = new HashMap<>();


    /**
     * The DTO last loaded. getPersonFromViewModel writes into this same instance and returns it,
     * so the caller receives the object it passed in, now updated.
     */
    private PersonDto person;

    /**
     * Rank entries, each with the reserve categories, fitness categories and composition items
     * allowed for that rank; searched by wrngId.
     */
    private final List<PCKwrangeDto> kwrange;
    /**
     * Post id to its KOKPDTR code and name, built once in the constructor and used for the last
     * non-student appointment.
     */
    private final Map<Integer, PCKpostKokpdtrDto> kpostKokpdtr;
    /**
     * Classifier lists keyed by table name. Each list sits inside a property, so lookups always
     * read the list that property currently holds.
     */
    private final Map<String, ObjectProperty<ObservableList<ListItemDto>>> classifiers;

    /**
     * Short localized date format, using the default locale, for every date this class turns into
     * display text.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

    /**
     * Fingerprints of the DTO and its two history lists as they were loaded. The public calculate
     * methods can recompute them on the current data, and the results can be compared with these
     * values.
     */
    private long personCRC32;
    private long appointmentsHistoryCRC32;
    private long studentStudyHistoryCRC32;

    /**
     * The post-to-code list is not null-checked, and Collectors.toMap throws IllegalStateException
     * if two entries share a postId, so each post may appear at most once.
     */
    public PersonViewModel(PersonDto person, List<PCPersonChangesDto> personChanges,
                           Map<String, ObjectProperty<ObservableList<ListItemDto>>> classifiers,
                           List<PCKwrangeDto> kwrange, List<PCKpostKokpdtrDto> kpostKokpdtr) {

        // A null changes list is ignored and leaves the observable list empty.
        if (Objects.nonNull(personChanges)) {
            this.personChanges.addAll(personChanges);
        }

        this.classifiers = classifiers;

        this.kwrange = kwrange;
        this.kpostKokpdtr = kpostKokpdtr.stream()
                .collect(Collectors.toMap(PCKpostKokpdtrDto::getPostId, Function.identity()));

        // Runs last, because loading resolves classifiers and post codes through the fields
        // assigned above.
        setPersonToViewModel(person);
    }

    /**
     * Can be called again to load another DTO into the same property instances. Existing bindings
     * are replaced by the new bind calls, and list contents are replaced in place.
     */
    public void setPersonToViewModel(PersonDto person) {
        // A null DTO leaves every property and the stored person unchanged.
        if (Objects.isNull(person)) return;

        this.person = person;

        this.persId = person.getPersId();
        this.orgId = person.getOrgId();

        // Set before the sections are filled, because setWuchet2AutoCompText reads isStudent once
        // to choose which text binding to build.
        isStudent.set(person.getIsStudent());

        // The order matters: setAppointmentsToViewModel binds appLast before setPdpToViewModel
        // reads it, and setMilitaryRegToViewModel builds the rank lists from the DTO's stored
        // rank.
        setCommonInfoToViewModel();
        setAddressesToViewModel();
        setEducationToViewModel();
        setMilitaryRegToViewModel();
        setMobOrderToViewModel();
        setAuthoritiesToViewModel();
        setAppointmentsToViewModel();
        setStudentInfoToViewModel();

        // The fingerprints are taken after all sections are filled. Loading only reads the DTO, so
        // they describe the DTO exactly as it was passed in.
        setConfirmDateTxt();

        // Each fingerprint comes from the toString text of the object, so it reflects only what
        // that text contains.
        personCRC32 = calculatePersonCRC32(person);
        appointmentsHistoryCRC32 = calculateAppointmentsCRC32(person.getAppointmentsHistory());
        studentStudyHistoryCRC32 = calculateAppointmentsCRC32(person.getStudentStudyHistory());
    }

    /**
     * Expects the DTO's three phone objects to be non-null, because each number is read from them
     * directly.
     */
    private void setCommonInfoToViewModel() {
        fam.set(person.getFam());
        im.set(person.getIm());
        otch.set(person.getOtch());
        // A null gender index stays null; any other value is turned into its decimal text, for
        // example 2 becomes "2".
        genderIndex.set(Objects.nonNull(person.getGenderIndex()) ? person.getGenderIndex().toString() : null);
        birthday.set(person.getBirthday());
        birthplace.set(person.getBirthplace());
        // Finds the item in the KNATION list whose id equals the stored id; a null id selects the
        // shared null placeholder item.
        setClassifierValue("KNATION", person.getNatId(), nat);
        pspSer.set(person.getPspSer());
        pspNum.set(person.getPspNum());
        pspPlace.set(person.getPspPlace());
        pspPlaceKod.set(person.getPspPlaceKod());
        pspDate.set(person.getPspDate());
        inn.set(person.getInn());
        strah.set(person.getStrah());
        vodUdSer.set(person.getVodUdSer());
        vodUdNum.set(person.getVodUdNum());
        vodUdDate.set(person.getVodUdDate());
        // Selects every KVODUD item whose id appears among the person's code rows; the selection
        // follows classifier order, not row order.
        setClassifierValues("KVODUD", person.getPersVodudCodes(), selectedKvoduds);
        phoneType1.set(person.getPhoneType1().getPhNumber());
        phoneType2.set(person.getPhoneType2().getPhNumber());
        phoneType3.set(person.getPhoneType3().getPhNumber());
        // Cleared and refilled rather than replaced, so a table bound to this list keeps showing
        // it.
        langs.clear();
        langs.addAll(person.getLangs());
        comments.set(person.getComments());
    }

    /**
     * Address 0 carries a start date and an end date, while address 1 carries only a start date;
     * the family list is replaced in place.
     */
    private void setAddressesToViewModel() {
        setAddress(0);
        setAddress(1);
        setClassifierValue("KFSTATE", person.getFstId(), fst);

        family.clear();
        family.addAll(person.getFamily());
    }

    /**
     * Handles only types 0 and 1; any other value does nothing. Each type expects its address
     * object on the DTO to be non-null.
     */
    private void setAddress(int addressType) {
        switch (addressType) {
            case 0 -> {
                addressType0.set(person.getAddressType0().getAddrStr());
                addrDate.set(person.getAddressType0().getAddrDate());
                addrDateEnd.set(person.getAddressType0().getAddrDateEnd());
            }
            case 1 -> {
                addressType1.set(person.getAddressType1().getAddrStr());
                addrDate1.set(person.getAddressType1().getAddrDate());
            }
        }
    }

    /**
     * The main-education index is cleared first so a value left from an earlier load cannot
     * survive. The blocks are then read in order 1, 2, 3, so if several are flagged main the last
     * one wins, for example blocks 1 and 3 give "3".
     */
    private void setEducationToViewModel() {
        setClassifierValue("KEDUC", person.getEdId(), ed);
        isMainObrIndex.set(null);
        setEducation(1);
        setEducation(2);
        setEducation(3);
        personProf1.set(person.getProf1());
        personProf2.set(person.getProf2());
    }

    /**
     * Blocks 1 and 2 share the same shape. Block 3 has a preparation form, a date of issue and a
     * science item from KSCIENCE in place of a qualification. Each block object on the DTO must be
     * non-null.
     */
    private void setEducation(int educationType) {
        switch (educationType) {
            case 1 -> {
                Educ educ1 = person.getEducationType1();
                setClassifierValue("KUZ", educ1.getUzId(), uzType1);
                setClassifierValue("KOBRDOC", educ1.getObrDocId(), obrDoc1);
                diplomSer1.set(educ1.getDiplomSer());
                diplom1.set(educ1.getDiplom());
                uzEndDate1.set(educ1.getEndDate());
                setClassifierValue("KNAPR", educ1.getNaprId(), napr1);
                setClassifierValue("KKVAL", educ1.getKvalId(), kval1);

                // Only an explicit TRUE marks the block as main; null and FALSE leave the index as
                // set so far.
                if (Boolean.TRUE.equals(educ1.getIsMain())) {
                    isMainObrIndex.set("1");
                }
            }
            case 2 -> {
                Educ educ2 = person.getEducationType2();
                setClassifierValue("KUZ", educ2.getUzId(), uzType2);
                setClassifierValue("KOBRDOC", educ2.getObrDocId(), obrDoc2);
                diplomSer2.set(educ2.getDiplomSer());
                diplom2.set(educ2.getDiplom());
                uzEndDate2.set(educ2.getEndDate());
                setClassifierValue("KNAPR", educ2.getNaprId(), napr2);
                setClassifierValue("KKVAL", educ2.getKvalId(), kval2);

                if (Boolean.TRUE.equals(educ2.getIsMain())) {
                    isMainObrIndex.set("2");
                }
            }
            case 3 -> {
                Educ educ3 = person.getEducationType3();
                setClassifierValue("KFORMPREP", educ3.getFormPrepId(), formPrep);
                uzEndDate3.set(educ3.getEndDate());
                setClassifierValue("KUZ", educ3.getUzId(), uzType3);
                setClassifierValue("KOBRDOC", educ3.getObrDocId(), obrDoc3);
                diplomSer3.set(educ3.getDiplomSer());
                diplom3.set(educ3.getDiplom());
                endDateGive.set(educ3.getEndDateGive());
                setClassifierValue("KNAPR", educ3.getNaprId(), napr3);
                setClassifierValue("KSCIENCE", educ3.getScId(), sc);

                if (Boolean.TRUE.equals(educ3.getIsMain())) {
                    isMainObrIndex.set("3");
                }
            }
        }
    }

    /**
     * Loads the military registration fields. Several classifier properties share one table, for
     * example wBovk and ovk both use KOVK, so both are recorded under KOVK in
     * propertyToClassifier.
     */
    private void setMilitaryRegToViewModel() {
        notVoinuch.set(person.getNotVoinuch());
        isWar.set(person.getIsWar());
        driver.set(person.getDriver());
        girNumber.set(person.getGirNumber());
        girDate.set(person.getGirDate());
        setClassifierValue("KVOINDOC", person.getVoindocId(), voindoc);
        wBser.set(person.getWBser());
        wBnum.set(person.getWBnum());
        setClassifierValue("KOVK", person.getWBovk(), wBovk);
        wbDate.set(person.getWbDate());
        eoarmyDate.set(person.getEoarmyDate());
        numbT2.set(Objects.nonNull(person.getNumbT2()) ? person.getNumbT2().toString() : null);
        wDbeg.set(person.getWDbeg());
        setClassifierValue("KGROUPUCH", person.getGroupId(), group);
        wid.set(person.getWid());
        // Selects the rank item first; the call below then fills the category and composition
        // lists allowed for that rank and restores the stored choices.
        setClassifierValue("KWRANGE", person.getWrngId(), wrng);

        setKwrangeToViewModel(person.getWrngId());

        vus.set(person.getVus());
        setClassifierValue("KOVK", person.getOvkId(), ovk);
        // Both calls bind display texts, so these texts then follow later edits of their source
        // properties without further calls.
        setWuchet1AutoCompText();
        setWuchet2AutoCompText();
        wuchet2IsWork.set(person.getWuchet2IsWork());
        wDend.set(person.getWDend());
        wdiscl.set(person.getWdiscl());
        dOvk.set(person.getDOvk());
        dWbil.set(person.getDWbil());
        mobContract.set(person.getMobContract());
        setClassifierValue("KDELAY", person.getDelayId(), delay);
        delayStartDate.set(person.getDelayStartDate());
        delayEndDate.set(person.getDelayEndDate());
        health.set(person.getHealth());
        healthDocNo.set(person.getHealthDocNo());
        healthDocDate.set(person.getHealthDocDate());
    }

    /**
     * Loads the mobilisation order fields. Missing day, hour and minute counts are shown as 0, and
     * the save path turns 0 back into null.
     */
    private void setMobOrderToViewModel() {
        mobDate.set(person.getMobDate());
        wuchet1.set(person.getWuchet1());
        specialWUchet1.set(person.getSpecialWUchet1());
        mobDays.set(Objects.nonNull(person.getMobDays()) ? person.getMobDays() : 0);
        mobHours.set(Objects.nonNull(person.getMobHours()) ? person.getMobHours() : 0);
        mobMins.set(Objects.nonNull(person.getMobMins()) ? person.getMobMins() : 0);
        mobPlace.set(person.getMobPlace());
        mobCardDate.set(person.getMobCardDate());
        mobMissReason.set(person.getMobMissReason());
        // The document type item is resolved here before setWuchet2AutoCompText's non-student
        // binding reads its id. Because that text is a binding, it would also update if the order
        // were different.
        setClassifierValue("WUCHET2_DOC", person.getWuchet2DocId(), wuchet2Doc);
        wuchet2Ser.set(person.getWuchet2Ser());
        wuchet2.set(person.getWuchet2());
        wuchet2Date.set(person.getWuchet2Date());
        // Both texts come from the DTO's last order record and are plain values, not bindings.
        setMvkorderDocAutoCompText();
        setMvkorderPostAutoCompText();
        wuchet2Motiv.set(person.getWuchet2Motiv());

        wuchet2Note1.set(person.getWuchet2Note1());
        wUch2ListNumb.set(person.getWUch2ListNumb());
        wUch2ListDate.set(person.getWUch2ListDate());
    }

    /**
     * Replaced in place so views bound to persDeps keep the same list.
     */
    private void setAuthoritiesToViewModel() {
        persDeps.clear();
        persDeps.addAll(person.getPersDeps());
    }

    /**
     * Loads appointments in a fixed order: history, then first/last bindings, contract data,
     * display texts, departure, assignment and the code block. setPdpToViewModel relies on
     * appLast, which is bound earlier here.
     */
    private void setAppointmentsToViewModel() {
        appointmentsHistory.clear();
        appointmentsHistory.addAll(person.getAppointmentsHistory());
        // Bindings.valueAt yields null for an index outside the list, so both properties read null
        // for an empty history, and appLast reads index size minus one, for example index 2 for
        // three entries.
        appFirst.bind(Bindings.valueAt(appointmentsHistory, 0));
        appLast.bind(Bindings.valueAt(appointmentsHistory, Bindings.size(appointmentsHistory).subtract(1)));

        tabNumb.set(person.getTabNumb());
        dogNumb.set(person.getDogNumb());
        dogDate.set(person.getDogDate());
        isRab.set(person.getIsRab());

        // These texts are set once from the current first and last entries; they are not bound.
        // After the history list changes, call setFirstLastAppointmentsAutoCompText to refresh
        // them.
        setAppointmentsAutoCompText();

        outDate.set(person.getOutDate());
        outOrdNumb.set(person.getOutOrdNumb());
        outOrdDate.set(person.getOutOrdDate());

        setAssignToViewModel();
        setPdpToViewModel();
    }

    /**
     * Fills the first-entry date text and the last-entry texts from the bound entries. An entry
     * without a date gives "", while a missing entry gives null.
     */
    private void setAppointmentsAutoCompText() {
        if (Objects.nonNull(appFirst.get())) {
            appointmentFirstInDateAutoCompText.set(Objects.nonNull(appFirst.get().getInDate())
                    ? appFirst.get().getInDate().format(dateFormatter) : "");
        } else {
            appointmentFirstInDateAutoCompText.set(null);
        }

        if (Objects.nonNull(appLast.get())) {
            // Each name is looked up by id in the named classifier table, which must be present in
            // classifiers. A null id or an id missing from the table gives null.
            appointmentLastDepAutoCompText.set(getNameFromClassifier("KDEPART", appLast.get().getDepId()));
            appointmentLastWtpAutoCompText.set(getNameFromClassifier("KWKTYPE", appLast.get().getWtpId()));
            appointmentLastWchAutoCompText.set(getNameFromClassifier("KWKCHAR", appLast.get().getWchId()));
            appointmentLastPostAutoCompText.set(getNameFromClassifier("KPOST_NOT_STUDENT", appLast.get().getPostId()));
            // The KOKPDTR code comes from the post map built in the constructor; a post without a
            // mapping gives an empty string.
            appointmentLastPostKokpdtrAutoCompText.set(Objects.nonNull(kpostKokpdtr.get(appLast.get().getPostId()))
                    ? kpostKokpdtr.get(appLast.get().getPostId()).getKokpdtrCode() : "");
        } else {
            appointmentLastDepAutoCompText.set(null);
            appointmentLastWtpAutoCompText.set(null);
            appointmentLastWchAutoCompText.set(null);
            appointmentLastPostAutoCompText.set(null);
            appointmentLastPostKokpdtrAutoCompText.set(null);
        }
    }

    /**
     * The DTO's assignment object must be non-null; its date, classifier item and reason are
     * copied as they are.
     */
    private void setAssignToViewModel() {
        assignDate.set(person.getAssign().getAssignDate());
        setClassifierValue("KASSIGN", person.getAssign().getKassignId(), kassign);
        assignReason.set(person.getAssign().getAssignReason());
    }

    /**
     * Fills the OKVED list and the KOKPDTR code and name only for a non-student with at least one
     * appointment; in every other case all four are cleared.
     */
    private void setPdpToViewModel() {
        // Reads the DTO's student flag, not the isStudent property, and appLast, which must
        // already be bound.
        if (Boolean.TRUE.equals(person.getIsStudent()) || Objects.isNull(appLast.get())) {
            codeOkvedList.set(FXCollections.observableArrayList());
            clarifiedOkved.set(null);

            codeOkpdtrAutoCompText.set(null);
            nameOkpdtrAutoCompText.set(null);
        } else {
            // The list is replaced before setClarifiedOkved runs, because that method chooses its
            // item from the new list.
            if (Objects.nonNull(person.getOkvedList())) {
                codeOkvedList.set(FXCollections.observableArrayList(person.getOkvedList()));
                setClarifiedOkved(person.getClarifiedOkved());
            } else {
                codeOkvedList.set(FXCollections.observableArrayList());
                clarifiedOkved.set(null);
            }

            // The code and the name both come from the last appointment's post; a post without a
            // mapping clears both texts.
            PCKpostKokpdtrDto kpostKokpdtrDto = kpostKokpdtr.get(appLast.get().getPostId());
            if (Objects.nonNull(kpostKokpdtrDto)) {
                codeOkpdtrAutoCompText.set(kpostKokpdtrDto.getKokpdtrCode());
                nameOkpdtrAutoCompText.set(kpostKokpdtrDto.getKokpdtrName());
            } else {
                codeOkpdtrAutoCompText.set(null);
                nameOkpdtrAutoCompText.set(null);
            }
        }
    }

    /**
     * Loads the student section: study history and its first/last bindings, contract data, the N26
     * history, council, academic leave, military training and dismissal fields. The display texts
     * are then built from these values.
     */
    private void setStudentInfoToViewModel() {
        studentStudyHistory.clear();
        studentStudyHistory.addAll(person.getStudentStudyHistory());
        // Same binding pattern as for appointments: null while studentStudyHistory is empty,
        // otherwise its first and last entries.
        appFirstStudy.bind(Bindings.valueAt(studentStudyHistory, 0));
        appLastStudy.bind(Bindings.valueAt(studentStudyHistory, Bindings.size(studentStudyHistory).subtract(1)));

        studyEndDate.set(person.getStudyEndDate());
        dogStudyNumb.set(person.getDogStudyNumb());
        dogStudyDate.set(person.getDogStudyDate());

        n26History.clear();
        n26History.addAll(person.getN26History());
        setClassifierValue("KVAK", person.getKvakId(), kvak);
        sovetShifr.set(person.getSovetShifr());
        sovetDate.set(person.getSovetDate());
        realDefendDate.set(person.getRealDefendDate());
        sovetOrg.set(person.getSovetOrg());
        sovetNum.set(person.getSovetNum());
        sovetOrgOrder.set(person.getSovetOrgOrder());
        orderAkadem.set(person.getOrderAkadem());
        orderAkademDate.set(person.getOrderAkademDate());
        reasonAkadem.set(person.getReasonAkadem());
        beginAkademDate.set(person.getBeginAkademDate());
        endAkademDate.set(person.getEndAkademDate());
        realEndAkademDate.set(person.getRealEndAkademDate());

        vkStatusIndex.set(Objects.nonNull(person.getVkStatusIndex()) ? person.getVkStatusIndex().toString() : null);
        reasonEndWar.set(person.getReasonEndWar());
        beginWarDate.set(person.getBeginWarDate());
        endWarDate.set(person.getEndWarDate());
        realEndWarDate.set(person.getRealEndWarDate());
        warProgramIndex.set(Objects.nonNull(person.getWarProgramIndex()) ? person.getWarProgramIndex().toString() : null);
        dismissalDate.set(person.getDismissalDate());
        orderDismissal.set(person.getOrderDismissal());
        orderDismissalDate.set(person.getOrderDismissalDate());
        reasonDismissal.set(person.getReasonDismissal());

        // Runs after dismissalDate, orderDismissal and orderDismissalDate are loaded, because the
        // bindings it creates read them at once.
        setAppointmentsStudyAutoCompText();
    }

    /**
     * The first-entry texts and the last post text are plain values set now. The other last-entry
     * texts are bindings that switch to dismissal data. Calling the method again rebinds them,
     * which replaces the earlier bindings.
     */
    private void setAppointmentsStudyAutoCompText() {
        // Dates are formatted with the short localized format; a missing date gives "", while a
        // missing first entry gives null for all five texts.
        if (Objects.nonNull(appFirstStudy.get())) {
            appointmentFirstNaprStudyAutoCompText.set(getNameFromClassifier("KNAPR",
                    appFirstStudy.get().getNaprId()));
            appointmentFirstPostStudyAutoCompText.set(getNameFromClassifier("KPOST_STUDENT",
                    appFirstStudy.get().getPostId()));
            appointmentFirstInDateStudyAutoCompText.set(Objects.nonNull(appFirstStudy.get().getInDate())
                    ? appFirstStudy.get().getInDate().format(dateFormatter) : "");
            appointmentFirstInOrdNumbStudyAutoCompText.set(appFirstStudy.get().getInOrdNumb());
            appointmentFirstInOrdDateStudyAutoCompText.set(Objects.nonNull(appFirstStudy.get().getInOrdDate())
                    ? appFirstStudy.get().getInOrdDate().format(dateFormatter) : "");
        } else {
            appointmentFirstNaprStudyAutoCompText.set(null);
            appointmentFirstPostStudyAutoCompText.set(null);
            appointmentFirstInDateStudyAutoCompText.set(null);
            appointmentFirstInOrdNumbStudyAutoCompText.set(null);
            appointmentFirstInOrdDateStudyAutoCompText.set(null);
        }

        // Once the dismissal date has come, the "last" fields show the dismissal data instead of the last appointment
        appointmentLastNaprStudyAutoCompText.bind(Bindings.createStringBinding(
                () -> {
                    // LocalDate.now() is read only when the binding recomputes, which happens when
                    // a listed dependency changes. Example: a dismissal date of today shows
                    // "Отчислен", and tomorrow's date shows the last entry's direction name.
                    if (Objects.nonNull(dismissalDate.get()) && !dismissalDate.get().isAfter(LocalDate.now())) {
                        return "Отчислен";
                    } else {
                        return Objects.nonNull(appLastStudy.get())
                                ? getNameFromClassifier("KNAPR", appLastStudy.get().getNaprId()) : "";
                    }
                },
                dismissalDate)
        );

        // Not a binding: after appLastStudy changes, this text changes only when the method is
        // called again.
        if (Objects.nonNull(appLastStudy.get())) {
            appointmentLastPostStudyAutoCompText.set(getNameFromClassifier("KPOST_STUDENT",
                    appLastStudy.get().getPostId()));
        } else {
            appointmentLastPostStudyAutoCompText.set(null);
        }

        // Recomputes when the last entry or the dismissal date changes. Once the dismissal date
        // has been reached, it shows that date in the short format.
        appointmentLastInDateStudyAutoCompText.bind(Bindings.createStringBinding(
                () -> {
                    if (Objects.nonNull(dismissalDate.get()) && !dismissalDate.get().isAfter(LocalDate.now())) {
                        return dismissalDate.get().format(dateFormatter);
                    } else {
                        return (Objects.nonNull(appLastStudy.get())
                                && Objects.nonNull(appLastStudy.get().getInDate()))
                                ? appLastStudy.get().getInDate().format(dateFormatter) : "";
                    }
                },
                appLastStudy, dismissalDate)
        );

        // Once the dismissal date has been reached, it shows the dismissal order number; otherwise
        // it shows the last entry's order number, or "" when there is no entry.
        appointmentLastInOrdNumbStudyAutoCompText.bind(Bindings.createStringBinding(
                () -> {
                    if (Objects.nonNull(dismissalDate.get()) && !dismissalDate.get().isAfter(LocalDate.now())) {
                        return orderDismissal.get();
                    } else {
                        return Objects.nonNull(appLastStudy.get()) ? appLastStudy.get().getInOrdNumb() : "";
                    }
                },
                appLastStudy, dismissalDate, orderDismissal)
        );

        // Once the dismissal date has been reached, it shows the dismissal order date, or "" if
        // that date is unset; otherwise it shows the last entry's order date.
        appointmentLastInOrdDateStudyAutoCompText.bind(Bindings.createStringBinding(
                () -> {
                    if (Objects.nonNull(dismissalDate.get()) && !dismissalDate.get().isAfter(LocalDate.now())) {
                        return Objects.nonNull(orderDismissalDate.get())
                                ? orderDismissalDate.get().format(dateFormatter) : "";
                    } else {
                        return (Objects.nonNull(appLastStudy.get())
                                && Objects.nonNull(appLastStudy.get().getInOrdDate()))
                                ? appLastStudy.get().getInOrdDate().format(dateFormatter) : "";
                    }
                },
                appLastStudy, dismissalDate, orderDismissalDate)
        );
    }

    /**
     * Refreshes the display texts after the history lists are edited. The branch follows the DTO's
     * student flag as last loaded or saved, not the current isStudent property.
     */
    public void setFirstLastAppointmentsAutoCompText() {
        if (Boolean.TRUE.equals(person.getIsStudent())) {
            setAppointmentsStudyAutoCompText();
        } else {
            setAppointmentsAutoCompText();
        }
    }

    /**
     * A null list is ignored and keeps the current changes; otherwise the observable list is
     * refilled in place.
     */
    public void setPersonChangesToViewModel(List<PCPersonChangesDto> personChanges) {
        if (Objects.isNull(personChanges)) return;

        this.personChanges.clear();
        this.personChanges.addAll(personChanges);
    }

    /**
     * Writes every section back into the stored DTO, in the same section order as loading, and
     * returns that same object. It returns null only while no person has been loaded. The stored
     * CRC32 values are not recomputed here.
     */
    public PersonDto getPersonFromViewModel() {
        if (Objects.isNull(person)) return null;

        getCommonInfoFromViewModel();
        getAddressesFromViewModel();
        getEducationFromViewModel();
        getMilitaryRegFromViewModel();
        getMobOrderFromViewModel();
        getAuthoritiesFromViewModel();
        getAppointmentsFromViewModel();
        getStudentInfoFromViewModel();

        // Each call stamps today's date, so saving twice on different days gives different
        // confirmation dates.
        person.setConfdate(LocalDate.now());

        return person;
    }

    /**
     * Copies the general fields back. Phone numbers go into the DTO's existing phone objects, and
     * the language list is refilled in place.
     */
    private void getCommonInfoFromViewModel() {
        person.setFam(fam.get());
        person.setIm(im.get());
        person.setOtch(otch.get());
        // Text back to number: "2" becomes 2; a null selection stores null.
        person.setGenderIndex(Objects.nonNull(genderIndex.get()) ? Integer.valueOf(genderIndex.get()) : null);
        person.setBirthday(birthday.get());
        person.setBirthplace(birthplace.get());
        person.setNatId(Objects.nonNull(nat.get()) ? nat.get().id() : null);
        person.setPspSer(pspSer.get());
        person.setPspNum(pspNum.get());
        person.setPspPlace(pspPlace.get());
        person.setPspPlaceKod(pspPlaceKod.get());
        person.setPspDate(pspDate.get());
        person.setInn(inn.get());
        person.setStrah(strah.get());
        person.setVodUdSer(vodUdSer.get());
        person.setVodUdNum(vodUdNum.get());
        person.setVodUdDate(vodUdDate.get());
        // Merges the selection into the existing code rows, described below, instead of rebuilding
        // all the rows.
        getPersVodudCodesFromViewModel();
        person.getPhoneType1().setPhNumber(phoneType1.get());
        person.getPhoneType2().setPhNumber(phoneType2.get());
        person.getPhoneType3().setPhNumber(phoneType3.get());
        person.getLangs().clear();
        person.getLangs().addAll(langs);
        person.setComments(comments.get());
    }

    // Keeps the existing codes that are still selected and adds the newly selected ones
    private void getPersVodudCodesFromViewModel() {
        // Example: the stored codes are 3 and 5 and the selection is 5 and 7; selectedIds is {5,
        // 7}, oldIds is {3, 5} and newIds is {7}.
        Set<Integer> selectedIds = selectedKvoduds
                .stream()
                .map(ListItemDto::id)
                .collect(Collectors.toSet());

        Set<Integer> oldIds = person.getPersVodudCodes()
                .stream()
                .map(PersVodudCodes::getVodudId)
                .collect(Collectors.toSet());

        Set<Integer> newIds = selectedIds
                .stream()
                .filter(id -> !oldIds.contains(id))
                .collect(Collectors.toSet());

        // Continuing the example: only the existing row for 5 passes, so its object is kept
        // unchanged and the row for 3 is dropped.
        List<PersVodudCodes> persVodudCodes = person.getPersVodudCodes()
                .stream()
                .filter(code -> selectedIds.contains(code.getVodudId()))
                .collect(Collectors.toList());

        // A row for 7 is created with the person's id. Rows added in one call come from a Set, so
        // their order is not defined.
        newIds.forEach(newId -> persVodudCodes.add(new PersVodudCodes(person.getPersId(), newId)));

        // The DTO's list is cleared and refilled, not replaced, so its own list instance is kept.
        person.getPersVodudCodes().clear();
        person.getPersVodudCodes().addAll(persVodudCodes);
    }

    private void getAddressesFromViewModel() {
        getAddress(0);
        getAddress(1);
        person.setFstId(Objects.nonNull(fst.get()) ? fst.get().id() : null);

        person.getFamily().clear();
        person.getFamily().addAll(family);
    }

    /**
     * Mirrors setAddress: only types 0 and 1 are written, into the DTO's existing address objects.
     */
    private void getAddress(int addressType) {
        switch (addressType) {
            case 0 -> {
                person.getAddressType0().setAddrStr(addressType0.get());
                person.getAddressType0().setAddrDate(addrDate.get());
                person.getAddressType0().setAddrDateEnd(addrDateEnd.get());
            }
            case 1 -> {
                person.getAddressType1().setAddrStr(addressType1.get());
                person.getAddressType1().setAddrDate(addrDate1.get());
            }
        }
    }

    /**
     * The three blocks are written in place into the DTO's education objects, each ending with its
     * main flag.
     */
    private void getEducationFromViewModel() {
        person.setEdId(Objects.nonNull(ed.get()) ? ed.get().id() : null);
        getEducation(1);
        getEducation(2);
        getEducation(3);
        person.setProf1(personProf1.get());
        person.setProf2(personProf2.get());
    }

    /**
     * Each selected item is written back as its id, or null when nothing is selected. The null
     * placeholder item is written back as its own id.
     */
    private void getEducation(int educationType) {
        switch (educationType) {
            case 1 -> {
                Educ educ1 = person.getEducationType1();
                educ1.setUzId(Objects.nonNull(uzType1.get()) ? uzType1.get().id() : null);
                educ1.setObrDocId(Objects.nonNull(obrDoc1.get()) ? obrDoc1.get().id() : null);
                educ1.setDiplomSer(diplomSer1.get());
                educ1.setDiplom(diplom1.get());
                educ1.setEndDate(uzEndDate1.get());
                educ1.setNaprId(Objects.nonNull(napr1.get()) ? napr1.get().id() : null);
                educ1.setKvalId(Objects.nonNull(kval1.get()) ? kval1.get().id() : null);

                setEducationIsMain(educ1, 1);
            }
            case 2 -> {
                Educ educ2 = person.getEducationType2();
                educ2.setUzId(Objects.nonNull(uzType2.get()) ? uzType2.get().id() : null);
                educ2.setObrDocId(Objects.nonNull(obrDoc2.get()) ? obrDoc2.get().id() : null);
                educ2.setDiplomSer(diplomSer2.get());
                educ2.setDiplom(diplom2.get());
                educ2.setEndDate(uzEndDate2.get());
                educ2.setNaprId(Objects.nonNull(napr2.get()) ? napr2.get().id() : null);
                educ2.setKvalId(Objects.nonNull(kval2.get()) ? kval2.get().id() : null);

                setEducationIsMain(educ2, 2);
            }
            case 3 -> {
                Educ educ3 = person.getEducationType3();
                educ3.setFormPrepId(Objects.nonNull(formPrep.get()) ? formPrep.get().id() : null);
                educ3.setEndDate(uzEndDate3.get());
                educ3.setUzId(Objects.nonNull(uzType3.get()) ? uzType3.get().id() : null);
                educ3.setObrDocId(Objects.nonNull(obrDoc3.get()) ? obrDoc3.get().id() : null);
                educ3.setDiplomSer(diplomSer3.get());
                educ3.setDiplom(diplom3.get());
                educ3.setEndDateGive(endDateGive.get());
                educ3.setNaprId(Objects.nonNull(napr3.get()) ? napr3.get().id() : null);
                educ3.setScId(Objects.nonNull(sc.get()) ? sc.get().id() : null);

                setEducationIsMain(educ3, 3);
            }
        }
    }

    /**
     * Rewrites the main flag from isMainObrIndex. The matching block becomes true, and any other
     * block that was true becomes false. Example with index "2": block 1 true becomes false, block
     * 2 becomes true, block 3 null stays null.
     */
    private void setEducationIsMain(Educ educ, int educationType) {
        if (Objects.isNull(educ)) return;

        // With no index chosen, every block keeps the flag it already had.
        if (Objects.nonNull(isMainObrIndex.get())) {
            if (Integer.valueOf(isMainObrIndex.get()).equals(educationType)) {
                educ.setIsMain(true);
            } else if (Boolean.TRUE.equals(educ.getIsMain())) {
                educ.setIsMain(false);
            }
        }
    }

    /**
     * Copies the military registration fields back. Selected items become ids, and the
     * rank-dependent choices are taken from the selection properties.
     */
    private void getMilitaryRegFromViewModel() {
        person.setNotVoinuch(notVoinuch.get());
        person.setIsWar(isWar.get());
        person.setDriver(driver.get());
        // Blank text, including whitespace only, is stored as null.
        person.setGirNumber(StringUtils.isNotBlank(girNumber.get()) ? girNumber.get() : null);
        person.setGirDate(girDate.get());
        person.setVoindocId(Objects.nonNull(voindoc.get()) ? voindoc.get().id() : null);
        person.setWBser(wBser.get());
        person.setWBnum(wBnum.get());
        person.setWBovk(Objects.nonNull(wBovk.get()) ? wBovk.get().id() : null);
        person.setWbDate(wbDate.get());
        person.setEoarmyDate(eoarmyDate.get());
        // Blank text becomes null; other text must be a decimal integer for Integer.valueOf, for
        // example "12" becomes 12.
        person.setNumbT2(StringUtils.isNotBlank(numbT2.get()) ? Integer.valueOf(numbT2.get()) : null);
        person.setWDbeg(wDbeg.get());
        person.setGroupId(Objects.nonNull(group.get()) ? group.get().id() : null);
        person.setWid(wid.get());
        person.setWrngId(Objects.nonNull(wrng.get()) ? wrng.get().id() : null);
        // The category is held as text and stored as an Integer, so a selected value must be
        // numeric text.
        person.setCatZap(Objects.nonNull(selectedCatZap.get()) ? Integer.valueOf(selectedCatZap.get()) : null);
        person.setWcat(selectedWcat.get());
        person.setWsostId(Objects.nonNull(selectedWsost.get()) ? selectedWsost.get().id() : null);
        person.setVus(vus.get());
        person.setOvkId(Objects.nonNull(ovk.get()) ? ovk.get().id() : null);
        person.setWuchet2IsWork(wuchet2IsWork.get());

        person.setWDend(wDend.get());
        person.setWdiscl(wdiscl.get());
        person.setDOvk(dOvk.get());
        person.setDWbil(dWbil.get());
        person.setMobContract(mobContract.get());
        person.setDelayId(Objects.nonNull(delay.get()) ? delay.get().id() : null);
        person.setDelayStartDate(delayStartDate.get());
        person.setDelayEndDate(delayEndDate.get());
        person.setHealth(health.get());
        person.setHealthDocNo(healthDocNo.get());
        person.setHealthDocDate(healthDocDate.get());
    }

    /**
     * Copies the mobilisation order fields back and normalises empty values.
     */
    private void getMobOrderFromViewModel() {
        person.setMobDate(mobDate.get());
        person.setWuchet1(StringUtils.isNotBlank(wuchet1.get()) ? wuchet1.get() : null);
        // The special-formation flag is kept only together with a non-blank team value; with a
        // blank team it is forced to false.
        if (StringUtils.isNotBlank(wuchet1.get())) {
            person.setSpecialWUchet1(specialWUchet1.get());
        } else {
            person.setSpecialWUchet1(false);
        }
        // Zero means none: 0 is stored as null and 3 stays 3.
        person.setMobDays(Objects.nonNull(mobDays.get()) && !mobDays.get().equals(0) ? mobDays.get() : null);
        person.setMobHours(Objects.nonNull(mobHours.get()) && !mobHours.get().equals(0) ? mobHours.get() : null);
        person.setMobMins(Objects.nonNull(mobMins.get()) && !mobMins.get().equals(0) ? mobMins.get() : null);
        person.setMobPlace(mobPlace.get());
        person.setMobCardDate(mobCardDate.get());
        person.setMobMissReason(mobMissReason.get());
        person.setWuchet2DocId(Objects.nonNull(wuchet2Doc.get()) ? wuchet2Doc.get().id() : null);
        person.setWuchet2Ser(wuchet2Ser.get());
        person.setWuchet2(wuchet2.get());
        person.setWuchet2Date(wuchet2Date.get());
        person.setWuchet2Motiv(wuchet2Motiv.get());

        // Written only when more than one OKVED code is offered. With one code the item chosen
        // automatically on load is not written, and the DTO keeps its earlier value.
        if (Objects.nonNull(codeOkvedList.get()) && codeOkvedList.get().size() > 1) {
            person.setClarifiedOkved(Objects.nonNull(clarifiedOkved.get()) ? clarifiedOkved.get().id() : null);
        }

        person.setWuchet2Note1(wuchet2Note1.get());
        person.setWUch2ListNumb(wUch2ListNumb.get());
        person.setWUch2ListDate(wUch2ListDate.get());
    }

    /**
     * Replaced in place in the DTO's own list.
     */
    private void getAuthoritiesFromViewModel() {
        person.getPersDeps().clear();
        person.getPersDeps().addAll(persDeps);
    }

    /**
     * The first and last entries are taken from the bindings, so they match the edited history
     * list at save time.
     */
    private void getAppointmentsFromViewModel() {
        person.setAppFirst(appFirst.get());
        person.setAppLast(appLast.get());
        person.getAppointmentsHistory().clear();
        person.getAppointmentsHistory().addAll(appointmentsHistory);

        person.setTabNumb(tabNumb.get());
        person.setDogNumb(dogNumb.get());
        person.setDogDate(dogDate.get());
        person.setIsRab(isRab.get());

        person.setOutDate(outDate.get());
        person.setOutOrdNumb(outOrdNumb.get());
        person.setOutOrdDate(outOrdDate.get());

        getAssignFromViewModel();
    }

    /**
     * Writes into the DTO's existing assignment object, which must be non-null.
     */
    private void getAssignFromViewModel() {
        Assign assign = person.getAssign();

        assign.setAssignDate(assignDate.get());
        assign.setKassignId(Objects.nonNull(kassign.get()) ? kassign.get().id() : null);
        assign.setAssignReason(assignReason.get());
    }

    /**
     * Also writes back the isStudent property, which the loading branches and
     * setFirstLastAppointmentsAutoCompText read from the DTO after this save.
     */
    private void getStudentInfoFromViewModel() {
        person.setAppFirstStudy(appFirstStudy.get());
        person.setAppLastStudy(appLastStudy.get());
        person.getStudentStudyHistory().clear();
        person.getStudentStudyHistory().addAll(studentStudyHistory);

        // From here on the student flag on the DTO is whatever the form holds.
        person.setIsStudent(isStudent.get());
        person.setStudyEndDate(studyEndDate.get());
        person.setDogStudyNumb(dogStudyNumb.get());
        person.setDogStudyDate(dogStudyDate.get());

        person.getN26History().clear();
        person.getN26History().addAll(n26History);
        person.setKvakId(Objects.nonNull(kvak.get()) ? kvak.get().id() : null);
        person.setSovetShifr(sovetShifr.get());
        person.setSovetDate(sovetDate.get());
        person.setRealDefendDate(realDefendDate.get());
        person.setSovetOrg(sovetOrg.get());
        person.setSovetNum(sovetNum.get());
        person.setSovetOrgOrder(sovetOrgOrder.get());
        person.setOrderAkadem(orderAkadem.get());
        person.setOrderAkademDate(orderAkademDate.get());
        person.setReasonAkadem(reasonAkadem.get());
        person.setBeginAkademDate(beginAkademDate.get());
        person.setEndAkademDate(endAkademDate.get());
        person.setRealEndAkademDate(realEndAkademDate.get());

        person.setVkStatusIndex(Objects.nonNull(vkStatusIndex.get()) ? Integer.valueOf(vkStatusIndex.get()) : null);
        person.setReasonEndWar(reasonEndWar.get());
        person.setBeginWarDate(beginWarDate.get());
        person.setEndWarDate(endWarDate.get());
        person.setRealEndWarDate(realEndWarDate.get());
        person.setWarProgramIndex(Objects.nonNull(warProgramIndex.get()) ? Integer.valueOf(warProgramIndex.get()) : null);
        person.setDismissalDate(dismissalDate.get());
        person.setOrderDismissal(orderDismissal.get());
        person.setOrderDismissalDate(orderDismissalDate.get());
        person.setReasonDismissal(reasonDismissal.get());
    }

    /**
     * Computes CRC32 over the bytes of the DTO's toString text, using the platform default
     * charset. Equal values are likely but not certain to mean equal text, because different texts
     * can share a CRC32 value.
     */
    public long calculatePersonCRC32(PersonDto person) {
        CRC32 crc = new CRC32();
        crc.update(person.toString().getBytes());
        return crc.getValue();
    }

    /**
     * Same method for a history list: its toString, which covers each element's toString, is
     * hashed. The list must be non-null.
     */
    public long calculateAppointmentsCRC32(List<Appointment> appointments) {
        CRC32 crc = new CRC32();
        crc.update(appointments.toString().getBytes());
        return crc.getValue();
    }

    /**
     * Selects the item in a classifier table whose id equals the given id. A missing table or a
     * null property does nothing, a null id selects the shared null placeholder item, and an
     * unknown id leaves the property as it was.
     */
    private void setClassifierValue(String classifierTableName, Integer id, ObjectProperty<ListItemDto> property) {
        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(classifiers.get(classifierTableName)) || Objects.isNull(property))
            return;

        // The table is recorded on the property's first use, and later calls with another table do
        // not overwrite it.
        if (!propertyToClassifier.containsKey(property)) {
            propertyToClassifier.put(property, classifierTableName);
        }

        List<ListItemDto> classifier = classifiers.get(classifierTableName).get();

        // With an empty table the property keeps its previous value, which may be left from an
        // earlier person; the property is still recorded as belonging to this table.
        if (classifier.isEmpty()) return;

        if (Objects.isNull(id)) {
            property.set(FormsUtil.nullItem);
        } else {
            Optional<ListItemDto> listItemDto = classifier.stream()
                    .filter(item -> id.equals(item.id()))
                    .findFirst();
            // The first matching id wins if the table holds duplicates.
            listItemDto.ifPresent(property::set);
        }
    }

    /**
     * Returns each property recorded under the given table with its current item, as a new map. A
     * blank name gives null; a table with no recorded properties gives an empty map.
     */
    public Map<ObjectProperty<ListItemDto>, ListItemDto> getClassifierSelectedValues(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName))
            return null;

        return propertyToClassifier.entrySet().stream()
                .filter(e -> classifierTableName.equals(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toMap(Function.identity(), ObservableObjectValue::get));
    }

    /**
     * Re-points each given property to the item with the same id in the table's current list. This
     * lets a snapshot from getClassifierSelectedValues be applied after the list is replaced. The
     * table must be present in classifiers.
     */
    public void updateClassifierSelectedValues(String classifierTableName, Map<ObjectProperty<ListItemDto>, ListItemDto> propertyToValue) {
        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(propertyToValue)) return;

        propertyToValue.forEach((k, v) -> {
            // Entries with a null value are skipped, and an item with a null id maps to the shared
            // null placeholder.
            if (Objects.nonNull(v)) {
                if (Objects.isNull(v.id())) {
                    k.set(FormsUtil.nullItem);
                } else {
                    // An id no longer in the list leaves that property unchanged.
                    Optional<ListItemDto> listItemDto = classifiers.get(classifierTableName).get().stream()
                            .filter(item -> v.id().equals(item.id()))
                            .findFirst();
                    listItemDto.ifPresent(k::set);
                }
            }
        });
    }

    /**
     * Despite its general name, it takes the vehicle-code rows. It fills the observable list with
     * the table's items whose ids appear among those rows and drops ids the table does not
     * contain.
     */
    private void setClassifierValues(String classifierTableName, List<PersVodudCodes> persVodudCodes,
                                     ObservableList<ListItemDto> property) {
        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(classifiers.get(classifierTableName))
                || Objects.isNull(persVodudCodes) || Objects.isNull(property)) return;

        List<Integer> ids = persVodudCodes.stream()
                .map(PersVodudCodes::getVodudId)
                .toList();

        // Filtering the classifier keeps classifier order. Example: rows 7 and 2 against a table
        // ordered 2, 5, 7 give items 2 and 7.
        List<ListItemDto> list = classifiers.get(classifierTableName).get().stream()
                .filter(item -> ids.contains(item.id()))
                .toList();

        property.clear();
        property.addAll(list);
    }

    /**
     * Returns the name of the item with the given id, or null for a blank table name, a null id,
     * an empty table or an unknown id.
     */
    private String getNameFromClassifier(String classifierTableName, Integer id) {
        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(id)) return null;

        // The table must be present in classifiers; only the list inside it may be empty.
        List<ListItemDto> classifier = classifiers.get(classifierTableName).get();

        if (classifier.isEmpty()) return null;

        Optional<ListItemDto> listItemDto = classifier.stream()
                .filter(item -> id.equals(item.id()))
                .findFirst();

        return listItemDto.map(ListItemDto::name).orElse(null);
    }

    /**
     * Fills the category and composition lists for the given rank and restores the DTO's stored
     * choices. A rank that is not found, including a null rank, empties the lists and clears all
     * three choices.
     */
    public void setKwrangeToViewModel(Integer wrngId) {
        // Compares with the entry's id, so a null wrngId never matches.
        Optional<PCKwrangeDto> kwrangeDto = kwrange.stream()
                .filter(item -> item.getWrngId().equals(wrngId))
                .findFirst();

        if (kwrangeDto.isPresent()) {
            catZapList.set(FXCollections.observableArrayList(kwrangeDto.get().getZap()));
            wcatList.set(FXCollections.observableArrayList(kwrangeDto.get().getGodn()));
            wsostList.set(FXCollections.observableArrayList(kwrangeDto.get().getKwsost()));

            // Choices come from the DTO, not from the current selection, so edits the form has not
            // saved yet are replaced.
            selectedCatZap.set(Objects.nonNull(person.getCatZap())
                    ? person.getCatZap().toString() : null);
            selectedWcat.set(Objects.nonNull(person.getWcat())
                    ? person.getWcat() : null);

            // A stored composition id missing from the rank's list leaves selectedWsost as it was.
            if (Objects.nonNull(person.getWsostId())) {
                Optional<ListItemDto> listItemDto = kwrangeDto.get().getKwsost().stream()
                        .filter(item -> person.getWsostId().equals(item.id()))
                        .findFirst();
                listItemDto.ifPresent(selectedWsost::set);
            } else {
                selectedWsost.set(null);
            }
        } else {
            // The lists are replaced with new empty lists rather than cleared, matching how they
            // are swapped elsewhere.
            catZapList.set(FXCollections.observableArrayList());
            wcatList.set(FXCollections.observableArrayList());
            wsostList.set(FXCollections.observableArrayList());

            selectedCatZap.set(null);
            selectedWcat.set(null);
            selectedWsost.set(null);
        }
    }

    /**
     * Called when the rank selection changes. Returning to the DTO's stored rank restores the
     * stored choices, while any other rank loads its lists and clears the choices. Example: stored
     * rank 4, user picks 6, then picks 4 again, and the stored category comes back.
     */
    public void resetKwrange(Integer wrngId) {
        // Treats two nulls as the same rank, so clearing a rank that was never set also restores
        // through setKwrangeToViewModel.
        if ((Objects.isNull(wrngId) && Objects.isNull(person.getWrngId())) ||
                (Objects.nonNull(wrngId) && wrngId.equals(person.getWrngId()))) {
            setKwrangeToViewModel(wrngId);
            return;
        }

        // Same lookup as in setKwrangeToViewModel: the first entry with that id, and null never
        // matches.
        Optional<PCKwrangeDto> kwrangeDto = kwrange.stream()
                .filter(item -> item.getWrngId().equals(wrngId))
                .findFirst();

        if (kwrangeDto.isPresent()) {
            catZapList.set(FXCollections.observableArrayList(kwrangeDto.get().getZap()));
            wcatList.set(FXCollections.observableArrayList(kwrangeDto.get().getGodn()));
            wsostList.set(FXCollections.observableArrayList(kwrangeDto.get().getKwsost()));
        } else {
            catZapList.set(FXCollections.observableArrayList());
            wcatList.set(FXCollections.observableArrayList());
            wsostList.set(FXCollections.observableArrayList());
        }

        // A different rank never keeps choices from the previous rank, even when the new lists
        // would contain them.
        selectedCatZap.set(null);
        selectedWcat.set(null);
        selectedWsost.set(null);
    }

    /**
     * Builds a live text from the team number and the special-formation flag. Example: "A-12" with
     * the flag set gives "Команда: A-12; Спецформирование", and a blank team gives null whatever
     * the flag.
     */
    private void setWuchet1AutoCompText() {
        StringBinding wuchet1Binding = Bindings.createStringBinding(
                () -> {
                    if (StringUtils.isNotBlank(wuchet1.get())) {
                        String text = "Команда: " + wuchet1.get();
                        if (Boolean.TRUE.equals(specialWUchet1.get())) {
                            text += "; Спецформирование";
                        }
                        return text;
                    } else {
                        return null;
                    }
                },
                wuchet1, specialWUchet1
        );

        // Binding makes the property read-only for set calls until it is unbound; calling this
        // again replaces the binding.
        wuchet1AutoCompText.bind(wuchet1Binding);
    }

    /**
     * Builds the registration document text, shown only while wuchet2IsWork is true. The student
     * or non-student variant is chosen from isStudent when this runs, so a later change of
     * isStudent keeps the old variant until the DTO is loaded again.
     */
    private void setWuchet2AutoCompText() {
        StringBinding wuchet2Binding;
        // Students get the outgoing list number and date; both are needed, otherwise the text is
        // null.
        if (isStudent.get()) {
            wuchet2Binding = Bindings.createStringBinding(
                    () -> {
                        if (StringUtils.isNotBlank(wUch2ListNumb.get()) && Objects.nonNull(wUch2ListDate.get())) {
                            return "Список: исходящий № " + wUch2ListNumb.get()
                                    + " от " + wUch2ListDate.get().format(dateFormatter);
                        } else {
                            return null;
                        }
                    },
                    wUch2ListNumb, wUch2ListDate
            );
        } else {
            // Non-students get text for the selected document type, with the date in the short
            // localized format.
            wuchet2Binding = Bindings.createStringBinding(
                    () -> {
                        if (Objects.isNull(wuchet2Doc.get()) || Objects.isNull(wuchet2Doc.get().id())) return null;

                        // The item id is compared with enum ordinals, so document type ids are
                        // expected to follow the declaration order of Wuchet2Doc.
                        int wuchet2DocId = wuchet2Doc.get().id();

                        // Example: an id equal to the SPRAVKA ordinal, number "15" and a date give
                        // "Справка № 15 от " followed by the date; the series is not used. Any
                        // other type, or missing parts, gives null.
                        if (Wuchet2Doc.SPRAVKA.ordinal() == wuchet2DocId) {
                            if (StringUtils.isNotBlank(wuchet2.get()) && Objects.nonNull(wuchet2Date.get())) {
                                return "Справка № " + wuchet2.get() + " от " + wuchet2Date.get().format(dateFormatter);
                            }
                        } else if (Wuchet2Doc.UDOSTOVERENIE.ordinal() == wuchet2DocId) {
                            if (StringUtils.isNotBlank(wuchet2Ser.get()) && StringUtils.isNotBlank(wuchet2.get()) && Objects.nonNull(wuchet2Date.get())) {
                                return "Удостоверение " + wuchet2Ser.get() + " № " + wuchet2.get()
                                        + " от " + wuchet2Date.get().format(dateFormatter);
                            }
                        }

                        return null;
                    },
                    wuchet2Doc, wuchet2Ser, wuchet2, wuchet2Date
            );
        }

        // Recomputes only when wuchet2IsWork changes; it reads that property's boxed value.
        BooleanBinding wuchet2IsWorkBinding = Bindings.createBooleanBinding(
                () -> Boolean.TRUE.equals(wuchet2IsWork.get()), wuchet2IsWork);

        // The text is shown only while wuchet2IsWork is set
        wuchet2AutoCompText.bind(
                Bindings.when(wuchet2IsWorkBinding).then(wuchet2Binding).otherwise(new SimpleStringProperty())
        );
    }

    /**
     * Uses the DTO's last order record; the text needs both number and date, and otherwise it is
     * null.
     */
    private void setMvkorderDocAutoCompText() {
        if (Objects.isNull(person.getLastMvkOrder())) {
            mvkorderDocAutoCompText.set(null);
            return;
        }

        MvkOrderPersonDto mvkOrder = person.getLastMvkOrder();
        // The date is a string here and is inserted as it is, without the short date format used
        // elsewhere.
        if (StringUtils.isNotBlank(mvkOrder.getDocNumber())
                && StringUtils.isNotBlank(mvkOrder.getDocDate())) {

            String text = "№ " + mvkOrder.getDocNumber() + " от " + mvkOrder.getDocDate();
            mvkorderDocAutoCompText.set(text);
        } else {
            mvkorderDocAutoCompText.set(null);
        }
    }

    /**
     * Copies the post name of the last order record, or null when there is none.
     */
    private void setMvkorderPostAutoCompText() {
        if (Objects.isNull(person.getLastMvkOrder())) {
            mvkorderPostAutoCompText.set(null);
            return;
        }

        MvkOrderPersonDto mvkOrder = person.getLastMvkOrder();
        mvkorderPostAutoCompText.set(mvkOrder.getPostName());
    }

    /**
     * Chooses the clarified OKVED item from the current list. A null or empty list leaves
     * clarifiedOkved as it was.
     */
    private void setClarifiedOkved(Integer id) {
        if (Objects.isNull(codeOkvedList.get()) || codeOkvedList.get().isEmpty()) return;

        if (Objects.isNull(id)) {
            // With no stored choice, a single code is selected automatically; with several codes
            // the selection is cleared.
            if (codeOkvedList.get().size() == 1) {
                clarifiedOkved.set(codeOkvedList.get().get(0));
            } else {
                clarifiedOkved.set(null);
            }
        } else {
            // A stored id not in the list leaves clarifiedOkved unchanged.
            Optional<ListItemDto> listItemDto = codeOkvedList.get().stream()
                    .filter(item -> id.equals(item.id()))
                    .findFirst();
            listItemDto.ifPresent(clarifiedOkved::set);
        }
    }

    /**
     * Shows the stored confirmation date in the short format, or an empty string when there is
     * none.
     */
    private void setConfirmDateTxt() {
        if (Objects.nonNull(person.getConfdate())) {
            confirmDateTxt.set(person.getConfdate().format(dateFormatter));
        } else {
            confirmDateTxt.set("");
        }
    }
}
