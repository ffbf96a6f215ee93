/*
 * Keeps a category's id, icon, title and parent id, with getters and setters for the first three.
 */
package cn.dallabex.nixan.bean;

/** A category: its id, icon, title and parent id. */
public class HomeFragmentServiceBean {
    private int id;
    private String img;
    private String title;
    /**
     * pid has a setter but no getter in this class, so reading it back needs a new accessor.
     */
    private int pid;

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

    public void setPid(int pid) {
        this.pid = pid;
    }
}
