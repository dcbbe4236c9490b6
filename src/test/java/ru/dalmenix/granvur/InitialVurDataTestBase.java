/*
 * Shared base for Spring plus JavaFX view tests. show signs in with the EDIT right and loads an
 * initial_vur_data view into a new window whose centre is the shared tabPane. Rows are inserted
 * through JdbcTemplate with random name suffixes, so data left by other tests does not collide.
 * insert returns the generated key, and the dep, post and person helpers build on each other to
 * give a person with a latest appointment. settle drains the FX queue twice for work that dialogs'
 * callers defer.
 */
package ru.dalmenix.granvur;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.UUID;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.User;

/**
 * Spring and JavaFX together for the staff list, PDP and MVK tests: classifier rows and persons
 * are inserted with unique names, views are loaded into a shown window as the main window does.
 */
abstract class InitialVurDataTestBase extends DbTestBase {

    @Autowired
    protected ConfigurableApplicationContext context;
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * One TabPane per test instance. It fills the centre of the window built by show, and views
     * that open tabs are given it; MvkOrderTest passes it to init.
     */
    protected final TabPane tabPane = new TabPane();

    /**
     * DbTestBase does not start JavaFX, so the toolkit is started here before any view loads.
     */
    @BeforeAll
    static void fx() {
        FxTestBase.startFx();
    }

    /** Loads a view of initial_vur_data into a shown window, signed in with the EDIT right. */
    protected FXMLLoader show(String view) throws Exception {
        return FxTestBase.onFx(() -> {
            // Spring Security's default context holder is thread-local. Setting it inside onFx
            // binds the EDIT user to the FX thread, where the controllers run.
            var auth = AuthorityUtils.createAuthorityList("EDIT");
            SecurityContextHolder.getContext().setAuthentication(
                    new UsernamePasswordAuthenticationToken(new User("test", "test", auth), null, auth));
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/initial_vur_data/" + view));
            Parent root = loader.load();
            Stage stage = new Stage();
            // BorderPane takes its arguments in the order centre, top, right, bottom, left:
            // tabPane fills the centre and the loaded view sits on top, in a 1500×900 scene.
            stage.setScene(new Scene(new BorderPane(tabPane, root, null, null, null), 1500, 900));
            stage.show();
            return loader;
        });
    }

    /** Waits for what a dialog's caller posts with runLater once the dialog is closed. */
    protected static void settle() throws Exception {
        // The first empty task waits for everything queued before it. The second also waits for
        // tasks those tasks queued in turn, for example a runLater posted from code that ran after
        // a dialog closed.
        FxTestBase.runFx(() -> { });
        FxTestBase.runFx(() -> { });
    }

    protected int insert(String sql, Object... args) {
        // Arguments are bound in order from index 1. The single generated key is returned as an
        // int.
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            return statement;
        }, key);
        return key.getKey().intValue();
    }

    protected static String unique(String name) {
        // Appends the first 8 characters of a random UUID, e.g. "Отдел 3f2a9c1b".
        return name + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    protected int dep() {
        return insert("INSERT INTO KDEPART (DEP_NAME, IS_OLD) VALUES (?, FALSE)", unique("Отдел"));
    }

    protected int post(Integer kokpdtr) {
        // CPROF2015_ID takes the smallest id found in KCPROF2015; it is NULL if that table is
        // empty.
        return insert("INSERT INTO KPOST (POST_NAME, KOKPDTR, CPROF2015_ID, IS_OLD) VALUES (?, ?, "
                + "(SELECT MIN(CPROF_ID) FROM KCPROF2015), FALSE)", unique("Должность"), kokpdtr);
    }

    /** A working (not student) person whose latest appointment is to depId/postId. */
    protected int person(String fam, int depId, int postId, Integer wrngId, LocalDate outDate) {
        int persId = insert("INSERT INTO PERSON (FAM, IM, OTCH, IS_STUDENT, IS_WAR, WRNG_ID, OUT_DATE) "
                + "VALUES (?, 'Иван', 'Петрович', FALSE, TRUE, ?, ?)", fam, wrngId, outDate);
        // The appointment is dated 2020-01-01 and recorded as APP_LAST, making it the person's
        // latest.
        int appId = appointment(persId, depId, postId, LocalDate.of(2020, 1, 1));
        jdbc.update("UPDATE PERSON SET APP_LAST = ? WHERE PERS_ID = ?", appId, persId);
        return persId;
    }

    protected int appointment(int persId, int depId, int postId, LocalDate inDate) {
        return insert("INSERT INTO APPOINTMENT (PERS_ID, DEP_ID, POST_ID, IN_DATE, IS_STUDENT) VALUES (?, ?, ?, ?, FALSE)",
                persId, depId, postId, inDate);
    }
}
