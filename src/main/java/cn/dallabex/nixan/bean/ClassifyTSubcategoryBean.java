package cn.dallabex.nixan.bean;

/** A class in a list of one category: its id, title and cover; in the category tab also its category, views and course count. */
public class ClassifyTSubcategoryBean {
    private int id;
    private String title;
    private String img;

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

    /**
     * These are set only for the category tab; left unset, they read as 0, indistinguishable from
     * a real zero.
     */
    private int catid;
    private int views;
    private int count;

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
