/*
 * Maps rows of the KWSOST table to a JPA entity whose accessors pass field values straight
 * through.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "KWSOST")
public class Kwsost {
    public Integer getWsostId() {
        return wsostId;
    }

    public String getWsostName() {
        return wsostName;
    }

    public Integer getState() {
        return state;
    }

    public void setWsostId(Integer wsostId) {
        this.wsostId = wsostId;
    }

    public void setWsostName(String wsostName) {
        this.wsostName = wsostName;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * No generator is declared, so the caller must set this key before persisting, or the entity
     * has no identity to insert.
     */
    @Id
    @Column(name = "WSOST_ID")
    private Integer wsostId;

    @Column(name = "WSOST_NAME")
    private String wsostName;

    @Column(name = "STATE")
    private Integer state;


}
