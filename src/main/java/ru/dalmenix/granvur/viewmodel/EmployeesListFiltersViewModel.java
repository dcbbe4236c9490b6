/*
 * Holds the state behind an employee-list filter screen: an observable list of active filters that
 * JavaFX views can watch, a map of classifier lists supplied by the caller, and a fixed list of
 * filter templates split into sections. The constructor first copies the caller's filters into the
 * active list, then appends each section's templates in a set order. Each section starts with a
 * group entry. Callers change the active list through setFilters and addFilter. updateFiltersCRC32
 * stores a checksum of the list's text form, and it can later be compared with a fresh
 * calculateFiltersCRC32 value; equal values are expected while that text is unchanged.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.CRC32;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.filters.BooleanSearchFilter;
import ru.dalmenix.granvur.model.filters.ClassifierSearchFilter;
import ru.dalmenix.granvur.model.filters.DateSearchFilter;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.model.filters.SearchFilterGroup;
import ru.dalmenix.granvur.model.filters.StringSearchFilter;

/**
 * Набор данных для фильтров списка сотрудников.
 */
public class EmployeesListFiltersViewModel {

    /**
     * Текущий список активных фильтров.
     */
    private final ObservableList<SearchFilter> filters;

    /**
     * Классификаторы, напрямую используемые в фильтрах.
     */
    private final Map<String, List<ListItemDto>> classifiers;

    /**
     * Шаблоны доступных фильтров.
     */
    private final List<SearchFilter> templates;

    /**
     * CRC32 применяемого набора фильтров.
     */
    private long filtersCRC32;

    /**
     * Конструктор.
     *
     * @param filters     Список активных фильтров.
     * @param classifiers Классификаторы, напрямую используемые в фильтрах.
     */
    public EmployeesListFiltersViewModel(final List<SearchFilter> filters,
                                         final Map<String, List<ListItemDto>> classifiers) {
        // The observable list has to exist before setFilters runs, because setFilters clears and
        // fills this field; calling it earlier would dereference null.
        this.filters = FXCollections.observableArrayList();
        // Created before the init methods below, since each of them appends to this list.
        templates = new ArrayList<>();

        // A null argument is skipped by setFilters, so the active list then starts empty instead
        // of failing. Otherwise the elements are copied into the observable list, so later changes
        // to the caller's list are not reflected here.
        setFilters(filters);

        // Stored as given, with no copy and no null check; getClassifiers hands back this same
        // reference.
        this.classifiers = classifiers;

        // Инициализация шаблонов для общей информации
        initCommonInfoTemplates();
        // Инициализация шаблонов для образования
        initEducationTemplates();
        // Инициализация шаблонов для раздела военкомат
        initMilitaryRegTemplates();
        // Инициализация шаблонов для раздела мобилиз. предписание
        initMobOrderTemplates();
        // Инициализация шаблонов для раздела спец. воинский учет
        initWuchet2Templates();
        // Инициализация шаблонов для раздела назначения
        initAppointmentsTemplates();
        // Инициализация шаблонов для сведений об учащемся
        initStudentInfoTemplates();
    }

    /**
     * Установить список фильтров.
     *
     * @param filters Список фильтров.
     */
    public void setFilters(final List<SearchFilter> filters) {
        // Null leaves the current active filters untouched. An empty list, by contrast, passes
        // this check and clears them.
        if (Objects.isNull(filters)) {
            return;
        }

        // Clearing and then adding are two separate list operations, so listeners on the
        // observable list get a removal change followed by an addition change. In between, they
        // can observe an empty list.
        this.filters.clear();
        // No duplicate check is done here, unlike addFilter, so repeated entries in the input are
        // kept as they are.
        this.filters.addAll(filters);
    }

    /**
     * Рассчитать CRC32 выставленных фильтров.
     *
     * @return Текущий CRC32 фильтров.
     */
    public long calculateFiltersCRC32() {
        // A new CRC32 object is made on each call, so no checksum state carries over between
        // calls.
        final CRC32 crc = new CRC32();
        // The checksum covers only the list's toString text, which has the form "[a, b]" built
        // from each filter's own toString. Two lists with the same filters in a different order
        // therefore give different text. For an empty list the text is "[]". The bytes come from
        // the platform default charset.
        crc.update(filters.toString().getBytes());
        // getValue returns the unsigned 32-bit checksum in a long, so the result always lies
        // between 0 and 4294967295.
        return crc.getValue();
    }

    /**
     * Рассчитать и обновить текущий CRC32 фильтров.
     */
    public void updateFiltersCRC32() {
        // Keeps a snapshot of the current checksum. Until this is first called, the field holds
        // the default value 0.
        filtersCRC32 = calculateFiltersCRC32();
    }

    /**
     * Инициализация шаблонов для общей информации.
     */
    private void initCommonInfoTemplates() {
        // Each init method builds a local list and appends it to the end of templates. The order
        // of the templates therefore follows the order of the init calls in the constructor.
        final List<SearchFilter> items = new ArrayList<>();

        // The group entry is placed first, so it comes right before the filters of its own section
        // in the templates list.
        items.add(SearchFilterGroup.of("Общие сведения"));

        // String filters take four arguments; in this section the third one is null for every
        // string filter.
        items.add(StringSearchFilter.of("fam", "Фамилия", null, "FAM"));
        items.add(StringSearchFilter.of("im", "Имя", null, "IM"));
        items.add(StringSearchFilter.of("otch", "Отчество", null, "OTCH"));

        // Boolean and date filters are built with three arguments, one fewer than string filters.
        items.add(BooleanSearchFilter.of("gender", "Пол мужской", "MALE"));

        items.add(DateSearchFilter.of("birthdate", "Дата рождения", "BIRTHDAY"));

        items.add(StringSearchFilter.of("birthplace", "Место рождения", null, "BIRTHPLACE"));

        items.add(ClassifierSearchFilter.of("nat", "Гражданство", "KNATION", null, "NAT_ID"));

        // Unlike the nat and fst filters around it, this classifier filter passes a non-null
        // fourth argument, "LANGS". The vodud filter below does the same with its own value.
        items.add(ClassifierSearchFilter.of("lang", "Иностранные языки", "KLANG", "LANGS", "LANG_ID"));

        items.add(ClassifierSearchFilter.of("fst", "Семейное положение", "KFSTATE", null, "FST_ID"));

        items.add(StringSearchFilter.of("addr0", "Адрес постоянной регистрации (временной регистрации)", null, "ADDR_STR0"));

        items.add(DateSearchFilter.of("addr0_date_end", "Дата окончания временной регистрации", "ADDR_DATE_END0"));

        items.add(StringSearchFilter.of("addr1", "Фактический адрес проживания (пребывания)", null, "ADDR_STR1"));

        items.add(ClassifierSearchFilter.of("vodud", "Категория водительского удостоверения", "KVODUD", "PERS_VODUD_CODES", "VODUD_ID"));

        items.add(StringSearchFilter.of("comments", "Дополнительные сведения", null, "COMMENTS"));

        // All of this section's entries go in with a single addAll, appended after whatever is
        // already in templates.
        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для образования.
     */
    private void initEducationTemplates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Образование"));

        items.add(ClassifierSearchFilter.of("educ", "Вид образования", "KEDUC", null, "ED_ID"));

        // Four classifier filters here pass "EDUC" as their fourth argument. The string filter
        // uz_end_date also passes "EDUC" as its third argument, where the general-information
        // string filters pass null.
        items.add(ClassifierSearchFilter.of("uz", "Учебное заведение", "KUZ", "EDUC", "UZ_ID"));

        items.add(ClassifierSearchFilter.of("kval", "Квалификация", "KKVAL", "EDUC", "KVAL_ID"));

        items.add(ClassifierSearchFilter.of("science", "Ученая степень", "KSCIENCE", "EDUC", "SC_ID"));

        items.add(ClassifierSearchFilter.of("napr", "Специальность", "KNAPR", "EDUC", "NAPR_ID"));

        items.add(StringSearchFilter.of("uz_end_date", "Год окончания", "EDUC", "END_DATE"));

        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для раздела военкомат.
     */
    private void initMilitaryRegTemplates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Воинский учет"));

        // The first two boolean templates differ only in the NOT_ prefix of their id and final
        // argument.
        items.add(BooleanSearchFilter.of("not_wuchet2_is_work", "В разделе общего учета", "NOT_WUCHET2_IS_WORK"));

        items.add(BooleanSearchFilter.of("wuchet2_is_work", "В разделе специального учета", "WUCHET2_IS_WORK"));

        items.add(BooleanSearchFilter.of("not_voinuch", "Не состоит на ВУ по месту жительства (пребывания)", "NOT_VOINUCH"));

        items.add(BooleanSearchFilter.of("driver", "Водитель моб. транспорта", "DRIVER"));

        items.add(DateSearchFilter.of("mob_contract", "Дата истечения контракта на моб. резерв", "MOB_CONTRACT"));

        items.add(BooleanSearchFilter.of("is_war", "Военнообязанный", "IS_WAR"));

        items.add(StringSearchFilter.of("numb_t2", "Номер Т-2", null, "NUMB_T2"));

        items.add(DateSearchFilter.of("w_dbeg", "Дата постановки на воинский учет", "W_DBEG"));

        items.add(ClassifierSearchFilter.of("voindoc", "Документ воинского учета", "KVOINDOC", null, "VOINDOC_ID"));

        items.add(StringSearchFilter.of("wb_ser", "Документ воинского учета, серия", null, "WB_SER"));

        items.add(StringSearchFilter.of("wb_num", "Документ воинского учета, номер", null, "WB_NUM"));

        // Both wb_ovk here and ovk further down use "KOVK" as their third argument, with different
        // final arguments, so templates can share that value.
        items.add(ClassifierSearchFilter.of("wb_ovk", "Кем выдан документ воинского учета", "KOVK", null, "WBOVK_ID"));

        items.add(DateSearchFilter.of("wb_date", "Дата выдачи документа воинского учета", "WB_DATE"));

        items.add(StringSearchFilter.of("wid", "Личный №", null, "WID"));

        items.add(DateSearchFilter.of("eoarmy_date", "Дата увольнения из вооруженных сил", "EOARMY_DATE"));

        items.add(ClassifierSearchFilter.of("wrange", "Воинское звание", "KWRANGE", null, "WRNG_ID"));

        items.add(ClassifierSearchFilter.of("wsost", "Состав (профиль)", "KWSOST", null, "WSOST_ID"));

        // Here the third and fifth arguments are the same string, "WCAT"; cat_zap and age_range
        // follow the same pattern.
        items.add(ClassifierSearchFilter.of("cat_godn", "Категория годности", "WCAT", null, "WCAT"));

        items.add(ClassifierSearchFilter.of("cat_zap", "Категория запаса", "CAT_ZAP", null, "CAT_ZAP"));

        items.add(StringSearchFilter.of("vus", "Код ВУС", null, "VUS"));

        items.add(BooleanSearchFilter.of("is_vus_def", "ВУС - дефицитная", "IS_VUS_DEF"));

        items.add(ClassifierSearchFilter.of("age_range", "Возрастной разряд", "AGE_RANGE", null, "AGE_RANGE"));

        items.add(ClassifierSearchFilter.of("ovk", "Военный комиссариат", "KOVK", null, "OVK_ID"));

        items.add(DateSearchFilter.of("w_dend", "Дата снятия с воинского учета/помещения в архив", "W_DEND"));

        items.add(StringSearchFilter.of("wdiscl", "Причина снятия с воинского учета/помещения в архив", null, "WDISCL"));

        items.add(DateSearchFilter.of("d_ovk", "Дата сверки с военкоматом", "D_OVK"));

        items.add(DateSearchFilter.of("d_wbil", "Дата сверки с военным билетом", "D_WBIL"));

        items.add(ClassifierSearchFilter.of("groupuch", "Группа учета", "KGROUPUCH", null, "GROUP_ID"));

        items.add(ClassifierSearchFilter.of("delay", "Отсрочка от призыва", "KDELAY", null, "DELAY_ID"));

        items.add(DateSearchFilter.of("delay_start_date", "Дата предоставления отсрочки", "DELAY_START_DATE"));

        items.add(DateSearchFilter.of("delay_end_date", "Дата окончания отсрочки/переосвидетельствования", "DELAY_END_DATE"));

        items.add(StringSearchFilter.of("health", "Состояние здоровья", null, "HEALTH"));

        items.add(StringSearchFilter.of("health_doc_no", "Документ о состоянии здоровья", null, "HEALTH_DOC_NO"));

        items.add(DateSearchFilter.of("health_doc_date", "Дата документа о состоянии здоровья", "HEALTH_DOC_DATE"));

        items.add(StringSearchFilter.of("gir_number", "Номер записи в ГИР", null, "GIR_NUMBER"));

        items.add(DateSearchFilter.of("gir_date", "Дата записи в ГИР", "GIR_DATE"));

        items.add(BooleanSearchFilter.of("too_old", "Подлежит снятию с воинского учета по возрасту", "TOO_OLD"));

        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для раздела мобилиз. предписание.
     */
    private void initMobOrderTemplates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Мобилизационное предписание"));

        items.add(BooleanSearchFilter.of("has_wuchet1", "Имеет моб. предписание", "HAS_WUCHET1"));

        items.add(StringSearchFilter.of("wuchet1", "№ команды, партии", null, "WUCHET1"));

        items.add(BooleanSearchFilter.of("special_wuchet1", "Спецформирование", "SPECIAL_WUCHET1"));

        items.add(StringSearchFilter.of("mob_days", "Время явки, сутки", null, "MOB_DAYS"));

        items.add(StringSearchFilter.of("mob_hours", "Время явки, часы", null, "MOB_HOURS"));

        items.add(StringSearchFilter.of("mob_mins", "Время явки, минуты", null, "MOB_MINS"));

        items.add(DateSearchFilter.of("mob_card_date", "Дата вручения карточки оповещения", "MOB_CARD_DATE"));

        items.add(StringSearchFilter.of("mob_miss_reason", "Причина отсутствия (невручения)", null, "MOB_MISS_REASON"));

        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для раздела специального воинского учета (бронирование).
     */
    private void initWuchet2Templates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Специальный воинский учет (бронирование)"));

        items.add(StringSearchFilter.of("wuchet2_ser", "Серия удостоверения (форма № 4)", null, "WUCHET2_SER"));

        items.add(StringSearchFilter.of("wuchet2", "Номер удостоверения (форма № 4)", null, "WUCHET2"));

        items.add(DateSearchFilter.of("wuchet2_date", "Дата выписки удостоверения", "WUCHET2_DATE"));

        items.add(ClassifierSearchFilter.of("wuchet2_okved", "Код ОКВЭД", "KOKVED", null, "OKVED_ID"));

        items.add(ClassifierSearchFilter.of("wuchet2_okpdtr", "Код ОКПДТР", "KOKPDTR", null, "KOKPDTR_ID"));

        items.add(BooleanSearchFilter.of("is_reserved_by_pdp", "Забронирован по ПДП", "IS_RESERVED_BY_PDP"));

        items.add(BooleanSearchFilter.of("is_reserved_by_mvk", "Забронирован персонально (постановление МВК)", "IS_RESERVED_BY_MVK"));

        items.add(BooleanSearchFilter.of("is_reserved_by_wuch2_list", "Забронирован по списку", "IS_RESERVED_BY_WUCH2_LIST"));

        items.add(BooleanSearchFilter.of("should_be_reserved", "Подлежит бронированию", "SHOULD_BE_RESERVED"));

        items.add(BooleanSearchFilter.of("incorrectly_reserved", "Бронирование некорректно", "INCORRECTLY_RESERVED"));

        items.add(BooleanSearchFilter.of("incorrectly_reserved_post", "Бронирование некорректно (должность не бронируется)", "INCORRECTLY_RESERVED_POST"));

        // This call and the next are split over two lines only because of their length; they take
        // the same three arguments as the other boolean filters.
        items.add(BooleanSearchFilter.of(
                "incorrectly_reserved_wrng", "Бронирование некорректно (звание не бронируется)", "INCORRECTLY_RESERVED_WRNG"));

        items.add(BooleanSearchFilter.of(
                "incorrectly_reserved_wsost", "Бронирование некорректно (профиль не бронируется)", "INCORRECTLY_RESERVED_WSOST"));

        // Uses the same third and fifth arguments as cur_depart and depart in the appointments
        // section, but with "PERS_DEPS" as the fourth.
        items.add(ClassifierSearchFilter.of("pers_deps", "Уполномоченный в подразделениях", "KDEPART", "PERS_DEPS", "DEP_ID"));

        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для раздела назначения.
     */
    private void initAppointmentsTemplates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Назначения"));

        // This id is written in upper case, unlike the lower-case ids used elsewhere, and is kept
        // exactly as given.
        items.add(ClassifierSearchFilter.of("CPROF2015", "Категория должности", "KCPROF2015", null, "CPROF_ID"));

        items.add(StringSearchFilter.of("tab_numb", "Табельный номер", null, "TAB_NUMB"));

        items.add(StringSearchFilter.of("dog_numb", "Трудовой договор, №", null, "DOG_NUMB"));

        items.add(DateSearchFilter.of("dog_date", "Трудовой договор, дата", "DOG_DATE"));

        items.add(BooleanSearchFilter.of("is_rab", "Гос. служащий", "IS_RAB"));

        items.add(ClassifierSearchFilter.of("work_type", "Вид работы", "KWKTYPE", null, "WTP_ID"));

        items.add(ClassifierSearchFilter.of("work_char", "Характер работы", "KWKCHAR", null, "WCH_ID"));

        items.add(ClassifierSearchFilter.of("cur_post", "Текущая должность", "KPOST", null, "POST_ID"));

        // Same arguments as cur_post except that the fourth is "APPOINTMENT" instead of null. The
        // cur_depart and depart pair below differ in the same way.
        items.add(ClassifierSearchFilter.of("post", "Текущая и предыдущие должности", "KPOST", "APPOINTMENT", "POST_ID"));

        items.add(ClassifierSearchFilter.of("cur_depart", "Текущее подразделение", "KDEPART", null, "DEP_ID"));

        items.add(ClassifierSearchFilter.of("depart", "Текущее и предыдущие подразделения", "KDEPART", "APPOINTMENT", "DEP_ID"));

        items.add(DateSearchFilter.of("first_in_date", "Дата первого назначения", "FIRST_IN_DATE"));

        items.add(DateSearchFilter.of("last_in_date", "Дата последнего назначения", "LAST_IN_DATE"));

        items.add(DateSearchFilter.of("out_date", "Дата увольнения", "OUT_DATE"));

        items.add(StringSearchFilter.of("out_ord_numb", "Приказ об увольнении, №", null, "OUT_ORD_NUMB"));

        items.add(DateSearchFilter.of("out_ord_date", "Приказ об увольнении, дата", "OUT_ORD_DATE"));

        items.add(ClassifierSearchFilter.of("assign", "Текущий разряд, ранг, чин", "KASSIGN", null, "KASSIGN_ID"));

        items.add(DateSearchFilter.of("probation_date", "Дата окончания испытательного срока", "PROBATION_DATE"));

        templates.addAll(items);
    }

    /**
     * Инициализация шаблонов для сведений об учащемся.
     */
    private void initStudentInfoTemplates() {
        final List<SearchFilter> items = new ArrayList<>();

        items.add(SearchFilterGroup.of("Сведения об учащемся"));

        items.add(BooleanSearchFilter.of("is_student", "Учащийся", "IS_STUDENT"));

        items.add(DateSearchFilter.of("study_end_date", "Плановая дата окончания обучения", "STUDY_END_DATE"));

        items.add(DateSearchFilter.of("first_study_in_date", "Дата первого зачисления", "FIRST_STUDY_IN_DATE"));

        items.add(DateSearchFilter.of("last_study_in_date", "Дата зачисления на курс", "LAST_STUDY_IN_DATE"));

        // The id and the final argument need not match: "study_in_ord_numb" goes with
        // "IN_ORD_NUMB" here.
        items.add(StringSearchFilter.of("study_in_ord_numb", "Приказ о зачислении, №", null, "IN_ORD_NUMB"));

        items.add(DateSearchFilter.of("study_in_ord_date", "Приказ о зачислении, дата", "IN_ORD_DATE"));

        items.add(StringSearchFilter.of("dog_study_numb", "Договор об образовании, №", null, "DOG_STUDY_NUMB"));

        items.add(DateSearchFilter.of("dog_study_date", "Договор об образовании, дата", "DOG_STUDY_DATE"));

        items.add(StringSearchFilter.of("order_akadem", "Приказ об уходе в АО, №", null, "ORDER_AKADEM"));

        items.add(DateSearchFilter.of("order_akadem_date", "Приказ об уходе в АО, дата", "ORDER_AKADEM_DATE"));

        items.add(DateSearchFilter.of("begin_akadem_date", "Дата начала АО", "BEGIN_AKADEM_DATE"));

        items.add(DateSearchFilter.of("end_akadem_date", "Дата ожидаемого выхода из АО", "END_AKADEM_DATE"));

        items.add(DateSearchFilter.of("real_end_akadem_date", "Дата фактического выхода из АО", "REAL_END_AKADEM_DATE"));

        items.add(ClassifierSearchFilter.of("vk_status", "Статус обучения по программе военной подготовки", "VK_STATUS", null, "VK_STATUS"));

        items.add(DateSearchFilter.of("begin_war_date", "Дата начала обучения в ВУЦ", "BEGIN_WAR_DATE"));

        items.add(DateSearchFilter.of("end_war_date", "Дата планового окончания обучения в ВУЦ", "END_WAR_DATE"));

        items.add(DateSearchFilter.of("real_end_war_date", "Дата фактического окончания обучения в ВУЦ", "REAL_END_WAR_DATE"));

        items.add(BooleanSearchFilter.of("is_war_program", "Обучается по программе военной подготовки", "IS_WAR_PROGRAM"));

        items.add(StringSearchFilter.of("reason_end_war", "Причина расторжения контракта (ВУЦ)", null, "REASON_END_WAR"));

        items.add(DateSearchFilter.of("dismissal_date", "Дата отчисления", "DISMISSAL_DATE"));

        items.add(StringSearchFilter.of("order_dismissal", "Приказ об отчислении, №", null, "ORDER_DISMISSAL"));

        items.add(DateSearchFilter.of("order_dismissal_date", "Приказ об отчислении, дата", "ORDER_DISMISSAL_DATE"));

        items.add(StringSearchFilter.of("reason_dismissal", "Причина отчисления", null, "REASON_DISMISSAL"));

        items.add(ClassifierSearchFilter.of("vak", "Код и наименование научной специальности по классификации ВАК РФ", "KVAK", null, "KVAK_ID"));

        items.add(StringSearchFilter.of("sovet_org", "Наименование организации, на базе которой создан совет", null, "SOVET_ORG"));

        items.add(StringSearchFilter.of("sovet_shifr", "Шифр совета по защите диссертаций", null, "SOVET_SHIFR"));

        items.add(StringSearchFilter.of("sovet_num", "Номер приказа о создании совета", null, "SOVET_NUM"));

        items.add(DateSearchFilter.of("sovet_date", "Дата приказа о создании совета", "SOVET_DATE"));

        items.add(DateSearchFilter.of("n26_give_date", "Справка на отсрочку от призыва, дата выдачи", "N26_GIVE_DATE"));

        items.add(StringSearchFilter.of("n26_form_num", "Справка на отсрочку от призыва, номер", null, "N26_FORM_NUM"));

        items.add(DateSearchFilter.of("n26_create_date", "Справка на отсрочку от призыва, дата справки", "N26_CREATE_DATE"));

        // Shares "KNAPR" with the napr template in the education section, but has its own id and
        // final argument.
        items.add(ClassifierSearchFilter.of("student_napr", "Код и наименование специальности по ОКСО", "KNAPR", null, "STUDENT_NAPR_ID"));

        templates.addAll(items);
    }

    /**
     * Добавить фильтр.
     *
     * @param filter Фильтр.
     */
    public void addFilter(final SearchFilter filter) {
        // A null filter is ignored without any error, and nothing is added.
        if (Objects.isNull(filter)) {
            return;
        }

        // contains relies on SearchFilter's equals and scans the whole list. A filter equal to one
        // already present is skipped. Otherwise it is appended at the end, which produces a single
        // addition change for listeners.
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    /**
     * @return Текущий список активных фильтров.
     */
    public ObservableList<SearchFilter> getFilters() {
        // Returns the live list, not a copy. Changes a caller makes to it alter this view model
        // and notify its listeners, but they do not update the stored checksum.
        return filters;
    }

    /**
     * @return Классификаторы, напрямую используемые в фильтрах.
     */
    public Map<String, List<ListItemDto>> getClassifiers() {
        // Returns the same map reference passed to the constructor, which may be null.
        return classifiers;
    }

    /**
     * @return Шаблоны доступных фильтров.
     */
    public List<SearchFilter> getTemplates() {
        // Returns the mutable template list itself, so callers can modify the templates.
        return templates;
    }

    /**
     * @return CRC32 применяемого набора фильтров.
     */
    public long getFiltersCRC32() {
        // Returns the value saved by the most recent updateFiltersCRC32 call, or 0 if it has never
        // been called. It does not recompute the checksum from the current filters.
        return filtersCRC32;
    }

}
