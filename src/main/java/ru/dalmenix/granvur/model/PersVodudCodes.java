/*
 * JPA entity for PERS_VODUD_CODES that links a persId to a vodudId, with a key generated by the
 * database. The VODUD_ID column is written only through the Integer vodudId. The vodUd association
 * reads that same column as a lazily loaded KVodUd.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "PERS_VODUD_CODES")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class PersVodudCodes {

    /**
     * The id is left null so the database can assign it on insert, and vodUd stays unloaded.
     */
    public PersVodudCodes(Integer persId, Integer vodudId) {
        this.persId = persId;
        this.vodudId = vodudId;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "PERS_ID")
    private Integer persId;

    @NotNull
    @Column(name = "VODUD_ID")
    private Integer vodudId;

    /**
     * This mapping is read-only because vodudId already writes VODUD_ID, and Hibernate rejects two
     * writable mappings of one column. It is left out of toString so that printing an entity never
     * triggers a lazy load.
     */
    @ToString.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "VODUD_ID", referencedColumnName = "VODUD_ID", insertable = false, updatable = false)
    private KVodUd vodUd;
}
