/*
 * Prepares the working directory and a Spring Boot context before the JavaFX user interface opens,
 * then shows either a product registration window or the main window. JavaFX calls init before
 * start, and init decides whether a context starts at all. On the first run, with no granvur.ini
 * present, the context starts with its default settings. On later runs the database settings from
 * the ini are applied first, and the context starts only if that database opens. The windows swap
 * through the static event bus, and the static context property is shared with MainController and
 * rebuilt by updateAppContext.
 */
package ru.dalmenix.granvur;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.awt.SplashScreen;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.application.Application;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import ru.dalmenix.granvur.configuration.ApplicationProperties;
import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.controller.PropertiesUtil;
import ru.dalmenix.granvur.controller.events.RegistrationWindowClosedEvent;
import ru.dalmenix.granvur.controller.events.RegistrationWindowRequestEvent;
import ru.dalmenix.granvur.controller.register.RegisterController;
import ru.dalmenix.granvur.controller.register.RegisterUtil;

public class FxApplication extends Application {
    private static final Logger log = LoggerFactory.getLogger(FxApplication.class);
    public static EventBus fxEventBus = new EventBus();
    /**
     * The primary stage is captured in start and reused by every later window switch; its userData
     * of "register" or "main" records what it currently shows.
     */
    public static Stage appStage;
    /**
     * Holds the running context, or null when startup was skipped or threw; MainController
     * receives the property itself rather than its current value.
     */
    private static final ObjectProperty<ConfigurableApplicationContext> applicationContext = new SimpleObjectProperty<>();

    public void init() {
        if (!iniExists()) {
            startSpringContext();
            // Runs after the context starts, so anything created under dalmenix and log during
            // startup is covered by the recursive chmod.
            setLinuxPermissions();
        } else {
            // An empty ini changes nothing here, so on the second run checkDbConnection falls back
            // to the default ./dalmenix/granvur URL.
            setDbProperties();
            // If this fails the property stays null, and the main window later calls
            // openDbConnection instead of showLogin.
            if (checkDbConnection()) {
                startSpringContext();
            }
        }
        // The ini is created only after the existence check above, so only the very first launch
        // takes the first-run branch.
        createFileIni();
        createRegInfoDir();
        createReportsDir();
        copyFormTemplatesDir();
        fxEventBus.register(this);
    }

    private void startSpringContext() {
        try {
            // A failure is only logged, and the property keeps its previous value, which is null
            // during init.
            applicationContext.set(new SpringApplicationBuilder(GranVurApplication.class).run());
        } catch (Exception e) {
            log.error("Spring контекст не стартовал ", e);
        }
    }

    private static boolean iniExists() {
        return Files.exists(Path.of(System.getProperty("user.dir"), "granvur.ini"));
    }

    private void createFileIni() {
        Path file = Path.of(System.getProperty("user.dir"), "granvur.ini");
        if (Files.exists(file)) {
            return;
        }
        try {
            Files.createFile(file);
            setLinuxPermissions(file);
        } catch (IOException e) {
            log.error("Не удалось создать файл granvur.ini", e);
        }
    }

    private void createRegInfoDir() {
        Path dir = Path.of(System.getProperty("user.dir"), "RegInfo");
        if (!Files.exists(dir)) {
            try {
                Files.createDirectory(dir);
                setLinuxPermissions(dir);
            } catch (IOException e) {
                log.error("Не удалось создать каталог с ключами", e);
            }
        }
    }


    private void createReportsDir() {
        Path dir = Path.of(System.getProperty("user.dir"), "Reports");
        if (!Files.exists(dir)) {
            try {
                Files.createDirectory(dir);
                setLinuxPermissions(dir);
            } catch (IOException e) {
                log.error("Не удалось создать каталог с отчетами", e);
            }
        }
    }

    /**
     * Templates are extracted only while the Templates directory is absent, so an existing
     * directory is never refreshed; a missing resource does nothing.
     */
    private void copyFormTemplatesDir() {
        Path toDir = Path.of(System.getProperty("user.dir"), "Templates");
        if (Files.exists(toDir)) {
            return;
        }
        URL resource = FxApplication.class.getClassLoader().getResource("ru/dalmenix/granvur/forms/forms.zip");
        if (Objects.isNull(resource)) {
            return;
        }
        try {
            // Gives "forms.zip", which is placed in the working directory because unzipTemplates
            // reads from a file path.
            String zipName = "ru/dalmenix/granvur/forms/forms.zip".substring("ru/dalmenix/granvur/forms/forms.zip".lastIndexOf("/") + 1);
            Path zipFile = Path.of(System.getProperty("user.dir"), zipName);
            try (InputStream is = FxApplication.class.getClassLoader().getResourceAsStream("ru/dalmenix/granvur/forms/forms.zip")) {
                if (Objects.nonNull(is)) {
                    // REPLACE_EXISTING keeps a leftover forms.zip from an earlier run from making
                    // the copy fail.
                    Files.copy(is, zipFile, StandardCopyOption.REPLACE_EXISTING);
                    if (!Files.exists(toDir)) {
                        Files.createDirectory(toDir);
                        setLinuxPermissions(toDir);
                    }
                    unzipTemplates(toDir, zipFile);
                }
            }
        } catch (IOException e) {
            log.error("Не удалось создать каталог с шаблонами", e);
        }
    }

    /**
     * Entries go under toDir by their zip names, and files that already exist are skipped. Any
     * failure on an entry lands in the catch below.
     */
    private void unzipTemplates(Path toDir, Path zipFile) throws IOException {
        if (Objects.isNull(toDir) || Objects.isNull(zipFile)) {
            return;
        }
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile.toFile()))) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                Path file = Paths.get(toDir.toString(), zipEntry.getName());
                if (!Files.exists(file)) {
                    Files.copy(zis, file);
                    setLinuxPermissions(file);
                }
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }
        } catch (Exception e) {
            log.error("Не удалось распаковать " + zipFile.getFileName(), e);
            // Removing the partial directory lets the next launch retry, because extraction only
            // happens while Templates is absent.
            deleteDir(toDir);
        } finally {
            // The temporary zip is removed on both success and failure; an error while deleting it
            // propagates to copyFormTemplatesDir, which logs it.
            Files.delete(zipFile);
        }
    }

    private static void deleteDir(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order sorts children before their parents, for example Templates/x before
            // Templates, so each directory is already empty when it is deleted; failed deletes are
            // ignored.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            log.error("Не удалось удалить " + dir, e);
        }
    }

    private void setLinuxPermissions() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return;
        }
        setLinuxPermissions(Path.of(System.getProperty("user.dir"), "dalmenix"));
        setLinuxPermissions(Path.of(System.getProperty("user.dir"), "log"));
    }

    private void setLinuxPermissions(Path path) {
        if (SystemUtils.IS_OS_WINDOWS || Objects.isNull(path)) {
            return;
        }
        try {
            // Arguments are passed separately so that paths with spaces stay intact
            String[] cmd = Files.isDirectory(path)
                    ? new String[]{"chmod", "a+rwx", "-R", path.toString()}
                    : new String[]{"chmod", "a+rwx", path.toString()};
            // exec starts chmod without waiting for it, so the permissions may change after this
            // method returns.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            log.error("Не удалось установить права на " + path, e);
        }
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        // Runs on the FX thread after init. With no valid certificates for the product code the
        // app is in demo mode and registration fills the primary stage; otherwise the main window
        // opens directly.
        appStage = primaryStage;
        appStage.getIcons().add(new Image("/ru/dalmenix/granvur/img/app_logo.png"));
        try {
            boolean isDemo = RegisterUtil.getValidCerts(ApplicationProperties.PRODUCT_CODE).isEmpty();
            if (isDemo) {
                showRegistrationWindow(isDemo);
            } else {
                showMainWindow(isDemo);
            }
            closeSplashScreen();
        } catch (Exception e) {
            log.error("Scene не загружена", e);
            throw new RuntimeException(e);
        }
    }

    private void closeSplashScreen() {
        // SplashScreen.getSplashScreen throws in headless mode, so headless is switched off before
        // asking for it.
        System.setProperty("java.awt.headless", Boolean.toString(false));
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (Objects.nonNull(splash) && splash.isVisible()) {
            splash.close();
        }
    }

    @Override
    public void stop() {
        // The context is null when startup was skipped after a failed database check or when it
        // threw.
        if (Objects.nonNull(applicationContext.get())) {
            applicationContext.get().close();
        }
    }

    /**
     * The first call, when the stage has no scene, puts the form into the primary stage without
     * blocking. Later calls open a modal window that blocks until it closes. Closing that window
     * posts the controller's demo flag, which leads to showMainWindow.
     */
    private void showRegistrationWindow(boolean isDemo) {
        try {
            String title = "Активация продукта";
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/register.fxml"));
            Scene scene = new Scene((Parent) fxmlLoader.load());
            RegisterController controller = (RegisterController) fxmlLoader.getController();
            controller.init(isDemo);
            // При первом запуске
            if (Objects.isNull(appStage.getScene())) {
                appStage.setTitle(title);
                // Marking the stage "register" rather than "main" keeps showMainWindow from
                // returning early, so it can replace this scene.
                appStage.setUserData("register");
                appStage.setScene(scene);
                appStage.sizeToScene();
                appStage.setResizable(false);
                appStage.show();
            } else {
                Stage modalStage = new Stage();
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.setTitle(title);
                modalStage.setOnCloseRequest(event -> fxEventBus.post(new RegistrationWindowClosedEvent(controller.isDemo())));
                modalStage.setScene(scene);
                modalStage.sizeToScene();
                modalStage.setResizable(false);
                modalStage.showAndWait();
            }
        } catch (Exception e) {
            log.error("Scene не загружена", e);
            throw new RuntimeException(e);
        }
    }

    private void showMainWindow(boolean isDemo) {
        // Repeated close events must not rebuild a main window that is already shown.
        if (Objects.nonNull(appStage.getUserData()) && appStage.getUserData().equals("main")) {
            return;
        }
        try {
            String suffix = " UX";
            if (SystemUtils.IS_OS_WINDOWS) {
                suffix = " W";
            }
            appStage.setTitle("Гран-ВУР" + suffix);
            appStage.setUserData("main");
            FXMLLoader fxmlLoader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/main.fxml"));
            Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
            // The scene spans the primary screen's visual bounds less 35 in height; for example,
            // bounds of 1920×1080 give a 1920×1045 scene.
            Scene scene = new Scene((Parent) fxmlLoader.load(), visualBounds.getWidth(), visualBounds.getHeight() - 35);
            MainController controller = fxmlLoader.getController();
            // The controller gets the property before the stage is shown, so later context
            // replacements reach it.
            controller.init(applicationContext, isDemo);
            TabPane mainTabPane = (TabPane) scene.lookup("#mainTabPane");
            // Only the selected tab shows a close button.
            mainTabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.SELECTED_TAB);
            appStage.setScene(scene);
            appStage.setOnCloseRequest(event -> controller.closeTabs());
            appStage.sizeToScene();
            appStage.setResizable(true);
            appStage.setX(visualBounds.getMinX());
            appStage.setY(visualBounds.getMinY());
            appStage.show();
            // A running context means the database opened, so the user can log in; otherwise the
            // user must pick a database first.
            if (Objects.nonNull(applicationContext.get())) {
                controller.showLogin();
            } else {
                controller.openDbConnection();
            }
        } catch (Exception e) {
            log.error("Scene не загружена", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing or empty ini leaves every selected_* value as it was. A db_path of
     * /data/granvur.mv.db becomes jdbc:h2:/data/granvur;auto_server=true, because H2 URLs omit the
     * .mv.db suffix. A blank db_path leaves selected_url unchanged, and the password is always
     * cleared.
     */
    private static void setDbProperties() {
        try {
            Properties ini = PropertiesUtil.loadPropertiesFromIni();
            if (Objects.isNull(ini) || ini.isEmpty()) {
                return;
            }
            ApplicationProperties.selected_db_path = ini.getProperty("db_path");
            if (StringUtils.isNotBlank(ApplicationProperties.selected_db_path)) {
                ApplicationProperties.selected_url = "jdbc:h2:${db_path};auto_server=true"
                        .replace("${db_path}", ApplicationProperties.selected_db_path.replace(".mv.db", ""));
            }
            ApplicationProperties.selected_user = ini.getProperty("user");
            ApplicationProperties.selected_pwd = null;
        } catch (Exception e) {
            log.error("Не удалось прочитать granvur.ini", e);
        }
    }

    /**
     * Uses selected_url when set, else an H2 database under the working directory. Credentials
     * always come from the fixed DB_USER_NAME and DB_PASSWORD, not from selected_user.
     */
    public static boolean checkDbConnection() {
        Properties dbProps = new Properties();
        dbProps.setProperty("url", Objects.nonNull(ApplicationProperties.selected_url)
                ? ApplicationProperties.selected_url
                : "jdbc:h2:./dalmenix/granvur;auto_server=true");
        dbProps.setProperty("user", ApplicationProperties.DB_USER_NAME);
        dbProps.setProperty("pwd", ApplicationProperties.DB_PASSWORD);
        return checkDbConnection(dbProps);
    }

    public static boolean checkDbConnection(Properties dbProps) {
        // Missing settings throw instead of returning false, so callers must supply a non-blank
        // url.
        if (Objects.isNull(dbProps) || dbProps.isEmpty() || StringUtils.isBlank(dbProps.getProperty("url"))) {
            throw new RuntimeException("Не заданы параметры подключения к базе данных");
        }
        boolean success = false;
        try {
            Class.forName("org.h2.Driver");
            // ifexists=true stops H2 from creating a new database, so a missing file gives an
            // SQLException and false rather than an empty database.
            String url = dbProps.getProperty("url") + ";ifexists=true";
            Connection conn = DriverManager.getConnection(url, dbProps.getProperty("user"), dbProps.getProperty("pwd"));
            // The connection is opened only to prove that it works, and is closed at once.
            success = true;
            conn.close();
        } catch (ClassNotFoundException e) {
            log.error("Не найден драйвер БД", e);
        } catch (SQLException e) {
            log.error("Не удалось подключиться к БД", e);
        }
        return success;
    }

    /**
     * Publishes the new settings before the rebuild, so the new context sees them. The old context
     * is closed before the new one starts, and exceptions from run are not caught here.
     */
    public static void updateAppContext(Properties dbProps) {
        if (Objects.isNull(dbProps) || dbProps.isEmpty()) {
            return;
        }
        ApplicationProperties.selected_db_path = dbProps.getProperty("db_path");
        ApplicationProperties.selected_url = dbProps.getProperty("url");
        ApplicationProperties.selected_user = dbProps.getProperty("user");
        ApplicationProperties.selected_pwd = dbProps.getProperty("pwd");
        if (Objects.nonNull(applicationContext.get())) {
            applicationContext.get().close();
        }
        applicationContext.set(new SpringApplicationBuilder(GranVurApplication.class).run());
    }

    /**
     * Posted when the modal registration window closes; the event data carries the demo flag
     * passed on to the main window.
     */
    @Subscribe
    public void onRegistrationWindowClosed(RegistrationWindowClosedEvent event) {
        showMainWindow(event.getData());
    }

    @Subscribe
    public void onRegistrationWindowRequest(RegistrationWindowRequestEvent event) {
        showRegistrationWindow(event.getData());
    }

}
