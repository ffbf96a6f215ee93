/*
 * Carries one row of a promotion or demo lesson list; callers fill it through the setters, and the
 * original image's address is stored here, but only the id, thumbnail, title and image can be read
 * back.
 */
package cn.dallabex.nixan.bean.teacherbean;

/** A promotion image (its original and its thumbnail), or a demo lesson row (title and image). */
public class MyPropagandistRecyclerBean {
    private int id;
    private String orginalimg;
    private String descimg;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrginalimg(String orginalimg) {
        this.orginalimg = orginalimg;
    }

    public String getDescimg() {
        return descimg;
    }

    public void setDescimg(String descimg) {
        this.descimg = descimg;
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
}
