/*
 * Holds four text and date values exchanged with JSON under the keys BASE, DOC, DOC_NO and
 * DOC_DATE. Each key is set on the field and repeated on the setter, and the unannotated getters
 * take it from the field, so reading and writing use the same key.
 */
package ru.dalmenix.granvur.model.dto.export;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

/**
 * ОрганизацияЮЛОснованиеЭлемент
 */
public class OrgOsnDto {
    @JsonProperty("BASE")
    private String base;
    @JsonProperty("DOC")
    private String doc;
    @JsonProperty("DOC_NO")
    private String docNo;
    /**
     * DOC_DATE is both parsed and written as dd-MM-yyyy text, and Jackson needs its Java time
     * module registered to handle LocalDate. Because dd and MM require two digits, an input such
     * as 5-11-2000 fails to parse.
     */
    @JsonProperty("DOC_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    private LocalDate docDate; // формат "23-11-2000"

    public String getBase() {
        return base;
    }

    public String getDoc() {
        return doc;
    }

    public String getDocNo() {
        return docNo;
    }

    public LocalDate getDocDate() {
        return docDate;
    }


    @JsonProperty("BASE")
    public void setBase(String base) {
        this.base = base;
    }

    @JsonProperty("DOC")
    public void setDoc(String doc) {
        this.doc = doc;
    }

    @JsonProperty("DOC_NO")
    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    /**
     * The setter repeats the pattern so that deserialization through it uses the same dd-MM-yyyy
     * format as the field.
     */
    @JsonProperty("DOC_DATE")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd-MM-yyyy")
    public void setDocDate(LocalDate docDate) {
        this.docDate = docDate;
    }
}
