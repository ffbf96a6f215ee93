/*
 * Holds a listed course's id, title, image and price behind plain getters and setters.
 */
package cn.dallabex.nixan.bean;

/** A course in a list: Gson fills it from rows with these keys. */
public class CourseListBean {
    private int id;
    private String title;
    private String img;
    /**
     * allprice is text, not a number: it comes back exactly as stored, so any sum or comparison
     * must parse it first, and it is null until set.
     */
    private String allprice;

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
}
