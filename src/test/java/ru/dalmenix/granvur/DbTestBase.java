package ru.dalmenix.granvur;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.springframework.boot.test.context.SpringBootTest;

import ru.dalmenix.granvur.configuration.ApplicationProperties;

/**
 * Spring tests extend this class: they share one context and one fresh database in a temporary
 * folder, so they must not assume empty tables.
 */
@SpringBootTest(classes = GranVurApplication.class)
public abstract class DbTestBase {

    static {
        try {
            ApplicationProperties.selected_url = ApplicationProperties.DB_URL_TEMPLATE.replace("${db_path}",
                    Files.createTempDirectory("granvur").resolve("granvur").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
