/*
 * Plain holder for an audio book category's id, title, image and sort order, each with a getter
 * and a setter.
 */
package cn.dallabex.nixan.bean;

/** An audio book category. */
public class AudioListTypeBean {
    private int id;
    private String title;
    private String img;
    private int sort;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * price is declared after the accessors and has only a setter, so it cannot be read back
     * through this class.
     */
    private double price;

    public void setPrice(double price) {
        this.price = price;
    }
}
