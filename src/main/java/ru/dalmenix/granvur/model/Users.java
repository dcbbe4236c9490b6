/*
 * JPA entity for table USERS. Each row holds a login, three required name strings (fam, im, otch),
 * a stored hash and four boolean permission flags. pwd is transient: it is kept only on the
 * in-memory object and is never read from or written to the table. This class never derives hash
 * from pwd, so hash is the only credential value that persists. Validation uses the default
 * constraint messages.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Entity
@Table(name = "USERS")
public class Users {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    private Integer id;
    @NotBlank
    @Column(name = "LOGIN")
    private String login;
    @NotBlank
    @Column(name = "FAM")
    private String fam;
    @NotBlank
    @Column(name = "IM")
    private String im;
    @NotBlank
    @Column(name = "OTCH")
    private String otch;
    /**
     * Because pwd is transient, it is null on every entity loaded from the database.
     */
    @Transient
    private String pwd;
    /**
     * NotBlank means a user that has only pwd set, with hash empty or null, fails validation.
     */
    @NotBlank
    @Column(name = "HASH")
    private String hash;
    /**
     * All four permission flags start as false, so a new user holds none of them until a setter
     * changes it. NotNull makes a null flag a validation failure instead of a stored null.
     */
    @NotNull
    @Column(name = "R_ADMIN")
    private Boolean rAdmin = false;
    @NotNull
    @Column(name = "R_EXPORT")
    private Boolean rExport = false;
    @NotNull
    @Column(name = "R_PRINT")
    private Boolean rPrint = false;
    @NotNull
    @Column(name = "R_EDIT")
    private Boolean rEdit = false;

    public Integer getId() {
        return this.id;
    }

    public String getLogin() {
        return this.login;
    }

    public String getFam() {
        return this.fam;
    }

    public String getIm() {
        return this.im;
    }

    public String getOtch() {
        return this.otch;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getHash() {
        return this.hash;
    }

    /**
     * JavaBeans introspection names this property RAdmin, not rAdmin, because the first two
     * letters after "get" are both upper case. The same holds for RExport, RPrint and REdit.
     */
    public Boolean getRAdmin() {
        return this.rAdmin;
    }

    public Boolean getRExport() {
        return this.rExport;
    }

    public Boolean getRPrint() {
        return this.rPrint;
    }

    public Boolean getREdit() {
        return this.rEdit;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setLogin(final String login) {
        this.login = login;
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

    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }

    public void setHash(final String hash) {
        this.hash = hash;
    }

    public void setRAdmin(final Boolean rAdmin) {
        this.rAdmin = rAdmin;
    }

    public void setRExport(final Boolean rExport) {
        this.rExport = rExport;
    }

    public void setRPrint(final Boolean rPrint) {
        this.rPrint = rPrint;
    }

    public void setREdit(final Boolean rEdit) {
        this.rEdit = rEdit;
    }

}
