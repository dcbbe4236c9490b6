/*
 * Loads main.fxml with no Spring context and checks its wiring, all inside one runFx so that a
 * failed assertion is rethrown on the test thread. collect gathers every leaf menu item. Each leaf
 * must have an id and, unless exempt, a handler, and any userData must resolve to a view resource.
 * The test also checks the Forms flags, which menus stay enabled without a context, and that
 * openDbConnection opens its tab.
 */
package ru.dalmenix.granvur;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.Test;

import ru.dalmenix.granvur.controller.MainController;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainWindowTest extends FxTestBase {

    @Test
    void mainWindowLoadsWithEveryMenuItemWired() throws Exception {
        runFx(() -> {
            FXMLLoader loader = new FXMLLoader(FxApplication.class.getResource("/ru/dalmenix/granvur/view/main.fxml"));
            Scene scene = new Scene(loader.<Parent>load());
            // assertInstanceOf also returns the controller already cast.
            MainController controller = assertInstanceOf(MainController.class, loader.getController());
            // No context: as when the ini database does not answer.
            controller.init(new SimpleObjectProperty<>(), true);

            MenuBar menuBar = (MenuBar) scene.lookup("#mainMenu");
            assertNotNull(scene.lookup("#mainTabPane"));
            List<MenuItem> items = new ArrayList<>();
            menuBar.getMenus().forEach(menu -> collect(menu, items));
            // These three ids are exempt from the handler check.
            Set<String> noHandler = Set.of("classifiersMenu", "backupMenu", "restoreMenu");
            for (MenuItem item : items) {
                // The message is the item's text, so a missing id still names the item.
                assertNotNull(item.getId(), item.getText());
                if (!noHandler.contains(item.getId())) {
                    assertNotNull(item.getOnAction(), item.getId());
                }
                // userData holds a view path relative to the view folder, and it must exist on the
                // classpath.
                if (item.getUserData() != null) {
                    assertNotNull(FxApplication.class.getResource("/ru/dalmenix/granvur/view/" + item.getUserData()),
                            item.getId() + " -> " + item.getUserData());
                }
            }
            // The Forms items carry their flags in their last style class.
            MenuItem receipt = items.stream().filter(i -> "studyReceipt".equals(i.getId())).findFirst().orElseThrow();
            // Flags are joined with underscores. Here they require a selected person who is a
            // student, matching the refusals checked in FormsTest.
            assertEquals("needsPerson_needsStudent", receipt.getStyleClass().getLast());

            // Without a context only the administration menu and exit stay usable.
            for (Menu menu : menuBar.getMenus()) {
                // The expected disabled state is the negation of membership: admin and exitMenu
                // must be enabled, and every other top-level menu disabled.
                assertEquals(!Set.of("admin", "exitMenu").contains(menu.getId()), menu.isDisable(), menu.getId());
            }
            MenuItem dbConnection = items.stream().filter(i -> "db_connectionMenu".equals(i.getId())).findFirst().orElseThrow();
            // Inside the enabled admin menu, the database connection item stays usable while the
            // users item is disabled.
            assertFalse(dbConnection.isDisable());
            assertTrue(items.stream().filter(i -> "usersMenu".equals(i.getId())).findFirst().orElseThrow().isDisable());
            // The exit menu is the last one and shows its text through a Button graphic.
            Menu exitMenu = menuBar.getMenus().getLast();
            assertEquals("Выход", ((Button) exitMenu.getGraphic()).getText());

            // The start without a database opens the connection view in a tab of its own.
            controller.openDbConnection();
            // The new tab takes the id of the menu item that opens it.
            assertEquals("db_connectionMenu", ((TabPane) scene.lookup("#mainTabPane")).getTabs().getFirst().getId());
        });
    }

    /**
     * Walks depth first and skips separators. A submenu with items is descended into. Any other
     * item is collected only when it has a parent menu, so a top-level Menu without items, such as
     * the exit menu, is left out, while an empty nested submenu is kept.
     */
    private static void collect(MenuItem item, List<MenuItem> items) {
        if (item instanceof SeparatorMenuItem) {
            return;
        }
        if (item instanceof Menu menu && !menu.getItems().isEmpty()) {
            menu.getItems().forEach(child -> collect(child, items));
        } else if (item.getParentMenu() != null) {
            items.add(item);
        }
    }
}
