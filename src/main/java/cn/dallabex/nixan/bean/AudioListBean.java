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
    private String agencyPercent;
    private String allprice;
    private int isViewVip;
    private int autherId;
    private String everymanPercent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCatid() {
        return catid;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAgencyPercent() {
        return agencyPercent;
    }

    public void setAgencyPercent(String agencyPercent) {
        this.agencyPercent = agencyPercent;
    }

    public String getAllprice() {
        return allprice;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public int getIsViewVip() {
        return isViewVip;
    }

    public void setIsViewVip(int isViewVip) {
        this.isViewVip = isViewVip;
    }

    public int getAutherId() {
        return autherId;
    }

    public void setAutherId(int autherId) {
        this.autherId = autherId;
    }

    public String getEverymanPercent() {
        return everymanPercent;
    }

    public void setEverymanPercent(String everymanPercent) {
        this.everymanPercent = everymanPercent;
    }
}
