/*
 * Spring Boot configuration class with async support; main hands startup to FxApplication, which
 * builds contexts from this class.
 */
package ru.dalmenix.granvur;

import javafx.application.Application;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync
@SpringBootApplication
public class GranVurApplication {
    public static void main(String[] args) {
        Application.launch(FxApplication.class, args);
    }
}
