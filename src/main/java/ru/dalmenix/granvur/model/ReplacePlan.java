/*
 * Entity for REPLACE_PLAN rows with a generated id. persId, departId, postId and replPersId are
 * plain Integer columns with no JPA associations. Loading a row therefore fetches no related
 * entity, and the ids are written exactly as set.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "REPLACE_PLAN")
@NoArgsConstructor
@Getter
@Setter
public class ReplacePlan {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "PERS_ID")
    private Integer persId;

    @Column(name = "DEPART_ID")
    private Integer departId;

    @Column(name = "POST_ID")
    private Integer postId;

    @Column(name = "FIO")
    private String fio;

    @Column(name = "WAR")
    private String war;

    @Column(name = "REPL_PERS_ID")
    private Integer replPersId;
}
