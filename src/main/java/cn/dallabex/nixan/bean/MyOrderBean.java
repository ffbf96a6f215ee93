/*
 * Holds an order's id, title, image, price text, time and teacher name; every field but id has a
 * getter and setter, and values pass through unchanged.
 */
package cn.dallabex.nixan.bean;

/** One order (v1.myorder/index): what was paid, when, to which teacher, and for which class. */
public class MyOrderBean {
    private int id;
    private String title;
    private String img;
    /**
     * allprice is a string, so a total across orders needs each value parsed before adding.
     */
    private String allprice;
    /**
     * addtime stays raw text; no parsing happens here.
     */
    private String addtime;
    private String teacher;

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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
