/*
 * Holds a word's id and title; title has a getter and setter, id only a setter, and nothing is
 * checked.
 */
package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One recommended search word. */
public class ShortVideoRecommendedContentBean {
    private int id;
    private String title;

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
