/*
 * Holds the editable form state of one user: name parts, login, password and confirmation, and
 * four rights flags as JavaFX properties. setUserToViewModel copies a DTO into the properties, and
 * getUserFromViewModel writes them back into that same DTO. The constructor loads an empty DTO so
 * the form starts blank and every property is already bound.
 */
package ru.dalmenix.granvur.viewmodel;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.apache.commons.lang3.StringUtils;

import ru.dalmenix.granvur.model.dto.UsersDto;

public class UserViewModel {

    private final ObjectProperty<Integer> id;
    /**
     * Copied from the DTO for display only and never written back.
     */
    private String fio;
    private final StringProperty fam;
    private final StringProperty im;
    private final StringProperty otch;
    private final StringProperty login;
    private final StringProperty pwd;
    /**
     * Kept from the DTO only to decide whether the password fields show the placeholder.
     */
    private String hash;
    private final StringProperty confirm;
    private final BooleanProperty rAdmin;
    private final BooleanProperty rExport;
    private final BooleanProperty rPrint;
    private final BooleanProperty rEdit;

    private UsersDto user;

    /**
     * Shown in the password fields instead of a real password when the user already has a hash.
     */
    public static final String PWD_PLACEHOLDER = "****************";

    public UserViewModel() {
        this.id = new SimpleObjectProperty<>();
        this.fam = new SimpleStringProperty();
        this.im = new SimpleStringProperty();
        this.otch = new SimpleStringProperty();
        this.login = new SimpleStringProperty();
        this.pwd = new SimpleStringProperty();
        this.confirm = new SimpleStringProperty();
        this.rAdmin = new SimpleBooleanProperty();
        this.rExport = new SimpleBooleanProperty();
        this.rPrint = new SimpleBooleanProperty();
        this.rEdit = new SimpleBooleanProperty();

        this.setUserToViewModel(new UsersDto());
    }

    public void setUserToViewModel(UsersDto user) {
        if (Objects.isNull(user)) return;

        // Id, fio and hash are read in here but getUserFromViewModel does not write them back.
        this.user = user;
        this.id.set(this.user.getId());
        this.fio = this.user.getFio();
        this.fam.set(this.user.getFam());
        this.im.set(this.user.getIm());
        this.otch.set(this.user.getOtch());
        this.login.set(this.user.getLogin());
        this.rAdmin.set(this.user.getRAdmin());
        this.rExport.set(this.user.getRExport());
        this.rPrint.set(this.user.getRPrint());
        this.rEdit.set(this.user.getREdit());
        this.hash = this.user.getHash();
        // With a stored hash both fields show the placeholder; otherwise they are empty.
        if (StringUtils.isNotBlank(this.user.getHash())) {
            this.pwd.set(PWD_PLACEHOLDER);
            this.confirm.set(PWD_PLACEHOLDER);
        } else {
            this.pwd.set(null);
            this.confirm.set(null);
        }
    }

    public UsersDto getUserFromViewModel() {
        if (Objects.isNull(this.user)) return null;

        this.user.setFam(this.fam.get());
        this.user.setIm(this.im.get());
        this.user.setOtch(this.otch.get());
        this.user.setLogin(this.login.get());
        this.user.setRAdmin(this.rAdmin.get());
        this.user.setRExport(this.rExport.get());
        this.user.setRPrint(this.rPrint.get());
        this.user.setREdit(this.rEdit.get());
        // An unchanged placeholder leaves the DTO's password as it was; any other value, empty or
        // null included, is set as the new password.
        if (!PWD_PLACEHOLDER.equals(this.pwd.get()))
            this.user.setPwd(this.pwd.get());
        return this.user;
    }

    public ObjectProperty<Integer> getId() {
        return id;
    }

    public String getFio() {
        return fio;
    }

    public StringProperty getFam() {
        return fam;
    }

    public StringProperty getIm() {
        return im;
    }

    public StringProperty getOtch() {
        return otch;
    }

    public StringProperty getLogin() {
        return login;
    }

    public StringProperty getPwd() {
        return pwd;
    }

    public String getHash() {
        return hash;
    }

    public StringProperty getConfirm() {
        return confirm;
    }

    public BooleanProperty getRAdmin() {
        return rAdmin;
    }

    public BooleanProperty getRExport() {
        return rExport;
    }

    public BooleanProperty getRPrint() {
        return rPrint;
    }

    public BooleanProperty getREdit() {
        return rEdit;
    }

    public UsersDto getUser() {
        return user;
    }

}
