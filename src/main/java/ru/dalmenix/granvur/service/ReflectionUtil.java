/*
 * Looks up a class's own declared fields by their JPA annotations: one field by @Column name, the
 * @Id field, or a map of all @Column fields keyed by column name. Fields inherited from
 * superclasses are not searched, and a null class always throws RuntimeException.
 */
package ru.dalmenix.granvur.service;

import jakarta.persistence.Column;
import jakarta.persistence.Id;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class ReflectionUtil {
    private ReflectionUtil() {}

    public static Field getClassField(Class<?> cl, String field) {
        if (Objects.isNull(cl)) {
            throw new RuntimeException("Класс не задан");
        }
        if (StringUtils.isBlank(field)) {
            return null;
        }
        Field clField = null;

        Field[] clFields = cl.getDeclaredFields();
        for (Field f : clFields) {
            Column ann = f.getAnnotation(Column.class);
            if (Objects.nonNull(ann) && ann.name().equalsIgnoreCase(field)) {
                clField = f;
                break;
            }
        }

        return clField;
    }

    public static Field getClassIdField(Class<?> cl) {
        if (Objects.isNull(cl)) {
            throw new RuntimeException("Класс не задан");
        }
        Field clField = null;

        Field[] clFields = cl.getDeclaredFields();
        for (Field f : clFields) {
            if (Objects.nonNull(f.getAnnotation(Id.class))) {
                clField = f;
                break;
            }
        }

        return clField;
    }

    /**
     * Keys keep the exact case of the column names, unlike getClassField; a repeated column name
     * keeps the later field, and the LinkedHashMap follows the order getDeclaredFields returns.
     */
    public static Map<String, Field> getClassFieldsMap(Class<?> cl) {
        if (Objects.isNull(cl)) {
            throw new RuntimeException("Класс не задан");
        }
        Map<String, Field> classFieldsMap = new LinkedHashMap<>();

        Field[] clFields = cl.getDeclaredFields();
        for (Field f : clFields) {
            Column ann = f.getAnnotation(Column.class);
            if (Objects.nonNull(ann)) {
                classFieldsMap.put(ann.name(), f);
            }
        }

        return classFieldsMap;
    }
}
