/*
 * Reads and writes application settings kept in two repositories: UI settings returned as whole
 * entities, and plain settings returned as value strings. Employee list search filters are saved
 * to and loaded from UTF-8 JSON files through one Jackson mapper that is built on first use and
 * shared by both file methods. The reports folder comes from a UI setting and falls back to a
 * folder under the working directory.
 */
package ru.dalmenix.granvur.service;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.AppSettings;
import ru.dalmenix.granvur.model.AppSettingsUI;
import ru.dalmenix.granvur.model.filters.SearchFilter;
import ru.dalmenix.granvur.repository.AppSettingsRepository;
import ru.dalmenix.granvur.repository.AppSettingsUIRepository;

@Service
@RequiredArgsConstructor
public class SettingsService {
    private static final Logger log = LoggerFactory.getLogger(SettingsService.class);
    private final AppSettingsUIRepository appSettingsUIRepository;
    private final AppSettingsRepository appSettingsRepository;

    /**
     * Not final, so the Lombok constructor leaves it out; it stays null until the first file save
     * or load calls initJsonMapper.
     */
    private ObjectMapper objectMapper;

    public List<AppSettingsUI> getAppSettingsUIList() {
        return appSettingsUIRepository.findAllByParamNameNotNull();
    }

    /**
     * A blank name gives null, while a name with no stored row throws, so "nothing asked" and "not
     * stored" are handled differently.
     */
    public AppSettingsUI getAppSettingsUIByName(String paramName) {
        if (StringUtils.isBlank(paramName)) {
            return null;
        }
        Optional<AppSettingsUI> param = appSettingsUIRepository.findByParamName(paramName);
        if (param.isPresent()) {
            return param.get();
        }
        throw new RuntimeException("Параметр не найден в БД");
    }

    /**
     * Same rules as the UI lookup, but returns only the stored value string.
     */
    public String getAppSettingsByName(String paramName) {
        if (StringUtils.isBlank(paramName)) {
            return null;
        }
        Optional<AppSettings> param = appSettingsRepository.findByParamName(paramName);
        if (param.isPresent()) {
            return param.get().getParamValue();
        }
        throw new RuntimeException("Параметр не найден в БД");
    }

    public void saveAppSettingsUI(List<AppSettingsUI> params) {
        appSettingsUIRepository.saveAll(params);
    }

    /**
     * A blank name or value returns silently without touching storage, so a setting cannot be
     * cleared to blank through this method.
     */
    public void saveAppSettings(String paramName, String paramValue) {
        if (StringUtils.isBlank(paramName) || StringUtils.isBlank(paramValue)) {
            return;
        }

        appSettingsRepository.updateParamValue(paramValue, paramName);
    }

    /**
     * JavaTimeModule lets java.time values inside filters be written and read. Default typing
     * writes a type property for Object and non-concrete declared types, so polymorphic filter
     * values come back as the same classes. On reading, the validator accepts only subtypes under
     * the listed package prefixes, plus arrays.
     */
    private void initJsonMapper() {
        objectMapper = JsonMapper.builder()
                .addModule(new JavaTimeModule()).build();

        BasicPolymorphicTypeValidator typeValidator = BasicPolymorphicTypeValidator.builder()
                .allowIfSubType("ru.dalmenix.granvur.")
                .allowIfSubType("java.lang.")
                .allowIfSubType("java.util.")
                .allowIfSubType("java.time.")
                .allowIfSubType("java.math.")
                .allowIfSubTypeIsArray()
                .build();

        objectMapper.activateDefaultTyping(typeValidator,
                ObjectMapper.DefaultTyping.OBJECT_AND_NON_CONCRETE, JsonTypeInfo.As.PROPERTY);
    }

    /**
     * A null file or a null or empty filter list returns without writing, so an existing file
     * keeps its old contents; otherwise the file is replaced with the JSON text.
     */
    public void saveEmployeesListFiltersToFile(File file, List<SearchFilter> filters) throws IOException {
        if (Objects.isNull(file) || Objects.isNull(filters) || filters.isEmpty()) {
            return;
        }

        if (Objects.isNull(objectMapper)) {
            initJsonMapper();
        }

        String filtersJSON = objectMapper.writeValueAsString(filters);

        Files.writeString(Path.of(file.toURI()), filtersJSON, StandardCharsets.UTF_8);
    }

    /**
     * The whole file is read as a SearchFilter array, which is then turned into a list by
     * Stream.toList, so the returned list cannot be modified; a null file gives null.
     */
    public List<SearchFilter> loadEmployeesListFiltersFromFile(File file) throws IOException {
        if (Objects.isNull(file)) {
            return null;
        }

        if (Objects.isNull(objectMapper)) {
            initJsonMapper();
        }

        String filtersJson = Files.readString(Path.of(file.toURI()), StandardCharsets.UTF_8);
        return Arrays.stream(objectMapper.readValue(filtersJson, SearchFilter[].class)).toList();
    }

    /**
     * getAppSettingsUIByName throws if the reports_folder row is missing; only a blank stored
     * value falls back to a Reports folder inside the user.dir directory.
     */
    public String getReportsDir() {
        var paramObj = getAppSettingsUIByName("reports_folder");

        String reportsDir = paramObj.getParamValue();
        if (StringUtils.isBlank(reportsDir)) {
            reportsDir = Path.of(System.getProperty("user.dir"), "Reports").toString();
        }
        return reportsDir;
    }
}
