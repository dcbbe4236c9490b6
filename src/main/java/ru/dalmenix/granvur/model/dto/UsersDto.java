/*
 * Holds one user's editable data: the fio, fam, im and otch strings, the login, pwd and hash
 * strings, and four Boolean r-prefixed flags. Values pass through getters and setters unchanged,
 * with no checks.
 */
package ru.dalmenix.granvur.model.dto;

public class UsersDto {
    private Integer id;
    private String fio;
    private String fam;
    private String im;
    private String otch;
    private String login;
    /**
     * No toString is defined, so printing this object shows Object's default form and not pwd or
     * hash.
     */
    private String pwd;
    private String hash;
    /**
     * The four flags default to false, so a new object has each of them false, not null, until a
     * setter runs. Setters still accept null.
     */
    private Boolean rAdmin = false;
    private Boolean rExport = false;
    private Boolean rPrint = false;
    private Boolean rEdit = false;

    public Integer getId() { return id; }

    public String getFio() { return fio; }

    public String getFam() { return fam; }

    public String getIm() { return im; }

    public String getOtch() { return otch; }

    public String getLogin() { return login; }

    public String getPwd() { return pwd; }

    public String getHash() { return hash; }

    public Boolean getRAdmin() { return rAdmin; }

    public Boolean getRExport() { return rExport; }

    public Boolean getRPrint() { return rPrint; }

    public Boolean getREdit() { return rEdit; }

    public void setId(final Integer id) { this.id = id; }
    public void setFio(final String fio) { this.fio = fio; }
    public void setFam(final String fam) { this.fam = fam; }
    public void setIm(final String im) { this.im = im; }
    public void setOtch(final String otch) { this.otch = otch; }
    public void setLogin(final String login) { this.login = login; }
    public void setPwd(final String pwd) { this.pwd = pwd; }
    public void setHash(final String hash) { this.hash = hash; }
    public void setRAdmin(final Boolean rAdmin) { this.rAdmin = rAdmin; }
    public void setRExport(final Boolean rExport) { this.rExport = rExport; }
    public void setRPrint(final Boolean rPrint) { this.rPrint = rPrint; }
    public void setREdit(final Boolean rEdit) { this.rEdit = rEdit; }
}
