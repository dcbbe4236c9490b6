/*
 * Entity for table KPOST describing a post: a name, a profession id, ignore and archive flags, a
 * degree, and a link to a Kokpdtr record. The KOKPDTR column is mapped twice: once as the plain
 * Integer kokpdtr, which is written on insert and update, and once as a lazily loaded, read-only
 * Kokpdtr association joined on KOKPDTR_ID. Validation runs in sequence: default constraints (the
 * degree length), then FieldLevel (name not blank, profession not null), then the class-level
 * IsOldPost check. Each later step runs only if the earlier ones report nothing.
 */
package ru.dalmenix.granvur.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.GroupSequence;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import ru.dalmenix.granvur.model.validator.ClassLevel;
import ru.dalmenix.granvur.model.validator.FieldLevel;
import ru.dalmenix.granvur.model.validator.IsOldPost;

@Entity
@Table(name = "KPOST")
@IsOldPost(groups = { ClassLevel.class })
@GroupSequence(value = { Kpost.class, FieldLevel.class, ClassLevel.class })
public class Kpost {

    /** Код записи */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column (name="POST_ID")
    private Integer      postId;

    /** Должность */
    @NotBlank(groups = FieldLevel.class, message = "{Kpost.postName.NotBlank.message}")
    @Column (name="POST_NAME")
    private String      postName;

    /** Признак недействительности */
    @Column (name="IS_IGNORE")
    private Boolean    isIgnore = false;

    /** Вид деятельности */
    @Column (name="KOKPDTR")
    private Integer      kokpdtr;

    /** Вид деятельности */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "KOKPDTR", referencedColumnName = "KOKPDTR_ID", insertable = false, updatable = false)
    private Kokpdtr      kokpdtrAll;

    /** Профессия */
    @NotNull(groups = FieldLevel.class, message = "{Kpost.cprof2015.NotNull.message}")
    @Column (name="CPROF2015_ID")
    private Integer      cprof2015;

    /** Признак архивности */
    @Column (name="IS_OLD")
    private Boolean    isOld = false;

    /** Степень */
    @Size(max = 4, message = "{Kpost.degree.Size.message}")
    @Column (name="DEGREE")
    private String      degree;

    public Kpost() { }

    // Sets only the id, name and archive flag. The other fields keep their defaults: isIgnore is
    // false and cprof2015 is null, so this object would fail FieldLevel validation until a
    // profession is set.
    public Kpost(Integer postId, String postName, Boolean isOld) {
        this.postId = postId;
        this.postName = postName;
        this.isOld = isOld;
    }

    public Integer getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public Boolean getIsIgnore() {
        return isIgnore;
    }

    public Integer getKokpdtr() {
        return kokpdtr;
    }

    public Kokpdtr getKokpdtrAll() {
        return kokpdtrAll;
    }

    public Integer getCprof2015() {
        return cprof2015;
    }

    public Boolean getIsOld() {
        return isOld;
    }

    public String getDegree() {
        return degree;
    }

    public void setPostId(final Integer postId) {
        this.postId = postId;
    }

    public void setPostName(final String postName) {
        this.postName = postName;
    }

    public void setIsIgnore(final Boolean isIgnore) {
        this.isIgnore = isIgnore;
    }

    // Changes the stored foreign key. kokpdtrAll is not refreshed by this call.
    public void setKokpdtr(final Integer kokpdtr) {
        this.kokpdtr = kokpdtr;
    }

    // Has no effect on the KOKPDTR column, because the join is insertable=false and
    // updatable=false; setKokpdtr is what changes the link.
    public void setKokpdtrAll(final Kokpdtr kokpdtrAll) {
        this.kokpdtrAll = kokpdtrAll;
    }

    public void setCprof2015(final Integer cprof2015) {
        this.cprof2015 = cprof2015;
    }

    public void setIsOld(final Boolean isOld) {
        this.isOld = isOld;
    }

    public void setDegree(final String degree) {
        this.degree = degree;
    }

}
