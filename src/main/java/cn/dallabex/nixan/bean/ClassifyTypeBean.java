package cn.dallabex.nixan.bean;

/** A course category (the "all" entry has only a title), or on the search screen a history keyword. */
public class ClassifyTypeBean {
    /**
     * The "all" entry sets only a title, so its id reads 0.
     */
    private int id;
    private String title;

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
}
