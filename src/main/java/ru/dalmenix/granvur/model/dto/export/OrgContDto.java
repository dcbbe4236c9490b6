/*
 * Carries one contact-person record between JSON and Java objects: post, full name, name parts,
 * initials, phone and an order number and date. Jackson reads each upper-case key through the
 * annotated setter and writes under the same key, because field, getter and setter share a
 * property name. FIO and INIZ are stored alongside FAM, IM and OTCH as received; nothing here
 * builds one from the others, so they can disagree.
 */
package ru.dalmenix.granvur.model.dto.export;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

public class OrgContDto {

    /** Должность **/
    @JsonProperty("POST")
    private String post;

    /** Ф.И.О. **/
    @JsonProperty("FIO")
    private String fio;

    /** И.О. - отчество в инициалах **/
    @JsonProperty("INIZ")
    private String iniz;

    /** Фамилия **/
    @JsonProperty("FAM")
    private String fam;

    /** Имя **/
    @JsonProperty("IM")
    private String im;

    /** Отчество **/
    @JsonProperty("OTCH")
    private String otch;

    /** Телефон **/
    @JsonProperty("PHONE")
    private String phone;

    /**
     * Integer, not Boolean, so it can hold any whole number or null; nothing here limits it to a
     * flag.
     */
    @JsonProperty("IS_KONT")
    private Integer isKont;

    /** Номер приказа о назначении военного комиссара **/
    @JsonProperty("PRIKAZ_NUMB")
    private String prikazNumb;

    /** Дата приказа о назначении военного комиссара **/
    @JsonProperty("PRIKAZ_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate prikazDate;

    /**
     * Getters are unannotated and pick up the field's key, so output uses the same names as input.
     */
    public String getPost() {
        return post;
    }

    public String getFio() {
        return fio;
    }

    public String getIniz() {
        return iniz;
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

    public String getPhone() {
        return phone;
    }

    public Integer getIsKont() {
        return isKont;
    }

    public String getPrikazNumb() {
        return prikazNumb;
    }

    public LocalDate getPrikazDate() {
        return prikazDate;
    }

    @JsonProperty("POST")
    public void setPost(final String post) {
        this.post = post;
    }

    @JsonProperty("FIO")
    public void setFio(final String fio) {
        this.fio = fio;
    }

    @JsonProperty("INIZ")
    public void setIniz(final String iniz) {
        this.iniz = iniz;
    }

    @JsonProperty("FAM")
    public void setFam(final String fam) {
        this.fam = fam;
    }

    @JsonProperty("IM")
    public void setIm(final String im) {
        this.im = im;
    }

    @JsonProperty("OTCH")
    public void setOtch(final String otch) {
        this.otch = otch;
    }

    @JsonProperty("PHONE")
    public void setPhone(final String phone) {
        this.phone = phone;
    }

    @JsonProperty("IS_KONT")
    public void setIsKont(final Integer isKont) {
        this.isKont = isKont;
    }

    @JsonProperty("PRIKAZ_NUMB")
    public void setPrikazNumb(final String prikazNumb) {
        this.prikazNumb = prikazNumb;
    }

    /**
     * Read as day-month-year text with hyphens: two digits for day and month, four for the year.
     * Text in another layout fails the read. Keep this pattern identical to the field's, since
     * reading goes through this setter and writing through the field and getter. LocalDate needs
     * Jackson's Java time module on the mapper.
     */
    @JsonProperty("PRIKAZ_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setPrikazDate(final LocalDate prikazDate) {
        this.prikazDate = prikazDate;
    }
}
