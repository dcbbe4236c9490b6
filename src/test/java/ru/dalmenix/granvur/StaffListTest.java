/*
 * Drives the staff-list screen and its service against the database seeded by
 * InitialVurDataTestBase. Each UI test loads staff_list.fxml, runs controller.init, and then acts
 * through controller methods, dialogs and cell edits. It checks results both in the tree and in
 * the STAFF_LIST table through plans. Actions that open a confirmation are queued with
 * Platform.runLater, so the test thread stays free to answer them with answerDialog. The helpers
 * item and cell find a department/post row and its editable cell, expanding the row's group first
 * so the row gets a visible index.
 */
package ru.dalmenix.granvur;

import java.time.LocalDate;
import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.controller.staff_list.StaffListController;
import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.dto.PersonStaffListDto;
import ru.dalmenix.granvur.model.dto.StaffListDto;
import ru.dalmenix.granvur.service.StaffListService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

/**
 * Works on data created per test by dep, post and person, so the assertions only look at those
 * pairs.
 */
class StaffListTest extends InitialVurDataTestBase {

    @Autowired
    private StaffListService staffListService;

    @Test
    void postIsAddedPlannedSavedAutoCompletedAndItsPeopleListed() throws Exception {
        int dep = dep(), post = post(null);
        FXMLLoader loader = show("staff_list.fxml");
        StaffListController controller = loader.getController();
        runFx(() -> controller.init(context, tabPane));
        TreeTableView<StaffListDto> tree = tree(loader);

        // The add dialog pairs the new department with the post.
        Platform.runLater(controller::addDep);
        // The dialog is found among the open windows by its title, and its first and second choice
        // boxes are the department and the post.
        runFx(() -> {
            Stage dialog = (Stage) Window.getWindows().stream()
                    .filter(w -> w instanceof Stage s && "Добавить подразделение".equals(s.getTitle())).findFirst().orElseThrow();
            var boxes = dialog.getScene().getRoot().lookupAll(".choice-box").stream().map(ChoiceBox.class::cast).toList();
            select(boxes.get(0), d -> ((Kdepart) d).getDepId() == dep);
            select(boxes.get(1), p -> ((Kpost) p).getPostId() == post);
            dialog.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
                    .filter(b -> b.getText().equals("ОК")).findFirst().orElseThrow().fire();
        });
        // Five planned posts with nobody appointed give a general vacancy of 5. The wartime plan
        // stays 0 until auto-completion.
        runFx(() -> cell(tree, dep, post, "Штатная\nчисленность").commitEdit(5L));
        // A committed edit that is still pending enables the save button.
        assertFalse(((Button) loader.getNamespace().get("saveBtn")).isDisable());
        runFx(controller::save);
        assertEquals(Map.of("GENERAL_PLAN", 5, "GENERAL_VACANCY", 5, "WARTIME_PLAN", 0), plans(dep, post, "GENERAL_PLAN", "GENERAL_VACANCY", "WARTIME_PLAN"));

        Platform.runLater(controller::autoCompleteWarPlan);
        answerDialog("Да");
        int persId = person(unique("Штатов"), dep, post, null, null);
        Platform.runLater(controller::autoCompleteGenQty);
        answerDialog("Да");
        settle();
        // Auto-completion copies the general plan of 5 into the wartime plan. The one person now
        // at the pair gives a count of 1, so both vacancies become 5 - 1 = 4.
        assertEquals(Map.of("WARTIME_PLAN", 5, "GENERAL_QTY", 1, "GENERAL_VACANCY", 4, "WARTIME_VACANCY", 4),
                plans(dep, post, "WARTIME_PLAN", "GENERAL_QTY", "GENERAL_VACANCY", "WARTIME_VACANCY"));
        // The tree reloads after auto-completion, so its row shows the new count without reopening
        // the screen.
        assertEquals(1L, onFx(() -> item(tree, dep, post).getValue().getGeneralQty()));

        // In view mode a double click on a count lists the people behind it.
        runFx(() -> {
            controller.switchMode();
            TreeTableColumn<StaffListDto, ?> qty = tree.getColumns().stream()
                    .filter(c -> "generalQty".equals(c.getId())).findFirst().orElseThrow();
            // Selects the pair's row in the generalQty column, then fires a double click with the
            // primary button at the tree itself.
            tree.getSelectionModel().select(tree.getRow(item(tree, dep, post)), qty);
            tree.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, false, null));
        });
        // The people list opens as the last tab, and its table is looked up by id.
        TableView<?> people = onFx(() -> (TableView<?>) tabPane.getTabs().getLast().getContent().lookup("#peopleTable"));
        assertEquals("StaffListPeopleList", tabPane.getTabs().getLast().getId());
        assertEquals(persId, ((PersonStaffListDto) people.getItems().getFirst()).getPersId());
    }

    @Test
    void pendingEditsBlockOtherActionsUntilDiscardedAndDeleteRemovesTheRow() throws Exception {
        // Both rows use the same post, with plan 3 and vacancy 3 and nobody counted, so each
        // department is its own group in the normal layout.
        int dep = dep(), post = post(null), lowerDep = dep();
        for (int each : new int[] {dep, lowerDep}) {
            jdbc.update("INSERT INTO STAFF_LIST (DEP_ID, POST_ID, GENERAL_PLAN, WARTIME_PLAN, GENERAL_QTY, GENERAL_VACANCY, "
                    + "WARTIME_VACANCY, WUCHET1, PRIZ_CAT_ABV, WUCHET2_IS_WORK, IS_WAR) VALUES (?, ?, 3, 3, 0, 3, 3, 0, 0, 0, 0)", each, post);
        }
        FXMLLoader loader = show("staff_list.fxml");
        StaffListController controller = loader.getController();
        runFx(() -> controller.init(context, tabPane));
        TreeTableView<StaffListDto> tree = tree(loader);

        runFx(() -> cell(tree, dep, post, "Штатная\nчисленность\nна РГ").commitEdit(8L));
        // The group row's wartime total follows the edit at once: its only child went from 3 to 8.
        assertEquals(8L, onFx(() -> item(tree, dep, post).getParent().getValue().getWartimePlan()));
        Platform.runLater(controller::autoCompleteGenQty);
        // With an unsaved edit, auto-completion, adding and inverting each show a message instead
        // of acting. Passing null to answerDialog returns that message text.
        assertEquals("Сохраните внесенные изменения перед автозаполнением", answerDialog(null));
        Platform.runLater(controller::addPost);
        assertEquals("Сохраните текущие изменения перед добавлением", answerDialog(null));
        Platform.runLater(() -> ((Button) loader.getNamespace().get("invertBtn")).fire());
        assertEquals("Сохраните текущие изменения перед переключением", answerDialog(null));
        Platform.runLater(controller::discardChanges);
        answerDialog("Да");
        // After discarding, the row is back to the value stored in the table.
        assertEquals(3L, onFx(() -> item(tree, dep, post).getValue().getWartimePlan()));

        // An edit stays with its row when a group above it is folded before saving.
        runFx(() -> cell(tree, lowerDep, post, "Штатная\nчисленность").commitEdit(7L));
        runFx(() -> {
            item(tree, dep, post).getParent().setExpanded(false);
            controller.save();
        });
        // Only lowerDep's row is saved with 7, which shows the edit stayed with the right pair
        // after the rows above were folded.
        assertEquals(Map.of("GENERAL_PLAN", 7), plans(lowerDep, post, "GENERAL_PLAN"));

        // Inverted, the post is the group; deleting it removes its department rows.
        runFx(() -> {
            ((Button) loader.getNamespace().get("invertBtn")).fire();
            // After inversion, the parent of the dep/post row is the post group, so the delete
            // acts on the whole group.
            tree.getSelectionModel().select(item(tree, dep, post).getParent());
        });
        Platform.runLater(controller::delete);
        answerDialog("Да");
        settle();
        runFx(() -> assertNull(item(tree, dep, post)));
        // No STAFF_LIST row remains for dep, because its only row belonged to the deleted post
        // group.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM STAFF_LIST WHERE DEP_ID = ?", Integer.class, dep));
    }

    @Test
    void countsFollowTheLatestAppointmentOfStaffStillAtWork() {
        // Neither post has a STAFF_LIST row at first; the service calls insert the pairs they
        // count.
        int dep = dep(), oldPost = post(null), newPost = post(null);
        int moved = person(unique("Переведенный"), dep, oldPost, null, null);
        // The later appointment moves the person from oldPost to newPost, so only newPost counts
        // them.
        appointment(moved, dep, newPost, LocalDate.of(2024, 1, 1));
        person(unique("Уволенный"), dep, newPost, null, LocalDate.of(2021, 1, 1));
        int reserved = person(unique("Забронированный"), dep, newPost, null, null);
        // Only the reserved person gets these flags, so each of WUCHET2_IS_WORK and WUCHET1
        // expects exactly 1.
        jdbc.update("UPDATE PERSON SET WUCHET2_IS_WORK = TRUE, WUCHET1 = '300' WHERE PERS_ID = ?", reserved);

        staffListService.autoCompGenQty();
        staffListService.autoCompVoinData();

        // Pairs not yet in the staff list are inserted; the dismissed person and the old post count nothing.
        assertEquals(Map.of("GENERAL_QTY", 2, "IS_WAR", 2, "WUCHET2_IS_WORK", 1, "WUCHET1", 1),
                plans(dep, newPost, "GENERAL_QTY", "IS_WAR", "WUCHET2_IS_WORK", "WUCHET1"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM STAFF_LIST WHERE POST_ID = ?", Integer.class, oldPost));
        assertEquals(2, staffListService.getPeopleForCell("generalQty", dep, newPost).size());
        // With a null post, the wuchet2IsWork list for the department is expected to start with
        // the reserved person.
        assertEquals(reserved, staffListService.getPeopleForCell("wuchet2IsWork", dep, null).getFirst().getPersId());
    }

    /**
     * The column names are joined straight into the SELECT list. queryForMap needs exactly one
     * STAFF_LIST row for the pair, or it throws.
     */
    private Map<String, Object> plans(int dep, int post, String... columns) {
        return jdbc.queryForMap("SELECT " + String.join(", ", columns) + " FROM STAFF_LIST WHERE DEP_ID = ? AND POST_ID = ?", dep, post);
    }

    @SuppressWarnings("unchecked")
    private static TreeTableView<StaffListDto> tree(FXMLLoader loader) {
        // Reads the tree by its fx:id from the loader's namespace; the cast is unchecked.
        return (TreeTableView<StaffListDto>) loader.getNamespace().get("staffListTree");
    }

    @SuppressWarnings("unchecked")
    private static void select(ChoiceBox box, java.util.function.Predicate<Object> which) {
        // Sets the first item that matches. If none matches, orElseThrow fails the test.
        box.setValue(box.getItems().stream().filter(which).findFirst().orElseThrow());
    }

    /** The row of the pair, its group expanded; null when the tree does not hold it. */
    private static TreeItem<StaffListDto> item(TreeTableView<StaffListDto> tree, int dep, int post) {
        // Searches only two levels, groups under the root and rows under them, and returns the
        // first match. Expanding the group changes the UI, so callers run this on the FX thread.
        for (TreeItem<StaffListDto> group : tree.getRoot().getChildren()) {
            for (TreeItem<StaffListDto> row : group.getChildren()) {
                if (row.getValue().getDepId() == dep && row.getValue().getPostId() == post) {
                    group.setExpanded(true);
                    return row;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static TreeTableCell<StaffListDto, Number> cell(TreeTableView<StaffListDto> tree, int dep, int post, String header) {
        TreeItem<StaffListDto> row = item(tree, dep, post);
        // Cells exist only for rows the virtual flow has laid out, so the row is scrolled into
        // view and laid out before the cells are looked up.
        tree.scrollTo(tree.getRow(row));
        tree.layout();
        // Picks the cell whose column user data equals the header text and whose row holds this
        // exact tree item. It throws if that cell is not rendered.
        return tree.lookupAll(".tree-table-cell").stream().map(c -> (TreeTableCell<StaffListDto, Number>) c)
                .filter(c -> header.equals(c.getTableColumn().getUserData()) && c.getTableRow().getTreeItem() == row)
                .findFirst().orElseThrow();
    }
}
