/*
 * Reads the Koktmo classifier sorted by code and arranges it into a forest of JavaFX TreeItem
 * nodes. getRootFromTree walks the sorted list once. It attaches each entry under the newest
 * earlier node that isParent accepts, and otherwise makes the entry a root. findById turns a
 * missing id into an unchecked exception, never null.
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

import ru.dalmenix.granvur.model.Koktmo;
import ru.dalmenix.granvur.repository.KoktmoRepository;

@Service
@RequiredArgsConstructor
public class KoktmoService {

    private static final Logger log = LoggerFactory.getLogger(KoktmoService.class);

    private final KoktmoRepository koktmoRepository;

    public List<Koktmo> getList() {
        return koktmoRepository.findAllByOrderByKodOktmoAsc();
    }

    /**
     * Callers get either the entity or a RuntimeException with a fixed message; there is no
     * Optional or null path.
     */
    public Koktmo findById(int id) {
        Optional<Koktmo> kt = koktmoRepository.findById(id);
        if(kt.isPresent())
            return kt.get();
        throw new RuntimeException("Был указан несуществующий классификатор");
    }

    // The last non-zero digit of the parent's code sets the length of the prefix both codes must share
    private boolean isParent(Koktmo parent, Koktmo child) {
        boolean isPar = false;
        boolean endCheck = false;

        // Scans from the right, so the first non-zero character found is the last significant
        // digit, and endCheck stops the loop there. A code of only zeros matches no child.
        for(int i = parent.getKodOktmo().length() - 1; !endCheck && i >= 0; i--) {
            if(parent.getKodOktmo().charAt(i) != '0') {
                int k;
                // Digit positions 0 to 2 give a prefix length of 2, positions 3 to 5 give 5,
                // positions 6 to 8 give 8, and any later position gives 11. Example: for parent
                // 45300000000 the last non-zero digit is at position 2, so k is 2 and any child
                // starting with 45 matches.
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
                // Both codes must be at least k characters long, or substring throws
                // StringIndexOutOfBoundsException.
                isPar = Objects.equals(parent.getKodOktmo().substring(0, k), child.getKodOktmo().substring(0, k));
                endCheck = true;
            }
        }

        return isPar;
    }

    public List<TreeItem<Koktmo>> getRootFromTree() {
        List<Koktmo> koktmos = getList();
        List<TreeItem<Koktmo>> rootNodes = new ArrayList<>();
        List<TreeItem<Koktmo>> parents = new ArrayList<>();
        for(int i = 0; i < koktmos.size(); i++) {
            // Searches the nodes created so far from newest to oldest, so an entry lands under the
            // most recently added match. This relies on getList returning codes in ascending
            // order.
            int j = parents.size() - 1;
            boolean foundParent = false;
            while (j >= 0 && !foundParent) {
                if(isParent(parents.get(j).getValue(), koktmos.get(i))) {
                    TreeItem<Koktmo> node = new TreeItem<>(koktmos.get(i));
                    parents.get(j).getChildren().add(node);
                    // Every new node, child or root, is appended to parents so later entries can
                    // attach under it. The list is never trimmed, so the backward search can cover
                    // all earlier entries.
                    parents.add(node);
                    foundParent = true;
                }
                j--;
            }

            // No earlier node matched, so the entry starts a new top-level tree.
            if(!foundParent) {
                TreeItem<Koktmo> root = new TreeItem<>(koktmos.get(i));
                rootNodes.add(root);
                parents.add(root);
            }
        }
        return rootNodes;
    }
}
