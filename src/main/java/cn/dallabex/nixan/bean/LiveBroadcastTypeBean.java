/*
 * Holds a category's id, image and title, each stored and returned unchanged through its getter
 * and setter; unset fields read 0 or null.
 */
package cn.dallabex.nixan.bean;

/** A live-room category from v1.wxlive/category. */
public class LiveBroadcastTypeBean {
    private int id;
    private String img;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
