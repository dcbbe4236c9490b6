/*
 * Decides how employee tables look: it swaps a column's header text for a wrapping, centered
 * label, and gives an employee-list cell at most one highlight style class. That class comes from
 * a priority chain of checks on the row's item. Before a class is chosen, every name in the static
 * list is removed from the cell, so a recycled cell drops the previous row's style. The chosen
 * name is also written back with setCssClass, so the item records the same result the cell shows.
 */
package ru.dalmenix.granvur.view;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;

public final class Renderer {

    /**
     * Holds every class name setEmployeesListItemCSS can add. A name added there but missing here
     * would never be removed and would stay on recycled cells. The list is filled once in the
     * static block and only read afterwards.
     */
    private static final List<String> cellStyleClasses = new ArrayList<>();

    static {
        cellStyleClasses.add("should_be_reserved");
        cellStyleClasses.add("reserved_not_match_pdp");
        cellStyleClasses.add("reserved_special_wuchet1");
        cellStyleClasses.add("reserved_command300");
        cellStyleClasses.add("reserved_not_in_staff_list");
        cellStyleClasses.add("reserved_not_main_work");
        cellStyleClasses.add("reserved_not_permanent_work");
        cellStyleClasses.add("reserved_probation_date");
        cellStyleClasses.add("reserved_vus_def");
        cellStyleClasses.add("reserved_voindoc_3");
        cellStyleClasses.add("reserved_driver");
        cellStyleClasses.add("reserved_mob_contract");
        cellStyleClasses.add("reserved_student_subj_to_military");
        cellStyleClasses.add("reserved_student_mob_order");
        cellStyleClasses.add("mob_order");
        cellStyleClasses.add("too_old");
        cellStyleClasses.add("w_dend");
        cellStyleClasses.add("not_is_war");
        cellStyleClasses.add("fired");
        cellStyleClasses.add("end_akadem_expired");
    }

    private Renderer() {
    }

    /**
     * Null columns are ignored. The original title moves into the column's user data because
     * setText(null) clears it. Call this once per column, since a second call would read the
     * already cleared text.
     */
    public static void wrapColumnHeader(TableColumnBase<?, ?> column, boolean verticalCenter) {
        if (Objects.isNull(column)) {
            return;
        }

        Label label = new Label(column.getText());
        label.setWrapText(true);
        label.setAlignment(Pos.CENTER);
        label.setTextAlignment(TextAlignment.CENTER);

        Pane pane = new Pane();
        pane.getChildren().add(label);

        // The pane tracks the column width minus 8, so a 150-wide column gets a 142-wide pane. The
        // label fills that width and wraps inside it, and the pane's height follows the label, so
        // extra wrapped lines make the header taller.
        pane.prefWidthProperty().bind(column.widthProperty().subtract(8));
        label.prefWidthProperty().bind(pane.widthProperty());
        pane.prefHeightProperty().bind(label.heightProperty());
        // With verticalCenter the maximum height is also tied to the label, so the pane cannot
        // grow taller than its text.
        if (verticalCenter) {
            pane.maxHeightProperty().bind(label.heightProperty());
        }

        column.setUserData(column.getText());
        column.setText(null);
        column.setGraphic(pane);
    }

    /**
     * Expects the cell to sit in a row whose item is not null, since the item is read without a
     * check. The checks run in a fixed order, and the first match adds its class and returns, so a
     * dismissed employee who is also too old gets only fired. When nothing matches, no class is
     * added and setCssClass is not called, so the item keeps its earlier value.
     */
    public static void setEmployeesListItemCSS(TableCell<EmployeesListItemDto, ?> cell) {
        if (Objects.isNull(cell)) {
            return;
        }

        // Cells are reused for other rows, so all known classes are cleared before one is chosen.
        cellStyleClasses.forEach(style -> cell.getStyleClass().remove(style));

        EmployeesListItemDto listItemDto = cell.getTableRow().getItem();

        // Highest priority: either an out date or a dismissal date marks the row fired.
        if (Boolean.TRUE.equals(Objects.nonNull(listItemDto.getOutDate()) || Objects.nonNull(listItemDto.getDismissalDate()))) {
            cell.getStyleClass().add("fired");
            listItemDto.setCssClass("fired");
            return;
        }

        // Matches when WDend is today or earlier; a WDend equal to today is not after today, so it
        // counts.
        if (Objects.nonNull(listItemDto.getWDend()) && !listItemDto.getWDend().isAfter(LocalDate.now())) {
            cell.getStyleClass().add("w_dend");
            listItemDto.setCssClass("w_dend");
            return;
        }

        // Only an explicit FALSE matches. A null IsWar falls through, as do nulls in every
        // Boolean.X.equals check here.
        if (Boolean.FALSE.equals(listItemDto.getIsWar())) {
            cell.getStyleClass().add("not_is_war");
            listItemDto.setCssClass("not_is_war");
            return;
        }

        if (Boolean.TRUE.equals(listItemDto.getTooOld())) {
            cell.getStyleClass().add("too_old");
            listItemDto.setCssClass("too_old");
            return;
        }

        // Matches a student whose EndAkademDate is set, whose RealEndAkademDate is missing and
        // whose EndAkademDate is before today plus seven days. A date six days ahead or any past
        // date matches; one exactly seven days ahead does not.
        if (Boolean.TRUE.equals(listItemDto.getIsStudent()) &&
                Objects.nonNull(listItemDto.getEndAkademDate()) &&
                Objects.isNull(listItemDto.getRealEndAkademDate()) &&
                listItemDto.getEndAkademDate().isBefore(LocalDate.now().plusDays(7))) {

            cell.getStyleClass().add("end_akadem_expired");
            listItemDto.setCssClass("end_akadem_expired");
            return;
        }

        if (Boolean.TRUE.equals(listItemDto.getShouldBeReserved())) {
            cell.getStyleClass().add("should_be_reserved");
            listItemDto.setCssClass("should_be_reserved");
            return;
        }

        // Rows with IsReservedByMvk get no class at all and also skip the final mob_order check.
        if (Boolean.TRUE.equals(listItemDto.getIsReservedByMvk())) {
            return;
        }

        // Non-student branch: IsStudent must be explicitly FALSE. A null IsStudent fails here and
        // also fails the student test below, so such a row only reaches the final mob_order check.
        if (Boolean.TRUE.equals(listItemDto.getWuchet2IsWork()) && Boolean.FALSE.equals(listItemDto.getIsStudent())) {
            if (Objects.nonNull(listItemDto.getWchId()) && listItemDto.getWchId() == 2) {
                cell.getStyleClass().add("reserved_not_permanent_work");
                listItemDto.setCssClass("reserved_not_permanent_work");
                return;
            }

            if (Objects.nonNull(listItemDto.getWtpId()) && listItemDto.getWtpId() == 2) {
                cell.getStyleClass().add("reserved_not_main_work");
                listItemDto.setCssClass("reserved_not_main_work");
                return;
            }

            // A probation date of today or later matches, as does a MobContract date of today or
            // later further down.
            if (Objects.nonNull(listItemDto.getProbationDate()) && !listItemDto.getProbationDate().isBefore(LocalDate.now())) {
                cell.getStyleClass().add("reserved_probation_date");
                listItemDto.setCssClass("reserved_probation_date");
                return;
            }

            // This and the next four checks apply only when Wuchet2Note1 is explicitly FALSE.
            if (Boolean.FALSE.equals(listItemDto.getWuchet2Note1()) && Boolean.TRUE.equals(listItemDto.getIsVusDef())) {
                cell.getStyleClass().add("reserved_vus_def");
                listItemDto.setCssClass("reserved_vus_def");
                return;
            }

            if (Boolean.FALSE.equals(listItemDto.getWuchet2Note1()) && Boolean.TRUE.equals(listItemDto.getDriver())) {
                cell.getStyleClass().add("reserved_driver");
                listItemDto.setCssClass("reserved_driver");
                return;
            }

            if (Boolean.FALSE.equals(listItemDto.getWuchet2Note1()) && Objects.nonNull(listItemDto.getMobContract()) &&
                    !listItemDto.getMobContract().isBefore(LocalDate.now())) {
                cell.getStyleClass().add("reserved_mob_contract");
                listItemDto.setCssClass("reserved_mob_contract");
                return;
            }

            if (Boolean.FALSE.equals(listItemDto.getWuchet2Note1()) && Boolean.TRUE.equals(listItemDto.getCommand300())) {
                cell.getStyleClass().add("reserved_command300");
                listItemDto.setCssClass("reserved_command300");
                return;
            }

            if (Boolean.FALSE.equals(listItemDto.getWuchet2Note1()) && StringUtils.isNotBlank(listItemDto.getWuchet1()) &&
                    Boolean.TRUE.equals(listItemDto.getSpecialWuchet1())) {
                cell.getStyleClass().add("reserved_special_wuchet1");
                listItemDto.setCssClass("reserved_special_wuchet1");
                return;
            }

            // Unlike the Boolean checks, a null value matches here, as does 0.
            if (Objects.isNull(listItemDto.getWartimePlan()) || listItemDto.getWartimePlan() == 0) {
                cell.getStyleClass().add("reserved_not_in_staff_list");
                listItemDto.setCssClass("reserved_not_in_staff_list");
                return;
            }

            if (Objects.nonNull(listItemDto.getVoindocId()) && listItemDto.getVoindocId() == 3) {
                cell.getStyleClass().add("reserved_voindoc_3");
                listItemDto.setCssClass("reserved_voindoc_3");
                return;
            }

            if (Boolean.TRUE.equals(listItemDto.getNotMatchPdp())) {
                cell.getStyleClass().add("reserved_not_match_pdp");
                listItemDto.setCssClass("reserved_not_match_pdp");
                return;
            }

        } else if (Boolean.TRUE.equals(listItemDto.getWuchet2IsWork())) {
            // Reached when Wuchet2IsWork is TRUE but IsStudent is not FALSE; only an explicit TRUE
            // enters the student checks.
            if (Boolean.TRUE.equals(listItemDto.getIsStudent())) {
                if (Objects.nonNull(listItemDto.getWrngId()) && listItemDto.getWrngId() == 1) {
                    cell.getStyleClass().add("reserved_student_subj_to_military");
                    listItemDto.setCssClass("reserved_student_subj_to_military");
                    return;
                }

                // For students, both VoindocId 3 and 4 map to the reserved_voindoc_3 class.
                if (Objects.nonNull(listItemDto.getVoindocId()) && (listItemDto.getVoindocId() == 3 || listItemDto.getVoindocId() == 4)) {
                    cell.getStyleClass().add("reserved_voindoc_3");
                    listItemDto.setCssClass("reserved_voindoc_3");
                    return;
                }

                if (Boolean.TRUE.equals(listItemDto.getIsVusDef())) {
                    cell.getStyleClass().add("reserved_vus_def");
                    listItemDto.setCssClass("reserved_vus_def");
                    return;
                }

                if (StringUtils.isNotBlank(listItemDto.getWuchet1())) {
                    cell.getStyleClass().add("reserved_student_mob_order");
                    listItemDto.setCssClass("reserved_student_mob_order");
                    return;
                }
            }
        }

        // Fallback for rows that matched nothing above, including rows from either branch whose
        // inner checks all failed. A non-blank Wuchet1 gives mob_order; otherwise the cell keeps
        // no class.
        if (StringUtils.isNotBlank(listItemDto.getWuchet1())) {
            cell.getStyleClass().add("mob_order");
            listItemDto.setCssClass("mob_order");
        }
    }
}
