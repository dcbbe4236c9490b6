/*
 * Row holder filled by a twelve-argument constructor: person id, three name parts, birth year,
 * wsostName, vus, wrngName, wcat, post name and two address strings. The fields are
 * package-private.
 */
package ru.dalmenix.granvur.model.dto;

public class Form14Dto {
    Integer persId;
    String fam;
    String im;
    String otch;
    Integer birthYear;
    String wsostName;
    String vus;
    String wrngName;
    String wcat;
    String postName;
    String addrStr0;
    String addrStr1;

    /**
     * The arguments are positional, and most are adjacent Strings, so putting two of them in the
     * wrong order still compiles and silently fills the wrong fields.
     */
    public Form14Dto(Integer persId, String fam, String im, String otch, Integer birthYear, String wsostName, String vus, String wrngName, String wcat, String postName,
                     String addrStr0, String addrStr1) {
        this.persId = persId;
        this.fam = fam;
        this.im = im;
        this.otch = otch;
        this.birthYear = birthYear;
        this.wsostName = wsostName;
        this.vus = vus;
        this.wrngName = wrngName;
        this.wcat = wcat;
        this.postName = postName;
        this.addrStr0 = addrStr0;
        this.addrStr1 = addrStr1;
    }
}
