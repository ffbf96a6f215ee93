/*
 * Holds a teacher's ids, name, text and image; userId, name, content and img have getters, while
 * id is only written.
 */
package cn.dallabex.nixan.bean;

/** A teacher in the home screen's hot teachers row; userId opens the teacher's page. */
public class HotTeacherBean {
    private int id;
    /**
     * userId and id are separate fields; id reads 0 until setId is called and has no getter, so
     * code that acts on the teacher reads getUserId.
     */
    private int userId;
    private String name;
    private String content;
    private String img;

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
