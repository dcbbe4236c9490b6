/*
 * Reads the Kterr classifier sorted by code and arranges it into a forest of JavaFX TreeItem
 * nodes. The arrangement can cover every entry or only those with isOkato set. getRootFromTree
 * makes one pass over the sorted list. It hangs each entry under the newest earlier node that
 * isParent accepts, and otherwise makes it a root. findById returns the entity or throws a
 * RuntimeException.
 */
package ru.dalmenix.granvur.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.TreeItem;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.Kterr;
import ru.dalmenix.granvur.repository.KterrRepository;

@Service
@RequiredArgsConstructor
public class KterrService {

    private static final Logger log = LoggerFactory.getLogger(KterrService.class);

    private final KterrRepository kterrRepository;

    /**
     * With isOkato true, only entries whose isOkato flag is true are returned. With false, every
     * entry is returned. Both queries order by code ascending, which the tree builder depends on.
     */
    public List<Kterr> getList(boolean isOkato) {
        List<Kterr> res;
        if(isOkato)
            res = kterrRepository.findAllByIsOkatoOrderByKodTerrAsc(true);
        else
            res = kterrRepository.findAllByOrderByKodTerrAsc();
        return res;
    }

    // The last non-zero digit of the parent's code sets the length of the prefix both codes must share
    private boolean isParent(Kterr parent, Kterr child) {
        boolean isPar = false;
        boolean endCheck = false;

        // The right-to-left scan stops at the first non-zero character, and a code made only of
        // zeros leaves isPar false.
        for(int i = parent.getKodTerr().length() - 1; !endCheck && i >= 0; i--) {
            if(parent.getKodTerr().charAt(i) != '0') {
                int k;
                // Example: parent 12345000000 has its last non-zero digit at position 4, so k is
                // 5, and a child qualifies when its code starts with 12345.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        k = 2; break;
                    case 3:
                    case 4:
                    case 5:
                        k = 5; break;
                    case 6:
                    case 7:
                    case 8:
                        k = 8; break;
                    default: k = 11; break;
                }
                // Both codes need at least k characters, or substring throws
                // StringIndexOutOfBoundsException.
                isPar = Objects.equals(parent.getKodTerr().substring(0, k), child.getKodTerr().substring(0, k));
                endCheck = true;
            }
        }

        return isPar;
    }

    public List<TreeItem<Kterr>> getRootFromTree(boolean isOkato) {
        // The isOkato flag only chooses which entries enter the tree; the linking rule is the same
        // for both.
        List<Kterr> kterrs = getList(isOkato);
        List<TreeItem<Kterr>> rootNodes = new ArrayList<>();
        List<TreeItem<Kterr>> parents = new ArrayList<>();
        for(int i = 0; i < kterrs.size(); i++) {
            // Checks earlier nodes from newest to oldest and stops at the first one whose code
            // prefix the entry shares.
            int j = parents.size() - 1;
            boolean foundParent = false;
            while (j >= 0 && !foundParent) {
                if(isParent(parents.get(j).getValue(), kterrs.get(i))) {
                    TreeItem<Kterr> node = new TreeItem<>(kterrs.get(i));
                    parents.get(j).getChildren().add(node);
                    // Each new node also becomes a candidate parent for the entries that follow
                    // it.
                    parents.add(node);
                    foundParent = true;
                }
                j--;
            }

            // When no earlier node matches, including the first entry of the list, the entry
            // becomes a root of its own tree.
            if(!foundParent) {
                TreeItem<Kterr> root = new TreeItem<>(kterrs.get(i));
                rootNodes.add(root);
                parents.add(root);
            }
        }
        return rootNodes;
    }

    /**
     * A missing id raises a RuntimeException with a fixed message instead of returning null.
     */
    public Kterr findById(int id) {
        Optional<Kterr> kt = kterrRepository.findById(id);
        if(kt.isPresent())
            return kt.get();
        throw new RuntimeException("Был указан несуществующий классификатор");
    }

}
