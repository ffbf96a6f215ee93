package cn.dallabex.nixan.bean;

/** A class type (or, on the search screen, a history keyword) shown by its title. */
public class ClassifyTypeBean {
    private int id;
    private String title;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
