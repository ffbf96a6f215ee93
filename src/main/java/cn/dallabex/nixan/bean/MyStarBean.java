/*
 * Keeps a favourite's title, image and int type through plain getters and setters.
 */
package cn.dallabex.nixan.bean;

/** A favourite: type 1 an audio work, otherwise a video lesson. */
public class MyStarBean {
    private String title;
    private String img;
    /**
     * type reads 0 until set, and 0 falls on the not-1 side, so an unset bean lands in the
     * non-audio case.
     */
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
