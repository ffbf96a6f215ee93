/*
 * Holds one audio book's fields as plain values. Only id, title and img have getters; the other
 * fields can be set but not read back through this class.
 */
package cn.dallabex.nixan.bean;

/** An audio book in the list. */
public class AudioListBean {
    private int id;
    private int catid;
    private String title;
    private String summary;
    private String description;
    private String img;
    private int sort;
    /**
     * The percentage fields and the total price are kept as strings, so any arithmetic on them
     * needs parsing first.
     */
    private String agencyPercent;
    private String allprice;
    private int isRecommend;
    private int autherId;
    private String everymanPercent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setAgencyPercent(String agencyPercent) {
        this.agencyPercent = agencyPercent;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setAutherId(int autherId) {
        this.autherId = autherId;
    }

    public void setEverymanPercent(String everymanPercent) {
        this.everymanPercent = everymanPercent;
    }
}
