/*
 * Manages staff list cells, each keyed by a department and a post: saving, deleting, queries for
 * the people behind a cell, and lookups of departments and posts. getTreeRootWithLeaves builds a
 * JavaFX tree from three repository reads. The root holds the grand total, the second level holds
 * one subtotal per department or per post, and the leaves are the rows. Saving turns bean
 * validation failures into AppException. The auto-compute methods run repository update statements
 * in a fixed order.
 */
package ru.dalmenix.granvur.service;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.scene.control.TreeItem;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Kdepart;
import ru.dalmenix.granvur.model.Kpost;
import ru.dalmenix.granvur.model.StaffListPK;
import ru.dalmenix.granvur.model.dto.PersonStaffListDto;
import ru.dalmenix.granvur.model.dto.StaffListDto;
import ru.dalmenix.granvur.model.mapper.StaffListMapper;
import ru.dalmenix.granvur.model.validator.ValidationUtil;
import ru.dalmenix.granvur.repository.KdepartRepository;
import ru.dalmenix.granvur.repository.KpostRepository;
import ru.dalmenix.granvur.repository.StaffListRepository;

@Service
@RequiredArgsConstructor
public class StaffListService {
    private static final Logger log = LoggerFactory.getLogger(StaffListService.class);

    private final StaffListRepository staffListRepository;
    private final KpostRepository kpostRepository;
    private final KdepartRepository kdepartRepository;
    private final StaffListMapper staffListMapper;

    /**
     * A ConstraintViolationException thrown directly, or found exactly two causes deep, becomes an
     * AppException listing the collected violations. Any other failure is logged and rethrown as a
     * RuntimeException that carries only the message.
     */
    public void save(StaffListDto staffListDto) throws AppException {
        try {
            staffListRepository.save(staffListMapper.toStaffList(staffListDto));
        } catch (ConstraintViolationException e) {
            Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
            throw new AppException(ValidationUtil.collectConstraintViolations(violations));
        } catch (Exception e) {
            // Only the cause of the cause is checked; a violation at some other depth falls
            // through to the generic RuntimeException.
            if (Objects.nonNull(e.getCause()) &&
                    Objects.nonNull(e.getCause().getCause()) &&
                    e.getCause().getCause() instanceof ConstraintViolationException cve) {
                Set<ConstraintViolation<?>> violations = cve.getConstraintViolations();
                throw new AppException(ValidationUtil.collectConstraintViolations(violations));
            }
            log.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Deletes by both parts of the composite key; failures are logged and rethrown as
     * RuntimeException carrying only the message.
     */
    public void deleteById(StaffListPK id) {
        try {
            staffListRepository.deleteByDepIdAndPostId(id.getDepId(), id.getPostId());
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    @Transactional
    public List<StaffListDto> getStaffListDtos(boolean depFirstLevel) {
        List<StaffListDto> list = null;
        if (depFirstLevel) {
            list = staffListRepository.findAllByOrderByDepIdAscPostIdAsc();
        } else {
            list = staffListRepository.findAllByOrderByPostIdAscDepIdAsc();
        }
        return list;
    }

    /**
     * The field argument is a cell column key; any key not listed here returns the empty list
     * created above.
     */
    public List<PersonStaffListDto> getPeopleForCell(String field, Integer depId, Integer postId) {
        List<PersonStaffListDto> result = new ArrayList<>();
        switch (field) {
            case "generalQty" -> result = staffListRepository.findGenQtyPeople(depId, postId);
            case "wuchet1" -> result = staffListRepository.findWuchet1(depId, postId);
            case "prizCatABV" -> result = staffListRepository.findPrizCatABVPeople(depId, postId);
            case "wuchet2IsWork" -> result = staffListRepository.findWuchet2IsWork(depId, postId);
            case "isWar" -> result = staffListRepository.findIsWar(depId, postId);
        };

        return result;
    }

    /**
     * The tree builder takes these summaries by index, one per group, so their order must match
     * the group order of getStaffListDtos for the same flag.
     */
    public List<StaffListDto> getSummaries(boolean depFirstLevel) {
        List<StaffListDto> list = null;
        if (depFirstLevel) {
            list = staffListRepository.findSummariesForDeps();
        } else {
            list = staffListRepository.findSummariesForPosts();
        }
        return list;
    }

    @Transactional
    public TreeItem<StaffListDto> getTreeRootWithLeaves(boolean depFirstLevel) {
        //Строки группируются под узлы с подытогами, подытоги идут в том же порядке, что и группы
        List<StaffListDto> staffLists = getStaffListDtos(depFirstLevel);
        List<StaffListDto> subTotals = getSummaries(depFirstLevel);
        // The grand total becomes the value of the tree root.
        StaffListDto total = staffListRepository.getTotal();

        List<TreeItem<StaffListDto>> rootNodes = new ArrayList<>();
        // parent_id of -1 marks "no group yet", so the first row always opens a group. For
        // example, rows with department ids 3, 3, 5 give subTotals[0] as the node for department 3
        // holding two leaves, then subTotals[1] as the node for department 5.
        int parent_id = -1;
        int i = 0;
        TreeItem<StaffListDto> lastParentNode = null;

        if (depFirstLevel) {
            for (StaffListDto staff : staffLists) {
                if (parent_id < 0 || parent_id != staff.getDepId()) {
                    // The subtotal row takes its name and id from the first row of its group, so
                    // the group node shows which department it sums.
                    StaffListDto dep = subTotals.get(i);
                    i++;

                    parent_id = staff.getDepId();
                    dep.setDepName(staff.getDepName());
                    dep.setDepId(staff.getDepId());
                    lastParentNode = new TreeItem<>(dep);
                    rootNodes.add(lastParentNode);
                }
                // The department name is blanked on leaves, so it appears only once, on the group
                // node.
                staff.setDepName("");
                TreeItem<StaffListDto> node = new TreeItem<>(staff);
                lastParentNode.getChildren().add(node);
            }
            // The root row shows the total label in the department column.
            total.setDepName("Итого");
        } else {
            // Mirrors the department branch with posts as the grouping key, post names moved onto
            // the group nodes, and the subtotals taken by index.
            for (StaffListDto staff : staffLists) {
                if (parent_id < 0 || parent_id != staff.getPostId()) {
                    StaffListDto post = subTotals.get(i);
                    i++;

                    parent_id = staff.getPostId();
                    post.setPostName(staff.getPostName());
                    post.setPostId(staff.getPostId());
                    lastParentNode = new TreeItem<>(post);
                    rootNodes.add(lastParentNode);
                }
                staff.setPostName("");
                TreeItem<StaffListDto> node = new TreeItem<>(staff);
                lastParentNode.getChildren().add(node);
            }
            total.setPostName("Итого");
        }

        TreeItem<StaffListDto> root = new TreeItem<>(total);
        root.getChildren().addAll(rootNodes);

        return root;
    }


    public List<Kpost> getAvailablePostsList() {
        return kpostRepository.getAvailablePosts();
    }

    public List<Kdepart> getAvailableDepsList() {
        return kdepartRepository.getAvailableDeps();
    }

    public List<Kpost> getAllPosts() {
        return kpostRepository.findAll();
    }

    public List<Kdepart> getAllDeps() {
        return kdepartRepository.findAll();
    }

    public List<Kpost> getAvailablePostsByDepId(Integer depId) {
        return kpostRepository.getAvailablePostsByDepId(depId);
    }

    public List<Kdepart> getAvailableDepsByPostId(Integer postId) {
        return kdepartRepository.getAvailableDepsByPostId(postId);
    }

    /**
     * Delegates the whole war plan calculation to a single repository call.
     */
    public void autoCompWarPlan() {
        staffListRepository.autoCompWarPlan();
    }

    /**
     * The four statements run in this order, each working on the table as the previous one left
     * it, so reordering them changes what the later ones see.
     */
    public void autoCompGenQty() {
        staffListRepository.resetUpdateColumn();
        staffListRepository.autoCompGenQty();
        staffListRepository.autoClearGenQty();
        staffListRepository.updateVacancies();
    }

    /**
     * Starts with the same update-column reset as autoCompGenQty, then fills and clears the voin
     * data in that order.
     */
    public void autoCompVoinData() {
        staffListRepository.resetUpdateColumn();
        staffListRepository.autoCompVoinData();
        staffListRepository.autoClearVoinData();
    }
}
