/*
 * JPA entity mapped to KGROUPUCH that holds an accounting group's id and name.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Группа учета
 */
@Entity
@Table(name = "KGROUPUCH")
@NoArgsConstructor
@Getter
@Setter
@ToString
public class Kgroupuch {

    /**
     * Not generated, so the caller assigns the id of a new group.
     */
    @Id
    @Column(name = "GROUP_ID")
    private Integer groupId;

    @Column(name = "GROUP_NAME")
    private String groupName;
}
