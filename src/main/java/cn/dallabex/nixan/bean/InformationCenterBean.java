/*
 * Keeps a message's id, title, content and date text; title, content and data have getter and
 * setter pairs, id only a setter.
 */
package cn.dallabex.nixan.bean;

/** One system message in InformationCenterFragment's list; "data" holds its date. */
public class InformationCenterBean {
    private int id;
    private String title;
    private String content;
    /**
     * data is a plain String returned as given, so no date parsing or validation happens here.
     */
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
