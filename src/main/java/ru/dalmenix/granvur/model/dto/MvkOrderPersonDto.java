/*
 * Mutable bean for one person line in an order, carrying the order's id, number and date next to
 * person and post ids and names. The four-argument constructor fills only persId, persFio, postId
 * and postName. It leaves id, mvkOrderId, docNumber and docDate null until their setters are
 * called. The no-argument constructor leaves all eight fields null, and @ToString prints all
 * eight.
 */
package ru.dalmenix.granvur.model.dto;

import lombok.ToString;

@ToString
public class MvkOrderPersonDto {

	private Integer id;
	private Integer mvkOrderId;
	private String docNumber;
	/**
	 * Held as a String, unlike the LocalDate in MvkOrderDto, so any parsing or formatting happens
	 * outside this class.
	 */
	private String docDate;
	private Integer persId;
	private String persFio;
	private Integer postId;
	private String postName;

	/**
	 * Sets the person and post half only; the four order-related fields stay null here.
	 */
	public MvkOrderPersonDto(Integer persId, String persFio, Integer postId, String postName) {
		this.persId = persId;
		this.persFio = persFio;
		this.postId = postId;
		this.postName = postName;
	}

	public Integer getId() {
		return id;
	}

	public Integer getMvkOrderId() {
		return mvkOrderId;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public String getDocDate() {
		return docDate;
	}

	public Integer getPersId() {
		return persId;
	}

	public String getPersFio() {
		return persFio;
	}

	public Integer getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setMvkOrderId(final Integer mvkOrderId) {
		this.mvkOrderId = mvkOrderId;
	}

	public void setDocNumber(final String docNumber) {
		this.docNumber = docNumber;
	}

	public void setDocDate(final String docDate) {
		this.docDate = docDate;
	}

	public void setPersId(final Integer persId) {
		this.persId = persId;
	}

	public void setPersFio(final String persFio) {
		this.persFio = persFio;
	}

	public void setPostId(final Integer postId) {
		this.postId = postId;
	}

	public void setPostName(final String postName) {
		this.postName = postName;
	}

	public MvkOrderPersonDto() {
	}
}
