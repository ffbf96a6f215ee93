/*
 * Carries one card's id, title, image, price text, view count and summary, each read and written
 * through a plain getter and setter.
 */
package cn.dallabex.nixan.bean;

/** A course card in one of the home screen's category rows; summary is HTML. */
public class HomeAbsorbedBean {
    private int id;
    private String title;
    private String img;
    /**
     * allprice stays a string, so it needs parsing before any arithmetic.
     */
    private String allprice;
    private int views;
    /**
     * summary comes back as stored, markup included; showing it as text needs an HTML renderer,
     * and it is null until set.
     */
    private String summary;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAllprice() {
        return allprice;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
