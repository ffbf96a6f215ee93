/*
 * Keeps a category's id, title and sort value; id and title have getters and setters, while sort
 * is only written.
 */
package cn.dallabex.nixan.bean.ShortVideoBeans;

/** A short-video category offered when publishing. */
public class SendVideoKindBean {
    private int id;
    private String title;
    /**
     * sort has no getter, so ordering by it needs an accessor added.
     */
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

    public void setSort(int sort) {
        this.sort = sort;
    }
}
