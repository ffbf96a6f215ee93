/*
 * Stores a keyword's id and title text, each through its own getter and setter, with no checks.
 */
package cn.dallabex.nixan.bean;

/** A popular search keyword. */
public class MostSearchBean {
    private int id;
    private String title;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
}
