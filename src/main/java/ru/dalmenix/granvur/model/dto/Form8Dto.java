/*
 * Row holder filled by a twelve-argument constructor. It has the same person fields as Form14Dto,
 * but in place of the two addresses it holds okvedCode and kokpdtrCode.
 */
package ru.dalmenix.granvur.model.dto;

public class Form8Dto {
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
    String okvedCode;
    String kokpdtrCode;

    /**
     * The parameters okved and kokpdtr are stored in okvedCode and kokpdtrCode, which are the last
     * two positions.
     */
    public Form8Dto(Integer persId, String fam, String im, String otch, Integer birthYear, String wsostName, String vus, String wrngName, String wcat, String postName, String okved, String kokpdtr) {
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
        this.okvedCode = okved;
        this.kokpdtrCode = kokpdtr;
    }
}
