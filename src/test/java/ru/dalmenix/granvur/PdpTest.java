/*
 * Tests the PDP items list and item editor against the database, using jdbc, context, show,
 * tabPane, insert, unique and settle from InitialVurDataTestBase. The first test goes through the
 * main window's menu: it is refused while ORG.HAS_BRON is false, then adds an item with one
 * condition, checks the TPDP and TPDP_COND rows, reopens the item from the reloaded tree and
 * deletes it. The second test opens the list directly in the inherited tabPane and walks through
 * the save refusals in their order. okved() and okpdtr() insert new classifier rows for each test,
 * and choose selects combo items by those ids.
 */
package ru.dalmenix.granvur;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.MainController;
import ru.dalmenix.granvur.controller.pdp.PdpItemsListController;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;
import ru.dalmenix.granvur.service.PdpService;
import ru.dalmenix.granvur.view.SearchableComboBox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

@SuppressWarnings("unchecked")
class PdpTest extends InitialVurDataTestBase {

    @Autowired
    private PdpService pdpService;

    @Test
    void itemWithAConditionIsAddedListedReopenedAndDeleted() throws Exception {
        // New classifier rows, so the item's OKVED–OKPDTR pair is not already in use.
        int okved = okved(), okpdtr = okpdtr();
        // Makes sure an ORG row exists, so the following UPDATE statements always have a row to
        // change.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM ORG", Integer.class) == 0) {
            jdbc.update("INSERT INTO ORG (HAS_BRON) VALUES (FALSE)");
        }
        // The flag is cleared so the first use of the menu is refused.
        jdbc.update("UPDATE ORG SET HAS_BRON = FALSE");
        FXMLLoader main = show("../main.fxml");
        MenuItem pdpMenu = onFx(() -> {
            ((MainController) main.getController()).init(new SimpleObjectProperty<>(context), true);
            return ((MenuBar) ((Parent) main.getRoot()).lookup("#mainMenu")).getMenus().stream()
                    .flatMap(menu -> menu.getItems().stream()).filter(i -> "pdpMenu".equals(i.getId())).findFirst().orElseThrow();
        });
        // The tab pane is taken from the FXML namespace by its fx:id, without a scene lookup.
        TabPane mainTabPane = (TabPane) main.getNamespace().get("mainTabPane");
        // The refusal is a dialog, so the menu item is fired later and answerDialog(null) reads
        // and closes it.
        Platform.runLater(pdpMenu::fire);
        assertEquals("В карточке организации нет отметки \"Ведет бронирование\".\nВыписка из ПДП недоступна.", answerDialog(null));
        jdbc.update("UPDATE ORG SET HAS_BRON = TRUE");
        // With HAS_BRON set, the menu opens the list as the last tab, without any dialog.
        runFx(pdpMenu::fire);
        Parent list = onFx(() -> (Parent) mainTabPane.getTabs().getLast().getContent());

        runFx(() -> ((Button) list.lookup("#addBtn")).fire());
        Parent item = onFx(() -> (Parent) mainTabPane.getTabs().getLast().getContent());
        runFx(() -> {
            choose(item, "#kokvedComboBox", okved);
            choose(item, "#kokpdtrComboBox", okpdtr);
            // The condition editor is the first titled pane in the item; its #saveBtn adds a
            // condition to the item's table, and the database is written only by the item's save.
            Parent condition = (Parent) item.lookup(".titled-pane");
            TableView<FormsUtil.ClassifierTableItem> wsost = table(condition, "#wsostTableView");
            // Checks the first profile row, so one id is stored in WSOST.
            wsost.getItems().getFirst().setChecked(true);
            ((TextField) condition.lookup("#ageTextField")).setText("45");
            ((CheckBox) condition.lookup("#sexM")).setSelected(true);
            ((Button) condition.lookup("#saveBtn")).fire();
            assertEquals(1, table(item, "#tpdpCondsTableView").getItems().size());
        });
        Platform.runLater(() -> save(item));
        assertEquals("Данные успешно сохранены!", answerDialog(null));
        int id = jdbc.queryForObject("SELECT ID FROM TPDP WHERE KOKVED_ID = ? AND KOKPDTR_ID = ?", Integer.class, okved, okpdtr);
        // After the save, the tab id carries the new TPDP id, for example "PdpItem_12".
        assertEquals("PdpItem_" + id, mainTabPane.getTabs().getLast().getId());
        // The male checkbox is stored as SEX=1, next to the entered age.
        assertEquals("{AGE=45, SEX=1}", jdbc.queryForMap("SELECT AGE, SEX FROM TPDP_COND WHERE TPDP_ID = ?", id).toString());
        // WSOST holds one id between dots, such as ".1.", the same form the second test stores
        // directly.
        assertTrue(jdbc.queryForObject("SELECT WSOST FROM TPDP_COND WHERE TPDP_ID = ?", String.class, id).matches("\\.\\d+\\."));

        // Closed unchanged, reopened from the reloaded tree with what was stored.
        runFx(() -> ((Button) ((BorderPane) item).getBottom().lookup("#closeBtn")).fire());
        runFx(() -> {
            ((Button) list.lookup("#reloadBtn")).fire();
            TreeTableView<Object> tree = (TreeTableView<Object>) list.lookup("#pdpItemsTreeTableView");
            // The tree has two levels, groups and their rows; a row is found by column 1 beginning
            // with its OKPDTR code and a space, for example id 5 gives "775 ".
            TreeItem<Object> row = tree.getRoot().getChildren().stream().flatMap(group -> group.getChildren().stream())
                    .filter(r -> String.valueOf(tree.getColumns().get(1).getCellData(r)).startsWith("77" + okpdtr + " "))
                    .findFirst().orElseThrow();
            // The group is expanded so the row can be selected.
            row.getParent().setExpanded(true);
            tree.getSelectionModel().select(row);
            ((Button) list.lookup("#editBtn")).fire();
        });
        Parent reopened = onFx(() -> (Parent) mainTabPane.getTabs().getLast().getContent());
        assertEquals(okved, onFx(() -> ((SearchableComboBox) reopened.lookup("#kokvedComboBox")).getValue().id()));
        assertEquals(1, onFx(() -> table(reopened, "#tpdpCondsTableView").getItems().size()));

        // Delete acts on the row that is still selected in the tree; the confirmation is answered
        // "Да", and settle() runs before the count is checked.
        Platform.runLater(() -> ((Button) list.lookup("#deleteBtn")).fire());
        answerDialog("Да");
        settle();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM TPDP WHERE ID = ?", Integer.class, id));
        // The main window subscribed to the shared event bus; later tests' card requests are not its.
        FxApplication.fxEventBus.unregister(main.getController());
    }

    @Test
    void itemIsRefusedWithoutOkvedOkpdtrOrProfileAndPairsInUseAreNotOffered() throws Exception {
        // A second OKPDTR row is stored in an item first, so the combo must no longer offer it
        // once the same OKVED is chosen.
        int okved = okved(), okpdtr = okpdtr(), used = okpdtr();
        TpdpDto stored = new TpdpDto();
        stored.setKokvedId(okved);
        stored.setKokpdtrId(used);
        stored.getTpdpConds().add(new TpdpCondDto());
        stored.getTpdpConds().getFirst().setWsost(".1.");
        pdpService.savePdpItem(stored);
        FXMLLoader loader = show("pdp_items_list.fxml");
        // The list is opened in the inherited tabPane, without a main window, so no HAS_BRON check
        // applies.
        runFx(() -> ((PdpItemsListController) loader.getController()).init(context, tabPane));
        runFx(() -> ((Button) loader.getNamespace().get("addBtn")).fire());
        Parent item = onFx(() -> (Parent) tabPane.getTabs().getLast().getContent());

        // Each save is refused with one message, and the next field is filled only after it:
        // OKVED, then OKPDTR, then conditions, then profile.
        Platform.runLater(() -> save(item));
        assertEquals("Не заполнено поле \"Код ОКВЭД\".", answerDialog(null));
        runFx(() -> choose(item, "#kokvedComboBox", okved));
        assertFalse(onFx(() -> ((SearchableComboBox) item.lookup("#kokpdtrComboBox")).getItems().stream().anyMatch(i -> Integer.valueOf(used).equals(i.id()))));
        Platform.runLater(() -> save(item));
        assertEquals("Не заполнено поле \"Код должности по ОКПДТР\".", answerDialog(null));
        runFx(() -> choose(item, "#kokpdtrComboBox", okpdtr));
        Platform.runLater(() -> save(item));
        assertEquals("Не заданы условия предоставления отсрочки.", answerDialog(null));
        // Saving an empty condition gives the item one condition, so the next refusal is about the
        // missing profile.
        runFx(() -> ((Button) item.lookup(".titled-pane").lookup("#saveBtn")).fire());
        Platform.runLater(() -> save(item));
        assertEquals("Не выбран \"Военный состав (профиль)\".", answerDialog(null));
    }

    @SuppressWarnings("unchecked")
    private static <T> TableView<T> table(Parent parent, String id) {
        return (TableView<T>) parent.lookup(id);
    }

    private static void choose(Parent parent, String id, int value) {
        SearchableComboBox box = (SearchableComboBox) parent.lookup(id);
        // Compares by Integer.equals, so an item with a null id is not matched.
        box.setValue(box.getItems().stream().filter(i -> Integer.valueOf(value).equals(i.id())).findFirst().orElseThrow());
    }

    private static void save(Parent item) {
        ((Button) ((BorderPane) item).getBottom().lookup("#saveBtn")).fire();
    }

    private int okved() {
        // The code is "99." followed by a random number from 0 to 999; the name comes from unique.
        return insert("INSERT INTO KOKVED (CODE, NAME) VALUES (?, ?)", "99." + (int) (Math.random() * 1000), unique("Деятельность"));
    }

    private int okpdtr() {
        int id = insert("INSERT INTO KOKPDTR (KOKPDTR_NAME) VALUES (?)", unique("Профессия"));
        // The code can only be set after the insert, because it is built from the new id: id 5
        // gives code "775", which the tree search uses.
        jdbc.update("UPDATE KOKPDTR SET KOKPDTR_CODE = ? WHERE KOKPDTR_ID = ?", "77" + id, id);
        return id;
    }
}
