/*
 * Holds a chapter's ids, title, cover, views, price, VIP flag and its two media fields, each
 * stored and returned unchanged by its getter and setter.
 */
package cn.dallabex.nixan.bean;

/** A chapter: its url (audio) or video (course) is "0" while the user may not play it. */
public class CourseDetailBean {
    private int id;
    private int audio_id;
    private String kisim;
    /**
     * price is a double while the list beans keep allprice as text; arithmetic on it carries
     * binary rounding, so 0.1 plus 0.2 gives 0.30000000000000004 until it is formatted.
     */
    private double price;
    /**
     * isViewVip is a boxed Integer that reads null until set, so unboxing it, as in a comparison
     * with an int, throws NullPointerException on a bean that never received a value.
     */
    private Integer isViewVip;
    private int views;
    private String img;
    private String title;
    /**
     * When testing url or video for a marker value, compare with equals rather than ==, since each
     * is a separate String object.
     */
    private String url;
    private int classesid;
    private String video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }

    public String getKisim() {
        return kisim;
    }

    public void setKisim(String kisim) {
        this.kisim = kisim;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getIsViewVip() {
        return isViewVip;
    }

    public void setIsViewVip(Integer isViewVip) {
        this.isViewVip = isViewVip;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClassesid(int classesid) {
        this.classesid = classesid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
