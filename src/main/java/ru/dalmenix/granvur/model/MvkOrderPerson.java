/*
 * Maps MVKORDER_PERSON rows to a JPA entity that keeps each foreign key twice: as a writable
 * Integer column and as a read-only association to the referenced MvkOrder or Kpost. Only the
 * Integer fields decide what is stored.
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

@Entity
@Table(name = "MVKORDER_PERSON")
public class MvkOrderPerson {

    public MvkOrderPerson() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getMvkOrderId() {
        return mvkOrderId;
    }

    public MvkOrder getMvkOrder() {
        return mvkOrder;
    }

    public Integer getPersId() {
        return persId;
    }

    public Integer getPostId() {
        return postId;
    }

    public Kpost getKpost() {
        return kpost;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMvkOrderId(Integer mvkOrderId) {
        this.mvkOrderId = mvkOrderId;
    }

    public void setMvkOrder(MvkOrder mvkOrder) {
        this.mvkOrder = mvkOrder;
    }

    public void setPersId(Integer persId) {
        this.persId = persId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setKpost(Kpost kpost) {
        this.kpost = kpost;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    /**
     * Writes MVKORDER_ID. The mvkOrder field below maps the same column read-only, and the persons
     * list of MvkOrder also sets it when the order is saved.
     */
    @Column(name = "MVKORDER_ID")
    private Integer mvkOrderId;

    /**
     * Lazy, so the order loads on first access. Calling setMvkOrder neither changes the stored key
     * nor updates mvkOrderId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MVKORDER_ID", referencedColumnName = "ID", insertable = false, updatable = false)
    private MvkOrder mvkOrder;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "POST_ID")
    private Integer postId;

    /**
     * Eager by default and joined on the POST_ID column of Kpost. As with mvkOrder, change postId
     * rather than kpost to change the row.
     */
    @ManyToOne
    @JoinColumn(name = "POST_ID", referencedColumnName = "POST_ID", insertable = false, updatable = false)
    private Kpost kpost;


}
