/*
 * Maps PERS_SET rows that hold only a person id, which the caller supplies because the key has no
 * @GeneratedValue.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "PERS_SET")
public class PersSet {

	@Id
	@Column(name = "PERS_ID")
	private Integer persId;

	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public PersSet() {
		super();
	}

	public PersSet(Integer persId) {
		this.persId = persId;
	}
	
	public Integer getPersId() {
		return persId;
	}

	public void setPersId(final Integer persId) {
		this.persId = persId;
	}

}
