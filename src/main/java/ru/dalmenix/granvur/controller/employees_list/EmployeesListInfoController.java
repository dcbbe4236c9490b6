/*
 * Explains why an employee-list row is highlighted. A static table maps each css class name a row
 * may carry to a description of a reservation problem or status. init takes one row item and puts
 * its css class on the colour label, so it is styled like the row. It then shows the matching
 * description in the text label.
 */
package ru.dalmenix.granvur.controller.employees_list;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;

public class EmployeesListInfoController implements Initializable {

    @FXML
    private Label infoColor;
    @FXML
    private Label infoLabel;

    /**
     * Keys are the css class names returned by getCssClass; the same string selects both the
     * colour style and the description.
     */
    private static final Map<String, String> info;

    static {
        info = new HashMap<>();
        info.put("should_be_reserved", "Не забронирован, но отвечает всем условиям бронирования");
        info.put("reserved_not_match_pdp", "Забронирован, но не подпадает ни под один пункт ПДП");
        info.put("reserved_special_wuchet1", "Забронирован, но имеет моб. предписание в спецформирование");
        info.put("reserved_command300", "Забронирован, но имеет моб. предписание по небронируемой команде");
        info.put("reserved_not_in_staff_list", "Забронирован, но должность работника не задействована в текущем подразделении организации в Штатном расписании на военное время");
        info.put("reserved_not_main_work", "Забронирован, но работает по совместительству");
        info.put("reserved_not_permanent_work", "Забронирован, но работает временно");
        info.put("reserved_probation_date", "Забронирован, но находится на испытательном сроке");
        info.put("reserved_vus_def", "Забронирован. но имеет дефицитный ВУС");
        info.put("reserved_voindoc_3", "Забронирован, но не подлежит бронированию т.к. документ воинского учета \"Справка взамен военного билета\"");
        info.put("reserved_driver", "Забронирован, но не подлежит бронированию как Водитель транспортного средства предназначенного для поставки по мобилизации в ВС РФ");
        info.put("reserved_mob_contract", "Забронирован, но не подлежит бронированию как заключивший контракт о пребывании в мобилизационном людском резерве");
        info.put("reserved_student_subj_to_military", "Забронирован, но учащийся имеет воинское звание \"подлежит призыву\"");
        info.put("reserved_student_mob_order", "Забронирован, но учащийся имеет моб. предписание");
        info.put("w_dend", "Снят с воинского учета");
        info.put("not_is_war", "Невоеннообязанный");
        info.put("fired", "Уволен/отчислен");
        info.put("end_akadem_expired", "До окончания академического отпуска осталось менее 7 дней");
        info.put("mob_order", "Ошибок бронирования не выявлено. Имеет моб. предписание");
        info.put("too_old", "Подлежит снятию с воинского учета по возрасту");
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {}

    public void init(EmployeesListItemDto listItemDto) {
        // A null item leaves both labels as they were.
        if (Objects.isNull(listItemDto)) return;
        // Clearing first drops the class left by an earlier call, and also the default label
        // class, so the colour label carries only this item's class.
        infoColor.getStyleClass().clear();
        // A blank or null class means the row has no highlight, so a fixed "no reservation errors
        // found" text is shown and the colour label keeps no style class.
        if (StringUtils.isBlank(listItemDto.getCssClass())) {
            infoLabel.setText("Ошибок бронирования не выявлено");
        } else {
            infoColor.getStyleClass().add(listItemDto.getCssClass());
            // A class name missing from the map gives null text here.
            infoLabel.setText(info.get(listItemDto.getCssClass()));
            // Wrapping is turned on only for descriptions, some of which are long sentences; the
            // fixed message path never sets it.
            infoLabel.setWrapText(true);
        }
    }
}
