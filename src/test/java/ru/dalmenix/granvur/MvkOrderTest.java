/*
 * Tests MVK orders through their views and their service. The first test drives the list and order
 * views in a shown window: add an order, fill it, page through the offered persons to pick two,
 * save, drop one, save again, reload and delete with confirmation, checking MVKORDER and
 * MVKORDER_PERSON after each step. The second checks which refusal save gives as fields are filled
 * in. The third checks at service level who is offered. Buttons that open dialogs are fired with
 * runLater and the dialogs are answered from the test thread, and settle lets deferred FX work
 * finish.
 */
package ru.dalmenix.granvur;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.controller.mvk.MvkOrdersListController;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;
import ru.dalmenix.granvur.service.MvkOrderService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dalmenix.granvur.FxTestBase.answerDialog;
import static ru.dalmenix.granvur.FxTestBase.onFx;
import static ru.dalmenix.granvur.FxTestBase.runFx;

/**
 * The lookup results are cast to generic TableView types.
 */
@SuppressWarnings("unchecked")
class MvkOrderTest extends InitialVurDataTestBase {

    @Autowired
    private MvkOrderService mvkOrderService;

    @Test
    void orderWithPersonsIsAddedEditedAndDeleted() throws Exception {
        // Both persons share one department, post and rank. Each surname gets its own random
        // suffix.
        int dep = dep(), post = post(null), rank = rank();
        int first = person(unique("Мвков"), dep, post, rank, null), second = person(unique("Мвкова"), dep, post, rank, null);
        String number = unique("МВК");
        FXMLLoader loader = show("mvk_orders_list.fxml");
        runFx(() -> ((MvkOrdersListController) loader.getController()).init(context, tabPane));
        runFx(() -> ((Button) loader.getNamespace().get("addBtn")).fire());
        // addBtn opens the new order as the last tab of tabPane.
        Parent order = onFx(() -> (Parent) tabPane.getTabs().getLast().getContent());
        // Lets what the new view queued with runLater run before its fields are filled.
        settle();
        runFx(() -> {
            ((TextField) order.lookup("#docNumberTextField")).setText(number);
            ((DatePicker) order.lookup("#docDateDatePicker")).setValue(LocalDate.of(2026, 3, 1));
            ((TextField) order.lookup("#callNumberTextField")).setText("7");
        });
        pick(order, first);
        pick(order, second);
        // Saving shows a blocking dialog, so the click is queued and the dialog is answered from
        // the test thread.
        Platform.runLater(() -> ((Button) order.lookup("#saveBtn")).fire());
        assertEquals("Данные успешно сохранены!", answerDialog(null));
        // The order is found by its unique number. persons() must return both ids in the order
        // they were added.
        int id = jdbc.queryForObject("SELECT ID FROM MVKORDER WHERE DOCNUMBER = ? AND CALLNUMBER = '7' AND NOT ZAPROS", Integer.class, number);
        assertEquals(List.of(first, second), persons(id));

        // A person is removed and the order saved again.
        runFx(() -> {
            TableView<MvkOrderPersonDto> inOrder = (TableView<MvkOrderPersonDto>) order.lookup("#mvkOrderPersonTableView");
            // The row is chosen by persId, not by position.
            inOrder.getSelectionModel().select(inOrder.getItems().stream().filter(p -> p.getPersId() == first).findFirst().orElseThrow());
            ((Button) order.lookup("#deletePersonBtn")).fire();
        });
        Platform.runLater(() -> ((Button) order.lookup("#saveBtn")).fire());
        // Only the remaining person list is checked here, not the dialog text.
        answerDialog(null);
        assertEquals(List.of(second), persons(id));

        // The list is reloaded and settled so the new order can be found among its items.
        runFx(() -> ((Button) loader.getNamespace().get("reloadBtn")).fire());
        settle();
        runFx(() -> {
            TableView<MvkOrderDto> orders = (TableView<MvkOrderDto>) loader.getNamespace().get("mvkOrderTableView");
            orders.getSelectionModel().select(orders.getItems().stream().filter(o -> o.getId() == id).findFirst().orElseThrow());
        });
        // Deleting asks for confirmation, which is answered with "Да".
        Platform.runLater(() -> ((Button) loader.getNamespace().get("deleteBtn")).fire());
        answerDialog("Да");
        settle();
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM MVKORDER WHERE ID = ?", Integer.class, id));
        // The order's person rows are gone as well.
        assertEquals(List.of(), persons(id));
    }

    @Test
    void saveIsRefusedWithoutDateNumberOrPersons() throws Exception {
        FXMLLoader loader = show("mvk_orders_list.fxml");
        runFx(() -> ((MvkOrdersListController) loader.getController()).init(context, tabPane));
        runFx(() -> ((Button) loader.getNamespace().get("addBtn")).fire());
        Parent order = onFx(() -> (Parent) tabPane.getTabs().getLast().getContent());
        // A new order starts as a request, which needs persons only.
        assertTrue(onFx(() -> ((CheckBox) order.lookup("#zaprosCheckBox")).isSelected()));
        Platform.runLater(() -> ((Button) order.lookup("#saveBtn")).fire());
        // A request with no persons is refused first, before any date or number check.
        assertEquals("Постановление должно содержать хотя бы одного работника.", answerDialog(null));
        runFx(() -> ((CheckBox) order.lookup("#zaprosCheckBox")).setSelected(false));
        Platform.runLater(() -> ((Button) order.lookup("#saveBtn")).fire());
        // Once the request box is cleared, the date is checked before the number.
        assertEquals("Необходимо заполнить \"Дата\" постановления.", answerDialog(null));
        runFx(() -> ((DatePicker) order.lookup("#docDateDatePicker")).setValue(LocalDate.of(2026, 3, 1)));
        Platform.runLater(() -> ((Button) order.lookup("#saveBtn")).fire());
        assertEquals("Необходимо заполнить \"Номер\" постановления.", answerDialog(null));
    }

    @Test
    void onlyWorkingPersonsNotToBeCalledUpAndInNoOrderAreOffered() {
        int dep = dep(), post = post(null), rank = rank();
        String fam = unique("Кандидат");
        int offered = person(fam + "ов", dep, post, rank, null);
        // This person has WRNG_ID 1 instead of the test rank, and the next one is made a student;
        // of the three, only the first may be offered.
        person(fam + "ский", dep, post, 1, null);
        jdbc.update("UPDATE PERSON SET IS_STUDENT = TRUE WHERE PERS_ID = ?", person(fam + "ин", dep, post, rank, null));
        // getPersonsList takes the filter, page 0 and a page size of 15, and returns a page whose
        // ids are mapped.
        assertEquals(List.of(offered), mvkOrderService.getPersonsList(fam, 0, 15).map(MvkOrderPersonDto::getPersId).toList());

        MvkOrderDto order = new MvkOrderDto();
        // Once the offered person is in a saved order, the same search returns no elements.
        order.getPersons().add(new MvkOrderPersonDto(offered, fam, post, null));
        mvkOrderService.saveMvkOrder(order);
        assertEquals(0, mvkOrderService.getPersonsList(fam, 0, 15).getTotalElements());
    }

    private int rank() {
        // Each call adds its own rank with STATE 3 and GODN 'А'.
        return insert("INSERT INTO KWRANGE (WRNG_NAME, STATE, GODN) VALUES (?, 3, 'А')", unique("рядовой"));
    }

    private List<Integer> persons(int orderId) {
        // ORDER BY ID returns persons in the order they were inserted.
        return jdbc.queryForList("SELECT PERS_ID FROM MVKORDER_PERSON WHERE MVKORDER_ID = ? ORDER BY ID", Integer.class, orderId);
    }

    /** Pages through the offered persons to the one given and adds it to the order. */
    private static void pick(Parent order, int persId) throws Exception {
        Pagination pages = (Pagination) order.lookup("#personPagination");
        TableView<MvkOrderPersonDto> offered = (TableView<MvkOrderPersonDto>) order.lookup("#personTableView");
        // The page count is re-read on the FX thread on every pass. Each page is made current and
        // settled before its items are searched.
        for (int page = 0; page < onFx(pages::getPageCount); page++) {
            int index = page;
            runFx(() -> pages.setCurrentPageIndex(index));
            settle();
            // The match is selected and savePersonBtn is fired in the same FX call that finds it.
            // If no page holds the person, the loop ends in an AssertionError.
            if (onFx(() -> offered.getItems().stream().filter(p -> p.getPersId() == persId).findFirst()
                    .map(p -> {
                        offered.getSelectionModel().clearAndSelect(offered.getItems().indexOf(p));
                        ((Button) order.lookup("#savePersonBtn")).fire();
                        return p;
                    }).isPresent())) {
                return;
            }
        }
        throw new AssertionError("Работник " + persId + " не предложен");
    }
}
