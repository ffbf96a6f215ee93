package cn.dallabex.nixan.bean;

/** A subcategory cell on the home screen, filled by Gson. */
public class HomeDesigizBean {
    /**
     * This class is read-only. Gson fills the fields by name, so none has a setter.
     */
    private int id;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
