/*
 * Carries a note's id, title, content and date as private fields; all but id have getters, and no
 * field is checked or converted.
 */
package cn.dallabex.nixan.bean;

/** One note in MyNotesActivity's list. */
public class MyNotesBean {
    private int id;
    private String title;
    private String content;
    /**
     * date is kept as text, not as a date type.
     */
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
