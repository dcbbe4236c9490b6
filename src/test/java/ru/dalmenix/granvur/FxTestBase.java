package ru.dalmenix.granvur;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;

/**
 * Base for tests that touch JavaFX: starts the FX toolkit once per JVM and runs code on the FX
 * thread. Needs a display (the tests run under xvfb-run).
 */
public abstract class FxTestBase {

    @BeforeAll
    public static void startFx() {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException e) {
            // Already started by an earlier test class.
        }
        // Closing a test's last window must not stop the toolkit for the next tests.
        Platform.setImplicitExit(false);
    }

    /**
     * Runs the code on the FX thread and waits for its result (rethrowing its exception). Because
     * the FX queue is FIFO, onFx(() -> null) also waits for everything posted with runLater before.
     */
    public static <T> T onFx(Callable<T> code) throws Exception {
        FutureTask<T> task = new FutureTask<>(code);
        Platform.runLater(task);
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    /** Runs the code on the FX thread and waits until it has finished. */
    public static void runFx(FxRunnable code) throws Exception {
        onFx(() -> {
            code.run();
            return null;
        });
    }

    @FunctionalInterface
    public interface FxRunnable {
        void run() throws Exception;
    }

    /** Waits for a dialog (DialogsUtil) to show, presses its first button and returns its text. */
    public static String closeDialog() throws Exception {
        return answerDialog(null);
    }

    /**
     * Waits for a dialog to show, presses the button with the given text (the first one when null)
     * and returns the dialog's content text. Start the action that opens it with
     * Platform.runLater, since a dialog blocks the code that shows it.
     */
    public static String answerDialog(String buttonText) throws Exception {
        for (int i = 0; i < 300; i++) {
            String text = onFx(() -> Window.getWindows().stream()
                    .filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                    .map(w -> (DialogPane) w.getScene().getRoot())
                    .findFirst()
                    .map(pane -> {
                        ButtonType type = pane.getButtonTypes().stream()
                                .filter(t -> buttonText == null || t.getText().equals(buttonText))
                                .findFirst().orElseThrow();
                        ((Button) pane.lookupButton(type)).fire();
                        return pane.getContentText();
                    })
                    .orElse(null));
            if (text != null) {
                return text;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Диалог не появился");
    }
}
