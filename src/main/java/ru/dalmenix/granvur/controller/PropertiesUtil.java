/*
 * Reads and writes key/value settings in granvur.ini under the working directory given by
 * user.dir. loadPropertiesFromIni returns null when that file is absent, and getProperty loads a
 * whole file to read one key. savePropertiesToIni merges the given values into the existing file's
 * contents and rewrites the file.
 */
package ru.dalmenix.granvur.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public final class PropertiesUtil {
    private static final Path FILE_INI_PATH = Path.of(System.getProperty("user.dir"), "granvur.ini");

    private PropertiesUtil() {
    }

    public static Properties loadPropertiesFromIni() throws IOException {
        if (!Files.exists(FILE_INI_PATH)) {
            return null;
        }

        return loadProperties(FILE_INI_PATH);
    }

    public static Properties loadProperties(Path path) throws IOException {
        if (Objects.isNull(path)) {
            return null;
        }

        Properties props = new Properties();
        try (InputStream fis = Files.newInputStream(path)) {
            props.load(fis);
        }

        return props;
    }


    public static String getProperty(Path path, String name) throws IOException {
        if (Objects.isNull(path) || StringUtils.isBlank(name)) {
            return null;
        }

        Properties props = loadProperties(path);

        return Objects.nonNull(props) ? props.getProperty(name) : null;
    }

    public static void savePropertiesToIni(Properties props) throws IOException {
        if (Objects.isNull(props) || props.isEmpty()) {
            return;
        }

        // The existing file is read first so keys absent from props survive the rewrite; if the
        // file is missing, Files.newInputStream throws and nothing is written.
        Properties oldProps = loadProperties(FILE_INI_PATH);
        if (Objects.isNull(oldProps)) {
            return;
        }
        props.forEach((key, value) -> {
            // The "pwd" key is never written, even when present in props.
            if (!key.equals("pwd")) {
                oldProps.setProperty((String) key, (String) value);
            }
        });

        try (OutputStream fos = Files.newOutputStream(FILE_INI_PATH)) {
            oldProps.store(fos, "");
        }
    }
}
