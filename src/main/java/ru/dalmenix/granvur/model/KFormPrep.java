/*
 * JPA entity for one KFORMPREP row, with a name and a code guarded by Bean Validation. The checks
 * run only when a validator processes the object, because the Lombok setters do not enforce them.
 * The messages are bundle keys in braces.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "KFORMPREP")
public class KFormPrep {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "KFORMPREP_ID")
    private Integer kFormPrepId;

    @NotBlank(message = "{KFormPrep.kFormPrepName.NotBlank.message}")
    @Column(name = "KFORMPREP_NAME")
    private String kFormPrepName;

    @Pattern(regexp = "\\d{6}", message = "{KFormPrep.okin.Pattern.message}")
    @NotBlank(message = "{KFormPrep.okin.NotBlank.message}")
    @Column(name = "OKIN")
    private String okin;

}
