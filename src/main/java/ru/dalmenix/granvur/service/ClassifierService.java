package ru.dalmenix.granvur.service;

import jakarta.annotation.PostConstruct;
import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.metamodel.EntityType;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.KAssign;
import ru.dalmenix.granvur.model.KFormPrep;
import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.Keduc;
import ru.dalmenix.granvur.model.Kfs;
import ru.dalmenix.granvur.model.Kfstate;
import ru.dalmenix.granvur.model.Kgroupuch;
import ru.dalmenix.granvur.model.Kkval;
import ru.dalmenix.granvur.model.KlData;
import ru.dalmenix.granvur.model.KlFld;
import ru.dalmenix.granvur.model.Klang;
import ru.dalmenix.granvur.model.Klangsk;
import ru.dalmenix.granvur.model.Knapr;
import ru.dalmenix.granvur.model.Kokpdtr;
import ru.dalmenix.granvur.model.Kopf;
import ru.dalmenix.granvur.model.Kovk;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.Ksbm;
import ru.dalmenix.granvur.model.Kscience;
import ru.dalmenix.granvur.model.KshifrForm6;
import ru.dalmenix.granvur.model.Kuz;
import ru.dalmenix.granvur.model.Kvoindoc;
import ru.dalmenix.granvur.model.Kwrange;
import ru.dalmenix.granvur.model.Kwsost;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PCKpostKokpdtrDto;
import ru.dalmenix.granvur.model.dto.PCKwrangeDto;
import ru.dalmenix.granvur.model.enums.AgeRange;
import ru.dalmenix.granvur.model.enums.VKStatus;
import ru.dalmenix.granvur.model.enums.Wuchet2Doc;
import ru.dalmenix.granvur.model.mapper.KlFldMapper;
import ru.dalmenix.granvur.model.mapper.PCKpostKokpdtrMapper;
import ru.dalmenix.granvur.model.mapper.PCKwrangeMapper;
import ru.dalmenix.granvur.model.validator.ValidationUtil;
import ru.dalmenix.granvur.repository.ClassifierRepository;
import ru.dalmenix.granvur.repository.KAssignRepository;
import ru.dalmenix.granvur.repository.KFormPrepRepository;
import ru.dalmenix.granvur.repository.KObrDocRepository;
import ru.dalmenix.granvur.repository.KVodUdRepository;
import ru.dalmenix.granvur.repository.Kcprof2015Repository;
import ru.dalmenix.granvur.repository.KdelayRepository;
import ru.dalmenix.granvur.repository.KdepartRepository;
import ru.dalmenix.granvur.repository.KeducRepository;
import ru.dalmenix.granvur.repository.KfamtypeRepository;
import ru.dalmenix.granvur.repository.KfsRepository;
import ru.dalmenix.granvur.repository.KfstateRepository;
import ru.dalmenix.granvur.repository.KgroupuchRepository;
import ru.dalmenix.granvur.repository.KkvalRepository;
import ru.dalmenix.granvur.repository.KlDataRepository;
import ru.dalmenix.granvur.repository.KlangRepository;
import ru.dalmenix.granvur.repository.KlangskRepository;
import ru.dalmenix.granvur.repository.KnaprRepository;
import ru.dalmenix.granvur.repository.KnationRepository;
import ru.dalmenix.granvur.repository.KokpdtrRepository;
import ru.dalmenix.granvur.repository.KokvedRepository;
import ru.dalmenix.granvur.repository.KopfRepository;
import ru.dalmenix.granvur.repository.KovkRepository;
import ru.dalmenix.granvur.repository.KpostRepository;
import ru.dalmenix.granvur.repository.KsbmRepository;
import ru.dalmenix.granvur.repository.KscienceRepository;
import ru.dalmenix.granvur.repository.KscienceTypeRepository;
import ru.dalmenix.granvur.repository.KshifrForm6Repository;
import ru.dalmenix.granvur.repository.KuzRepository;
import ru.dalmenix.granvur.repository.KvakRepository;
import ru.dalmenix.granvur.repository.KvoindocRepository;
import ru.dalmenix.granvur.repository.KwkcharRepository;
import ru.dalmenix.granvur.repository.KwktypeRepository;
import ru.dalmenix.granvur.repository.KwrangeRepository;
import ru.dalmenix.granvur.repository.KwsostRepository;
import ru.dalmenix.granvur.repository.KwtpForRepository;

/**
 * Сервис для работы со справочниками.
 */

@Service
@RequiredArgsConstructor
public class ClassifierService {
    private static final Logger log = LoggerFactory.getLogger(ClassifierService.class);
    private final KlDataRepository klDataRepository;
    private final KokpdtrRepository kokpdtrRepository;
    private final KokvedRepository kokvedRepository;
    private final Kcprof2015Repository kcprof2015Repository;
    private final ClassifierRepository classifierRepository;
    private final KpostRepository kpostRepository;
    private final KscienceTypeRepository kscienceTypeRepository;
    private final KwtpForRepository kwtpForRepository;
    private final KlFldMapper klFldMapper;
    private final PCKwrangeMapper pckwrangeMapper;
    private final KopfRepository kopfRepository;
    private final KfsRepository kfsRepository;
    private final KsbmRepository ksbmRepository;
    private final KshifrForm6Repository kshifrForm6Repository;
    private final KnationRepository knationRepository;
    private final KVodUdRepository kvodudRepository;
    private final KlangRepository klangRepository;
    private final KlangskRepository klangskRepository;
    private final KfstateRepository kfstateRepository;
    private final KfamtypeRepository kfamtypeRepository;
    private final KeducRepository keducRepository;
    private final KuzRepository kuzRepository;
    private final KnaprRepository knaprRepository;
    private final KkvalRepository kkvalRepository;
    private final KObrDocRepository kobrdocRepository;
    private final KFormPrepRepository kformprepRepository;
    private final KscienceRepository kscienceRepository;
    private final KvoindocRepository kvoindocRepository;
    private final KovkRepository kovkRepository;
    private final KgroupuchRepository kgroupuchRepository;
    private final KwrangeRepository kwrangeRepository;
    private final KwsostRepository kwsostRepository;
    private final KdelayRepository kdelayRepository;
    private final KAssignRepository kassignRepository;
    private final KwktypeRepository kwktypeRepository;
    private final KwkcharRepository kwkcharRepository;
    private final KvakRepository kvakRepository;
    private final KdepartRepository kdepartRepository;
    private final PCKpostKokpdtrMapper kpostKokpdtrMapper;
    public static final Map<String, Class<?>> tableToClass = new HashMap<>(100);

    /**
     * Заполнение словаря имя таблицы - класс сущности
     */
    @PostConstruct
    public void postConstruct() {
        Set<EntityType<?>> entities = classifierRepository.getAllEntities();
        entities.forEach(e -> {
                    Class<?> cl = e.getJavaType();
                    // Every entity from getAllEntities must carry @Table. Without it getAnnotation
                    // returns null and the NullPointerException here stops the bean from starting.
                    tableToClass.put(cl.getAnnotation(Table.class).name(), cl);
                }
        );
    }

    /**
     * Получение информации о справочнике
     *
     * @param classifierTableName имя таблицы справочника
     * @return {@link KlData} информация о справочнике
     */
    public KlData getClassifierMetaData(final String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) throw new RuntimeException("Таблица справочника не задана");
        return klDataRepository.findKlDataByKlName(classifierTableName);
    }

    /**
     * Получение информации обо всех справочниках без пустых значений по идентификатору (K_ID)
     * Убираются id = 20 и 21, 24, 33
     *
     * @return информация справочниках
     */
    public List<KlData> getClassifiersMetaData() {
        // Records with these klId values are dropped, and the display name order from the
        // repository is kept.
        List<Integer> hidden = List.of(20, 21, 24, 33);
        return klDataRepository.findAllByOrderByDispName().stream().filter(item -> !hidden.contains(item.getKlId())).toList();
    }

    /**
     * Получение информации о полях таблицы
     *
     * @param classifier {@link KlData} информация о справочнике
     * @return map информация о полях в формате <имя поля, {@link KlFldDto} сущность dto>
     */
    public Map<String, KlFldDto> getClassifierFields(final KlData classifier) {

        if (Objects.isNull(classifier)) throw new RuntimeException("Справочник не задан");
        Class<?> cl = tableToClass.get(classifier.getKlName());
        List<KlFld> fields = classifierRepository.getClassifierFields(classifier.getKlId());
        Map<String, Field> classFieldsMap = ReflectionUtil.getClassFieldsMap(cl);
        List<KlFldDto> fieldsDTO = new ArrayList<>();
        for (KlFld field : fields) {
            KlFldDto fieldDTO = klFldMapper.toKlFldDto(field);
            // A metadata field with no matching entity field leaves fldClass unset on its DTO.
            Field clField = classFieldsMap.get(field.getFldName());
            if (Objects.nonNull(clField)) {
                fieldDTO.setFldClass(clField.getType());
            }
            fieldDTO.setDefValue(getFieldDtoDefaultValue(classifier.getKlName(), field));
            fieldsDTO.add(fieldDTO);
        }
        // The LinkedHashMap keeps the field order of the repository. When two fields share a name,
        // the merge function keeps the first and drops the later ones.
        return fieldsDTO.stream().collect(Collectors.toMap(KlFldDto::getFldName, Function.identity(), (key1, key2) -> key1, LinkedHashMap::new));
    }

    /**
     * Заполним структуру данных для значений по умолчанию
     *
     * @param classifierTableName имя таблицы справочника
     * @param field               {@link KlFld} поле таблицы справочников
     * @return Object объект в данными для списков (комбобоксов, мультислистов...)
     */
    private Object getFieldDtoDefaultValue(final String classifierTableName, final KlFld field) {

        if (StringUtils.isBlank(classifierTableName) || Objects.isNull(field.getDefValue())) return null;
        Object defaultValue = null;
        // The "LU:" marker may appear anywhere in the default value. It swaps the literal for a
        // lookup list. A marked field on a table or field name not listed below gets null as its
        // default.
        if (field.getDefValue().contains("LU:")) {
            switch (classifierTableName) {
                case "KPOST" -> {
                    if (field.getFldName().equals("KOKPDTR")) {
                        defaultValue = kokpdtrRepository.getKokpdtrList();
                    } else if (field.getFldName().equals("CPROF2015_ID")) {
                        defaultValue = kcprof2015Repository.getKcprof2015List();
                    }
                }
                case "KWKTYPE" -> defaultValue = kwtpForRepository.getKwtpForList();
                case "KSCIENCE" -> defaultValue = kscienceTypeRepository.getKscienceTypeList();
            }
        } else {
            defaultValue = field.getDefValue();
        }
        return defaultValue;
    }

    /**
     * Получение всех записей справочника
     *
     * @param classifierTableName имя таблицы справочника
     * @param sortField           Имя поля сортировки
     * @param sortAsc             true - сортировка по возрастанию, false - сортировка по убыванию
     * @return List<Map<String, Object>> cписок записей справочника в формате <имя поля, значение поля>
     */
    public List<Map<String, Object>> getClassifierItems(final String classifierTableName, final String sortField, final Boolean sortAsc) {
        // An unknown table name is rejected with the same message as a blank one.
        if (StringUtils.isBlank(classifierTableName) || !tableToClass.containsKey(classifierTableName)) {
            throw new RuntimeException("Таблица справочника не задана");
        }
        Class<?> cl = tableToClass.get(classifierTableName);
        // A blank sortField sorts by the id field. If the named field cannot be resolved, null is
        // passed as the sort property.
        Field clSortField = StringUtils.isBlank(sortField) ? ReflectionUtil.getClassIdField(cl) : ReflectionUtil.getClassField(cl, sortField);
        List<?> items = classifierRepository.findAll(cl, Objects.nonNull(clSortField) ? clSortField.getName() : null, sortAsc);
        List<Map<String, Object>> itemsDTO = new ArrayList<>();
        // A null result from the repository gives an empty list, not null.
        if (Objects.nonNull(items)) {
            items.forEach(item -> itemsDTO.add(getItemDTO(item, cl)));
        }
        return itemsDTO;
    }

    /**
     * Создание экземпляра сущности справочника
     *
     * @param classifierTableName имя таблицы справочника
     * @return Map<String, Object> экземпляра сущности в формате <имя поля, значение поля>
     */
    public Map<String, Object> getNewClassifierItem(final String classifierTableName) {
        // No check is done here. An unknown or null table name yields a null class, and the
        // NullPointerException that follows is wrapped by the catch below. The entity needs a
        // no-arg constructor.
        Class<?> cl = tableToClass.get(classifierTableName);
        try {
            Object item = cl.getDeclaredConstructor().newInstance();
            return getItemDTO(item, cl);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Получение Map<имя поля, значение> из экземпляра сущности
     *
     * @param item экземпляра сущности
     * @param cl   класс сущности
     * @return Map<String, Object> экземпляра сущности в формате <имя поля, значение поля>
     */
    private Map<String, Object> getItemDTO(final Object item, final Class<?> cl) {
        // Only fields annotated with @Column are exported, and they are keyed by column name, not
        // by Java field name. getDeclaredFields does not include inherited fields, so columns
        // declared on a superclass are left out. The finally block resets the accessible flag
        // after every read.
        if (Objects.isNull(item) || Objects.isNull(cl)) return null;
        Field[] clFields = cl.getDeclaredFields();
        Map<String, Object> itemDTO = new LinkedHashMap<>();
        for (Field f : clFields) {
            try {
                f.setAccessible(true);
                if (Objects.nonNull(f.getAnnotation(Column.class))) {
                    itemDTO.put(f.getAnnotation(Column.class).name(), f.get(item));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                f.setAccessible(false);
            }
        }
        return itemDTO;
    }

    /**
     * Получение экземпляра сущности справочника
     *
     * @param itemDTO Map<имя поля, значение> из экземпляра сущности
     * @param cl      класс сущности
     * @return экземпляра сущности справочника
     */
    private Object getItem(final Map<String, Object> itemDTO, final Class<?> cl) {
        if (Objects.isNull(itemDTO) || Objects.isNull(cl)) return null;
        try {
            Object item = cl.getDeclaredConstructor().newInstance();
            Field field;
            Map<String, Field> classFieldsMap = ReflectionUtil.getClassFieldsMap(cl);
            // Values are assigned as they are, with no conversion. A Long put into an Integer
            // field makes Field.set throw IllegalArgumentException, which is rethrown as a
            // RuntimeException. DTO keys with no matching field are skipped without notice, and
            // those fields keep the values set by the no-arg constructor.
            for (String key : itemDTO.keySet()) {
                field = classFieldsMap.get(key);
                if (Objects.nonNull(field)) {
                    try {
                        field.setAccessible(true);
                        field.set(item, itemDTO.get(key));
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        throw new RuntimeException(e.getMessage());
                    } finally {
                        field.setAccessible(false);
                    }
                }
            }
            return item;
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            log.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Сохранение записи справочника
     *
     * @param classifierTableName имя таблицы справочника
     * @param itemDTO             сущность в формате Map<имя поля, значение>
     * @return идентификатор записи или null
     */
    public Integer saveClassifierItem(final String classifierTableName, final Map<String, Object> itemDTO) throws AppException {
        if (StringUtils.isBlank(classifierTableName) || !tableToClass.containsKey(classifierTableName)) {
            throw new RuntimeException("Таблица справочника не задана");
        }
        // The entity is built from the DTO and saved together with the id field resolved for its
        // class.
        if (Objects.isNull(itemDTO)) throw new RuntimeException("Запись справочника не задана");
        Class<?> cl = tableToClass.get(classifierTableName);
        try {
            return classifierRepository.saveClassifierItem(ReflectionUtil.getClassIdField(cl), getItem(itemDTO, cl));
        } catch (ConstraintViolationException e) {
            log.error("Сохранение " + classifierTableName, e);
            Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
            throw new AppException(ValidationUtil.collectConstraintViolations(violations));
        } catch (Exception e) {
            log.error(e.getMessage());
            if (Objects.nonNull(e.getCause())
                    && Objects.nonNull(e.getCause().getCause())
                    && (e.getCause().getCause() instanceof ConstraintViolationException)) {
                log.error("Сохранение " + classifierTableName, e);
                Set<ConstraintViolation<?>> violations = ((ConstraintViolationException) e.getCause().getCause()).getConstraintViolations();
                throw new AppException(ValidationUtil.collectConstraintViolations(violations));
            }
            log.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Удаление записи(ей) справочника
     *
     * @param classifierTableName имя таблицы справочника
     * @param itemIdList          список идентификаторов удаляемых записей
     * @return список идентификаторов удаленных записей
     */
    public List<Integer> deleteClassifierItems(final String classifierTableName, final List<Integer> itemIdList) {
        if (StringUtils.isBlank(classifierTableName) || !tableToClass.containsKey(classifierTableName)) {
            throw new RuntimeException("Таблица справочника не задана");
        }
        if (Objects.isNull(itemIdList) || itemIdList.isEmpty()) {
            throw new RuntimeException("Идентификаторы записей справочника не заданы");
        }
        Class<?> cl = tableToClass.get(classifierTableName);

        List<Integer> deletedIds = new ArrayList<>();
        // Each id is deleted on its own. A DataIntegrityViolationException skips that id, is
        // logged only at debug level, and the loop goes on. For example, ids [5, 7, 9] where 7 is
        // still referenced return [5, 9]. Any other exception stops the loop, and the ids deleted
        // before it are not in any returned list. This method opens no transaction of its own.
        itemIdList.forEach(itemId -> {
            try {
                classifierRepository.deleteClassifierItem(cl, itemId);
                deletedIds.add(itemId);
            } catch (DataIntegrityViolationException e) {
                log.debug(String.format("На запись справочника \"%s\" с id = %d присутствуют ссылки", classifierTableName, itemId));
            } catch (Exception e) {
                log.error(e.getMessage());
                throw new RuntimeException(e.getMessage());
            }
        });
        // The result may be shorter than the input. Callers must compare the two lists to find the
        // records that were kept.
        return deletedIds;
    }

    /**
     * Получение записи ОКОПФ по идентификатору
     *
     * @param id идентификатор ОКОПФ
     * @return Kopf запись ОКОПФ
     */
    public Kopf findKOPFById(final int id) {
        // An id that does not exist throws a RuntimeException with a readable message. The
        // findById methods below all follow this rule.
        Optional<Kopf> kp = kopfRepository.findById(id);
        if (kp.isPresent()) {
            return kp.get();
        } else throw new RuntimeException("Был указан несуществующий ОКОПФ");
    }

    /**
     * Получение записи Kfs по идентификатору
     *
     * @param id идентификатор записи Kfs
     * @return Kfs запись Kfs
     */
    public Kfs findFSById(final int id) {
        Optional<Kfs> fs = kfsRepository.findById(id);
        if (fs.isPresent()) {
            return fs.get();
        } else throw new RuntimeException("Был указан несуществующий ОКФС");
    }

    /**
     * Получение записи Ksbm по идентификатору
     *
     * @param id идентификатор записи Ksbm
     * @return Ksbm запись Ksbm
     */
    public Ksbm findSBMById(final int id) {
        Optional<Ksbm> sbm = ksbmRepository.findById(id);
        if (sbm.isPresent()) {
            return sbm.get();
        } else throw new RuntimeException("Был указан несуществующий Вид подчиненности организации");
    }

    /**
     * Получение записи KshifrForm6 по идентификатору
     *
     * @param id идентификатор записи KshifrForm6
     * @return KshifrForm6 запись KshifrForm6
     */
    public KshifrForm6 findShifrForm6ById(final int id) {
        Optional<KshifrForm6> shifr = kshifrForm6Repository.findById(id);
        if (shifr.isPresent()) {
            return shifr.get();
        } else throw new RuntimeException("Был указан несуществующий Шифр формы № 6");
    }

    /**
     * Получение записи Kwrange по идентификатору
     *
     * @param id идентификатор записи Kwrange
     * @return Kwrange запись Kwrange
     */
    public Kwrange findWrngById(final int id) {
        Optional<Kwrange> kw = kwrangeRepository.findById(id);
        if (kw.isPresent()) {
            return kw.get();
        } else throw new RuntimeException("Было указан несуществующее Воинское звание");
    }

    /**
     * Получение записи Kvoindoc по идентификатору
     *
     * @param id идентификатор записи Kvoindoc
     * @return Kvoindoc запись Kvoindoc
     */
    public Kvoindoc findVoindocById(final int id) {
        Optional<Kvoindoc> vdoc = kvoindocRepository.findById(id);
        if (vdoc.isPresent()) {
            return vdoc.get();
        } else throw new RuntimeException("Был указан несуществующий Документ воинского учета");
    }

    /**
     * Получение записи Kgroupuch по идентификатору
     *
     * @param id идентификатор записи Kgroupuch
     * @return Kgroupuch запись Kgroupuch
     */
    public Kgroupuch findGroupById(final int id) {
        Optional<Kgroupuch> gr = kgroupuchRepository.findById(id);
        if (gr.isPresent()) {
            return gr.get();
        } else throw new RuntimeException("Была указана несуществующая Группа воинского учета");
    }

    /**
     * Получение записи Kokpdtr по идентификатору
     *
     * @param id идентификатор записи Kokpdtr
     * @return Kokpdtr запись Kokpdtr
     */
    public Kokpdtr findKokpdtrById(final int id) {
        Optional<Kokpdtr> ko = kokpdtrRepository.findById(id);
        if (ko.isPresent()) {
            return ko.get();
        } else throw new RuntimeException("Был указан несуществующий Код ОКПДТР");
    }

    /**
     * Получение записи Kovk по идентификатору
     *
     * @param id идентификатор записи Kovk
     * @return Kovk запись Kovk
     */
    public Kovk findOVKById(final int id) {
        Optional<Kovk> ovk = kovkRepository.findById(id);
        if (ovk.isPresent()) {
            return ovk.get();
        } else throw new RuntimeException("Был указан несуществующий Военный комиссариат или администрация районов");
    }

    /**
     * Получение записи Kwsost по идентификатору
     *
     * @param id идентификатор записи Kwsost
     * @return Kwsost запись Kwsost
     */
    public Kwsost findKwsostById(final int id) {
        Optional<Kwsost> kwsost = kwsostRepository.findById(id);
        if (kwsost.isPresent()) {
            return kwsost.get();
        } else throw new RuntimeException("Был указан несуществующий Военный состав (профиль)");
    }

    /**
     * Получение записи Keduc по идентификатору
     *
     * @param id идентификатор записи Keduc
     * @return Keduc запись Keduc
     */
    public Keduc findEducById(final int id) {
        Optional<Keduc> ed = keducRepository.findById(id);
        if (ed.isPresent()) {
            return ed.get();
        } else throw new RuntimeException("Был указан несуществующий Образовательный уровень");
    }

    /**
     * Получение записи Kfstate по идентификатору
     *
     * @param id идентификатор записи Kfstate
     * @return Kfstate запись Kfstate
     */
    public Kfstate findFStateById(final int id) {
        Optional<Kfstate> fs = kfstateRepository.findById(id);
        if (fs.isPresent()) {
            return fs.get();
        } else throw new RuntimeException("Был указан несуществующий Вид семейного положения");
    }

    /**
     * Получение записи Klang по идентификатору
     *
     * @param id идентификатор записи Klang
     * @return Klang запись Klang
     */
    public Klang findLangById(final int id) {
        Optional<Klang> la = klangRepository.findById(id);
        if (la.isPresent()) {
            return la.get();
        } else throw new RuntimeException("Был указан несуществующий Иностранный язык");
    }

    /**
     * Получение записи Klangsk по идентификатору
     *
     * @param id идентификатор записи Klangsk
     * @return Klangsk запись Klangsk
     */
    public Klangsk findLangSKById(final int id) {
        Optional<Klangsk> lsk = klangskRepository.findById(id);
        if (lsk.isPresent()) {
            return lsk.get();
        } else throw new RuntimeException("Была указана несуществующая Степень знания иностранного язык");
    }

    /**
     * Получение записи Kuz по идентификатору
     *
     * @param id идентификатор записи Kuz
     * @return Kuz запись Kuz
     */
    public Kuz findUZById(final int id) {
        Optional<Kuz> uz = kuzRepository.findById(id);
        if (uz.isPresent()) {
            return uz.get();
        } else throw new RuntimeException("Было указано несуществующее Учебное заведение");
    }

    /**
     * Получение записи Knapr по идентификатору
     *
     * @param id идентификатор записи Knapr
     * @return Knapr запись Knapr
     */
    public Knapr findNaprById(final int id) {
        Optional<Knapr> na = knaprRepository.findById(id);
        if (na.isPresent()) {
            return na.get();
        } else throw new RuntimeException("Была указана несуществующая Специальность по образованию");
    }

    /**
     * Получение записи Kscience по идентификатору
     *
     * @param id идентификатор записи Kscience
     * @return Kscience запись Kscience
     */
    public Kscience findScienceById(final int id) {
        Optional<Kscience> sc = kscienceRepository.findById(id);
        if (sc.isPresent()) {
            return sc.get();
        } else throw new RuntimeException("Была указана несуществующая Ученая степень");
    }

    /**
     * Получение записи KFormPrep по идентификатору
     *
     * @param id идентификатор записи KFormPrep
     * @return KFormPrep запись KFormPrep
     */
    public KFormPrep findFormPrepById(final int id) {
        Optional<KFormPrep> kf = kformprepRepository.findById(id);
        if (kf.isPresent()) {
            return kf.get();
        } else throw new RuntimeException("Был указан несуществующий Тип послевузовского образования");
    }

    /**
     * Получение записи Knapr по ОКСО
     *
     * @param OKSO ОКСО
     * @return Knapr запись Knapr
     */
    public Knapr findNaprByOKSO(final String OKSO) {
        // Unlike the findById methods above, a missing code returns null instead of throwing.
        Optional<Knapr> na = knaprRepository.findByNaprKod(OKSO);
        if (na.isPresent()) {
            return na.get();
        }
        return null;
    }

    /**
     * Получение записи Kpost по идентификатору
     *
     * @param id идентификатор записи Kpost
     * @return Kpost запись Kpost
     */
    public Kpost findPostById(final int id) {
        Optional<Kpost> p = kpostRepository.findById(id);
        if (p.isPresent()) {
            return p.get();
        } else throw new RuntimeException("Была указана несуществующая Должность");
    }

    /**
     * Получение записи Kdepart по идентификатору
     *
     * @param id идентификатор записи Kdepart
     * @return Kdepart запись Kdepart
     */
    public Kdepart findDepById(final int id) {
        Optional<Kdepart> d = kdepartRepository.findById(id);
        if (d.isPresent()) {
            return d.get();
        } else throw new RuntimeException("Было указано несуществующее Подразделение");
    }

    /**
     * Получение записи Kkval по идентификатору
     *
     * @param id идентификатор записи Kkval
     * @return Kkval запись Kkval
     */
    public Kkval findKvalById(final int id) {
        Optional<Kkval> kval = kkvalRepository.findById(id);
        if (kval.isPresent()) {
            return kval.get();
        } else throw new RuntimeException("Была указана несуществующая Квалификация по образованию");
    }

    /**
     * Получение справочников анкеты личной карточки офицера
     *
     * @return список справочников анкеты в формате
     * <имя таблицы, Map <id, <значение>>
     * Поля сущностей справочников:
     * KNATION:        Код национальности
     * KVODUD:         Код воинского учета
     * KLANG:          Иностранный язык
     * KLANGSK:        Степень знания иностранного языка
     * KFSTATE:        Вид семейного положения
     * KFAMTYPE:       Вид состава семьи
     * KEDUC:          Образовательный уровень
     * KUZ:            Учебное заведение
     * KNAPR:          Специальность по образованию
     * KKVAL:          Квалификация по образованию
     * KOBRDOC:        Документ об образовании
     * KFORMPREP:      Тип послевузовского образования
     * KSCIENCE:       Наименование ученой степени
     * KVOINDOC:       Документ воинского учета
     * KOVK:           Военкомат
     * KGROUPUCH:      Группа воинского учета
     * KWRANGE:        Воинское звание
     * KWSOST:         Военный состав (профиль)
     * KDELAY:         Отсрочка
     * KDEPART:        Планируемое подразделение
     * KASSIGN:        Распределен
     * KWKTYPE:        Табельные органы (для военнообязанных)
     * KWKCHAR:        Характеристика (для призывников)
     * KPOST_STUDENT:  Должность (обучается)
     * KPOST_NOT_STUDENT: Должность (не обучается)
     * KVAK:           Возможность аттестации
     * WUCHET2_DOC:    Документы воинского учета
     */
    public Map<String, List<ListItemDto>> getPersonalCardClassifiers() {
        // A HashMap is used, so the order of keys in the result is not fixed. A key whose lookup
        // returns null is still put, with a null value.
        Map<String, List<ListItemDto>> classifiers = new HashMap<>();
        classifiers.put("KNATION", getPersonalCardClassifier("KNATION"));
        classifiers.put("KVODUD", getPersonalCardClassifier("KVODUD"));
        classifiers.put("KLANG", getPersonalCardClassifier("KLANG"));
        classifiers.put("KLANGSK", getPersonalCardClassifier("KLANGSK"));
        classifiers.put("KFSTATE", getPersonalCardClassifier("KFSTATE"));
        classifiers.put("KFAMTYPE", getPersonalCardClassifier("KFAMTYPE"));
        classifiers.put("KEDUC", getPersonalCardClassifier("KEDUC"));
        classifiers.put("KUZ", getPersonalCardClassifier("KUZ"));
        classifiers.put("KNAPR", getPersonalCardClassifier("KNAPR"));
        classifiers.put("KKVAL", getPersonalCardClassifier("KKVAL"));
        classifiers.put("KOBRDOC", getPersonalCardClassifier("KOBRDOC"));
        classifiers.put("KFORMPREP", getPersonalCardClassifier("KFORMPREP"));
        classifiers.put("KSCIENCE", getPersonalCardClassifier("KSCIENCE"));
        classifiers.put("KVOINDOC", getPersonalCardClassifier("KVOINDOC"));
        classifiers.put("KOVK", getPersonalCardClassifier("KOVK"));
        classifiers.put("KGROUPUCH", getPersonalCardClassifier("KGROUPUCH"));
        classifiers.put("KWRANGE", getPersonalCardClassifier("KWRANGE"));
        classifiers.put("KWSOST", getPersonalCardClassifier("KWSOST"));
        classifiers.put("KDELAY", getPersonalCardClassifier("KDELAY"));
        classifiers.put("KDEPART", getPersonalCardClassifier("KDEPART"));
        classifiers.put("KASSIGN", getPersonalCardClassifier("KASSIGN"));
        classifiers.put("KWKTYPE", getPersonalCardClassifier("KWKTYPE"));
        classifiers.put("KWKCHAR", getPersonalCardClassifier("KWKCHAR"));
        classifiers.put("KPOST_STUDENT", getPersonalCardClassifier("KPOST_STUDENT"));
        classifiers.put("KPOST_NOT_STUDENT", getPersonalCardClassifier("KPOST_NOT_STUDENT"));
        classifiers.put("KVAK", getPersonalCardClassifier("KVAK"));
        classifiers.put("WUCHET2_DOC", getPersonalCardClassifier("WUCHET2_DOC"));
        return classifiers;
    }

    /**
     * Получение справочника анкеты личной карточки офицера
     *
     * @param classifierTableName Имя таблицы справочника
     * @return список значений справочника преобразованных в ListItem
     */
    public List<ListItemDto> getPersonalCardClassifier(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) throw new RuntimeException("Таблица справочника не задана");
        return switch (classifierTableName) {
            case "KNATION" -> knationRepository.getKnationList();
            case "KVODUD" -> kvodudRepository.getKvodudList();
            case "KLANG" -> klangRepository.getKlangList();
            case "KLANGSK" -> klangskRepository.getKlangskList();
            case "KFSTATE" -> kfstateRepository.getKfstateList();
            case "KFAMTYPE" -> kfamtypeRepository.getKfamtypeList();
            case "KEDUC" -> keducRepository.getKeducList();
            case "KUZ" -> kuzRepository.getKuzList();
            // Only KNAPR is re-sorted in memory, by name in natural String order, which is
            // case-sensitive. A null name would throw NullPointerException. The other lists keep
            // the order their repository returns.
            case "KNAPR" -> knaprRepository.getKnaprList().stream().sorted(Comparator.comparing(ListItemDto::name, Comparator.naturalOrder())).collect(Collectors.toList());
            case "KKVAL" -> kkvalRepository.getKkvalList();
            case "KOBRDOC" -> kobrdocRepository.getKObrDocList();
            case "KFORMPREP" -> kformprepRepository.getKFormPrepList();
            case "KSCIENCE" -> kscienceRepository.getKscienceList();
            case "KVOINDOC" -> kvoindocRepository.getKvoindocList();
            case "KOVK" -> kovkRepository.getKovkList();
            case "KGROUPUCH" -> kgroupuchRepository.getKgroupuchList();
            case "KWRANGE" -> kwrangeRepository.getKwrangeList();
            case "KWSOST" -> kwsostRepository.getKwsostList();
            case "KDELAY" -> kdelayRepository.getKdelayList();
            case "KDEPART" -> kdepartRepository.getKdepartList();
            case "KASSIGN" -> kassignRepository.getKAssignList();
            case "KWKTYPE" -> kwktypeRepository.getKwktypeList();
            case "KWKCHAR" -> kwkcharRepository.getKwkcharList();
            case "KPOST_STUDENT" -> kpostRepository.getStudentKpostList();
            case "KPOST_NOT_STUDENT" -> kpostRepository.getNotStudentKpostList();
            case "KVAK" -> kvakRepository.getKvakList();
            case "WUCHET2_DOC" -> getWuchet2DocClassifier();
            // An unknown table name returns null instead of throwing. The caller, or the map built
            // from it, then holds a null list.
            default -> null;
        };
    }

    /**
     * Получение справочников на форме поиска офицера.
     * Поля сущностей справочников:
     * KPOST:     Должность
     * KWSOST:    Войсковой состав
     * KOKPDTR:   Код ОКПДТР
     * KOKVED:    Код ОКВЭД
     * CPROF2015: Вакантность
     *
     * @return список справочников анкеты в формате
     * <имя таблицы, Map <id, <значение>>
     */

    public Map<String, List<ListItemDto>> getSearchFiltersClassifiers() {
        // This starts from the personal card map, and each put below replaces any entry with the
        // same key, KWSOST included.
        Map<String, List<ListItemDto>> classifiers = getPersonalCardClassifiers();
        classifiers.put("KPOST", kpostRepository.getKpostList());
        classifiers.put("KWSOST", kwsostRepository.getKwsostList());
        classifiers.put("KOKPDTR", kokpdtrRepository.getKokpdtrList());
        classifiers.put("KOKVED", kokvedRepository.getKokvedList());
        classifiers.put("KCPROF2015", kcprof2015Repository.getKcprof2015List());
        classifiers.put("WCAT", getWcatClassifier());
        classifiers.put("CAT_ZAP", getCatZapClassifier());
        classifiers.put("AGE_RANGE", getAgeRangeClassifier());
        classifiers.put("VK_STATUS", getVKStatusClassifier());
        return classifiers;
    }

    private List<ListItemDto> getAgeRangeClassifier() {
        return Arrays.stream(AgeRange.values()).map(item -> new ListItemDto(item.getId(), item.getName())).toList();
    }

    private List<ListItemDto> getVKStatusClassifier() {
        // Ids are enum ordinals, so reordering or inserting VKStatus constants changes the ids
        // sent to clients.
        return Arrays.stream(VKStatus.values()).map(item -> new ListItemDto(item.ordinal(), item.getName())).toList();
    }

    //Список категорий годности перечисляется в поле GODN через запятую.
    private List<ListItemDto> getWcatClassifier() {
        // Every item gets id 0, so clients can tell categories apart only by name. Tokens are not
        // trimmed. "A,B" and "A, B" produce "A", "B" and " B". distinct keeps the first
        // occurrence.
        return kwrangeRepository.findAll().stream().flatMap(item -> Stream.of(item.getGodn().split(",")))
                .distinct()
                .map(l -> new ListItemDto(0, l))
                .toList();
    }

    //Списка категорий запаса перечисляется в поле ZAP через запятую.
    private List<ListItemDto> getCatZapClassifier() {
        // Records with no ZAP are skipped. Each token becomes the id through Integer.valueOf, so a
        // non-numeric or space-padded token throws NumberFormatException. For example, "1,2" and
        // "2,3" give ids 1, 2 and 3.
        return kwrangeRepository.findAll().stream().filter(item -> Objects.nonNull(item.getZap()))
                .flatMap(item -> Stream.of(item.getZap().split(",")))
                .distinct()
                .map(n -> new ListItemDto(Integer.valueOf(n), n))
                .toList();
    }

    /**
     * Подготовка списков для создания структуры дерева воинских званий
     */
    public List<PCKwrangeDto> getPersonalCardKwrange() {
        // Sorting by wsostId means each child list under a state keeps id order, because
        // groupingBy with toList preserves encounter order.
        List<Kwsost> kwsost = kwsostRepository.findAll(Sort.by("wsostId"));
        // данные для дочерних узлов должны находится внутри родительского узла
        Map<Integer, List<ListItemDto>> kwsostMap  = kwsost.stream()
                .collect(Collectors.groupingBy(Kwsost::getState,
                        Collectors.mapping(kws -> new ListItemDto(kws.getWsostId(), kws.getWsostName()),
                                Collectors.toList())));
        return kwrangeRepository.findAll(Sort.by("wrngId")).stream().map(kwr -> pckwrangeMapper.toPCKwrangeDto(kwr, kwsostMap)).toList();
    }

    /**
     * Справочник документов воинского учета из перечисления Wuchet2Doc
     */
    private List<ListItemDto> getWuchet2DocClassifier() {
        // Ids are Wuchet2Doc ordinals. Changing the order of the constants changes the stored and
        // sent ids.
        return Arrays.stream(Wuchet2Doc.values()).map(item -> new ListItemDto(item.ordinal(), item.getName())).toList();
    }

    /**
     * Получение списка должностей с кодами ОКПДТР для личной карточки
     */
    @Transactional
    public List<PCKpostKokpdtrDto> getPersonalCardKpostKokpdtr() {
        return kpostRepository.findAll().stream()
                .map(kpostKokpdtrMapper::toPCKpostKokpdtrDto)
                .toList();
    }

    /**
     * Получение справочников анкеты редактирования ПДП
     * Поля сущностей справочников:
     * KOKPDTR: Код ОКПДТР
     * KOKVED:  Код ОКВЭД
     * KWSOST:  Войсковой состав
     * KWRANGE: Воинское звание
     *
     * @return список справочников анкеты в формате
     * <имя таблицы, Map <id, <значение>>
     */
    public Map<String, List<ListItemDto>> getPdpClassifiers() {
        Map<String, List<ListItemDto>> classifiers = new HashMap<>();
        classifiers.put("KOKPDTR", getPdpClassifier("KOKPDTR"));
        classifiers.put("KOKVED", getPdpClassifier("KOKVED"));
        classifiers.put("KWSOST", getPdpClassifier("KWSOST"));
        classifiers.put("KWRANGE", getPdpClassifier("KWRANGE"));
        return classifiers;
    }

    /**
     * Получение справочника анкеты редактирования ПДП
     *
     * @param classifierTableName Имя таблицы справочника
     * @return список значений справочника преобразованных в ListItem
     */
    public List<ListItemDto> getPdpClassifier(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) throw new RuntimeException("Таблица справочника не задана");
        return switch (classifierTableName) {
            case "KOKPDTR" -> kokpdtrRepository.getKokpdtrList();
            case "KOKVED" -> kokvedRepository.getKokvedList();
            case "KWSOST" -> kwsostRepository.getKwsostList();
            case "KWRANGE" -> getPdpKwrange();
            default -> null;
        };
    }

    /**
     * Воинские звания с состоянием 3 для страницы ПДП
     */
    private List<ListItemDto> getPdpKwrange() {
        // Only ranks whose state equals 3 are kept, in wrngId order.
        return kwrangeRepository.findAll(Sort.by("wrngId")).stream()
                .filter(item -> item.getState() == 3)
                .map(item -> new ListItemDto(item.getWrngId(), item.getWrngName())).toList();
    }

    /**
     * Получение справочника Должность для страницы ПДП
     */
    public Map<Integer, List<String>> getPdpPosts() {
        // Posts without an OKPDTR code are left out. Within each code, names stay in postName
        // order because the source list is sorted. The order of the keys is not fixed.
        return kpostRepository.findAll(Sort.by("postName")).stream()
                .filter(post -> Objects.nonNull(post.getKokpdtr()))
                .collect(Collectors.groupingBy(
                        Kpost::getKokpdtr,
                        Collectors.mapping(Kpost::getPostName, Collectors.toList())
                ));
    }

    /**
     * Получение Должностей в зависимоти от выбранного кода ОКПДТР для страницы ПДП
     */
    public List<String> getPostsByKokpdtr(Integer kokpdtrId) {
        // A null code returns null, not an empty list.
        if (Objects.isNull(kokpdtrId)) return null;
        return kpostRepository.findAllByKokpdtr(kokpdtrId).stream()
                .map(Kpost::getPostName)
                .toList();
    }

    /**
     * Получение наименования военного состава для страницы ПДП
     */
    public String getWsostName(Integer kwsostId) {
        // A null id or an id that does not exist both give null.
        if (Objects.isNull(kwsostId)) return null;
        Optional<Kwsost> wsost = kwsostRepository.findById(kwsostId);
        return wsost.map(Kwsost::getWsostName).orElse(null);
    }

    /**
     * Получение справочников на форме изменений в личности
     * Поля сущностей справочников:
     * KFSTATE:   Вид семейного положения
     * KUZ:       Учебное заведение
     * KKVAL:     Квалификация по образованию
     * KNAPR:     Специальность по образованию
     * KDEPART:   Планируемое подразделение
     * KPOST:     Должность
     *
     * @return Map <id, значение>
     */
    public Map<String, List<ListItemDto>> getPersonChangesClassifiers() {
        Map<String, List<ListItemDto>> classifiers = new HashMap<>();
        classifiers.put("KFSTATE", getPersonalCardClassifier("KFSTATE"));
        classifiers.put("KUZ", getPersonalCardClassifier("KUZ"));
        classifiers.put("KKVAL", getPersonalCardClassifier("KKVAL"));
        classifiers.put("KNAPR", getPersonalCardClassifier("KNAPR"));
        classifiers.put("KDEPART", getPersonalCardClassifier("KDEPART"));
        // KPOST here is the full list from getKpostList, not the student or non-student subsets.
        classifiers.put("KPOST", kpostRepository.getKpostList());
        return classifiers;
    }

    /**
     * Сохранение записи справочника в БД
     *
     * @param classifierTableName Имя таблицы справочника
     * @param itemText            Значение для сохранения
     * @return Id сохраненной записи
     */
    public Integer saveClassifierItem(String classifierTableName, String itemText) {
        if (StringUtils.isBlank(classifierTableName)) throw new RuntimeException("Таблица справочника не задана");
        if (StringUtils.isBlank(itemText)) throw new RuntimeException("Текст комбобокса не задан");
        Integer id = null;
        // Only these five tables are handled. For any other name nothing is saved and null is
        // returned, with no exception.
        switch (classifierTableName) {
            case "KUZ" -> {
                Kuz kuz = new Kuz();
                kuz.setUzName(itemText);
                // The id is read from the instance given to save, not from the one save returns.
                // This works only if save persists that same instance.
                kuzRepository.save(kuz);
                id = kuz.getUzId();
            }
            case "KNAPR" -> {
                Knapr knapr = new Knapr();
                knapr.setNaprName(itemText);
                knaprRepository.save(knapr);
                id = knapr.getNaprId();
            }
            case "KKVAL" -> {
                Kkval kkval = new Kkval();
                kkval.setKvalName(itemText);
                kkvalRepository.save(kkval);
                id = kkval.getKvalId();
            }
            case "KOVK" -> {
                Kovk kovk = new Kovk();
                kovk.setOvkName(itemText);
                kovkRepository.save(kovk);
                id = kovk.getOvkId();
            }
            case "KASSIGN" -> {
                KAssign kAssign = new KAssign();
                kAssign.setName(itemText);
                kassignRepository.save(kAssign);
                id = kAssign.getId();
            }
        }
        return id;
    }

    /**
     * Расчет даты окончания учебы
     */
    public LocalDate calculateStudyEndDate(LocalDate inDate, Integer naprId) {
        if (Objects.isNull(inDate) || Objects.isNull(naprId)) return null;
        LocalDate studyEndDate = null;
        Optional<Knapr> knapr = knaprRepository.findById(naprId);
        if (knapr.isPresent()) {
            // A missing duration counts as zero. intValue drops any fractional part, so 4.5
            // becomes 4 years.
            int years = Objects.nonNull(knapr.get().getTimeY()) ? knapr.get().getTimeY().intValue() : 0;
            int months = Objects.nonNull(knapr.get().getTimeM()) ? knapr.get().getTimeM().intValue() : 0;
            Period period = Period.of(years, months, 0);
            // Period adds years and months as one total of months, so a day past the end of the
            // target month is clamped to its last day. For example, January 31 plus one month
            // gives the last day of February. Null is returned when either argument is null or no
            // Knapr exists for the id.
            studyEndDate = inDate.plus(period);
        }
        return studyEndDate;
    }

    /**
     * Получение значения классификатора на странице карты организации
     *
     * @param classifierTableName Имя таблицы справочника
     * @return список значений справочника преобразованных в ListItem
     */
    public List<ListItemDto> getOrgCardClassifier(String classifierTableName) {
        if (StringUtils.isBlank(classifierTableName)) throw new RuntimeException("Таблица справочника не задана");
        return switch (classifierTableName) {
            case "KFS" -> kfsRepository.getKfsList();
            case "KSHIFR_FORM6" -> kshifrForm6Repository.getKshifrList();
            case "KSBM" -> ksbmRepository.getKsbmList();
            case "KOPF" -> kopfRepository.getKopfList();
            case "KWRANGE" -> kwrangeRepository.getKwrangeList();
            case "KOVK" -> kovkRepository.getKovkList();
            // An unknown table name returns null instead of throwing.
            default -> null;
        };
    }
}
