/*
 * Maps one row of ORG_CONT, a contact tied to an organisation through the plain integer orgId
 * rather than a JPA association, so loading a contact never loads an Org. The class-level
 * @ContactValid constraint receives the whole object instead of a single field. isKont is stored
 * as an integer through the auto-applied OrgContIsKontEnumConverter. The accessors only read and
 * write fields.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.model.validator.ContactValid;

@Entity
@Table(name = "ORG_CONT")
@ContactValid
public class OrgCont {

	public static final int MAX_CONT_INFO = 50;

	/**
	 * IDENTITY generation: null on a new instance, set from CONT_ID when the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CONT_ID")
	private Integer contId;

	@Column(name = "ORG_ID")
	private Integer orgId;

	@Column(name = "POST")
	private String post;

	@Column(name = "FIO")
	private String fio;

	@Column(name = "INIZ")
	private String iniz;

	@Column(name = "PHONE")
	private String phone;

	@Column(name = "FAM")
	private String fam;

	@Column(name = "IM")
	private String im;

	@Column(name = "OTCH")
	private String otch;

	@Column(name = "IS_KONT")
	private isKontEnum isKont;

	@Column(name = "PRIKAZ_NUMB")
	private String prikazNumb;

	@Column(name = "PRIKAZ_DATE")
	private LocalDate prikazDate;

	public Integer getContId() {
		return contId;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public String getPost() {
		return post;
	}

	public String getFio() {
		return fio;
	}

	public String getIniz() {
		return iniz;
	}

	public String getPhone() {
		return phone;
	}

	public String getFam() {
		return fam;
	}

	public String getIm() {
		return im;
	}

	public String getOtch() {
		return otch;
	}


    public isKontEnum getIsKont() {
        return isKont;
    }

	public String getPrikazNumb() {
		return prikazNumb;
	}

	public LocalDate getPrikazDate() {
		return prikazDate;
	}

	// Setters

	public void setContId(final Integer contId) {
		this.contId = contId;
	}

	/**
	 * Moves the contact to another organisation id; no Org is loaded or checked by this class.
	 */
	public void setOrgId(final Integer orgId) {
		this.orgId = orgId;
	}

	public void setPost(final String post) {
		this.post = post;
	}

	public void setFio(final String fio) {
		this.fio = fio;
	}

	public void setIniz(final String iniz) {
		this.iniz = iniz;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public void setFam(final String fam) {
		this.fam = fam;
	}

	public void setIm(final String im) {
		this.im = im;
	}

	public void setOtch(final String otch) {
		this.otch = otch;
	}

    public void setIsKont(final isKontEnum isKont) { this.isKont = isKont; }

	public void setPrikazNumb(final String prikazNumb) {
		this.prikazNumb = prikazNumb;
	}

	public void setPrikazDate(final LocalDate prikazDate) {
		this.prikazDate = prikazDate;
	}
}
