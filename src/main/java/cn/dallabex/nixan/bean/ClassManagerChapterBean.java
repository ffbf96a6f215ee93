/*
 * Plain holder for a chapter's fields. Because it is Serializable, it can be put whole into an
 * Intent or Bundle extra. Every field is a primitive or a string, so serializing needs no further
 * work.
 */
package cn.dallabex.nixan.bean;

import java.io.Serializable;

/** One chapter (video) of a teacher's class; passed whole to the chapter edit screen. */
public class ClassManagerChapterBean implements Serializable {
    /**
     * Without a declared serialVersionUID, Java computes one from the class's shape, so adding or
     * changing fields alters it.
     */
    private int id;
    private int userId;
    private int schoolclassesId;
    private String kisim;
    private String url;
    private int isVip;
    private String price;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSchoolclassesId(int schoolclassesId) {
        this.schoolclassesId = schoolclassesId;
    }

    public String getKisim() {
        return kisim;
    }

    public void setKisim(String kisim) {
        this.kisim = kisim;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
