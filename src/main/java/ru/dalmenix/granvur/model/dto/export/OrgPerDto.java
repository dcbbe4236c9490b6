/*
 * Holds three text values exchanged with JSON as OKVED_CODE, OKVED_NAME and OKPDTR. The getters
 * take their key from the field annotation, and each setter repeats that key.
 */
package ru.dalmenix.granvur.model.dto.export;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ОрганизацияЮЛОКВЭДЭлемент
 */
public class OrgPerDto {
    @JsonProperty("OKVED_CODE")
    private String okvedCode;
    @JsonProperty("OKVED_NAME")
    private String okvedName;
    @JsonProperty("OKPDTR")
    private String okpdtr;

    public String getOkvedCode() {
        return okvedCode;
    }

    public String getOkvedName() {
        return okvedName;
    }

    public String getOkpdtr() {
        return okpdtr;
    }


    /**
     * Setters store values unchanged, including null. A property's two annotations must keep the
     * same key, or Jackson reports conflicting explicit names for it.
     */
    @JsonProperty("OKVED_CODE")
    public void setOkvedCode(String okvedCode) {
        this.okvedCode = okvedCode;
    }
    @JsonProperty("OKVED_NAME")
    public void setOkvedName(String okvedName) {
        this.okvedName = okvedName;
    }
    @JsonProperty("OKPDTR")
    public void setOkpdtr(String okpdtr) {
        this.okpdtr = okpdtr;
    }
}
