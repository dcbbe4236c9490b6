/*
 * Composite key of a department id and a post id, as a JPA id class; Lombok equals and hashCode
 * compare both fields.
 */
package ru.dalmenix.granvur.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Ключ штатного расписания: подразделение и должность
 */
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
public class StaffListPK implements Serializable {

    private Integer depId;

    private Integer postId;
}
