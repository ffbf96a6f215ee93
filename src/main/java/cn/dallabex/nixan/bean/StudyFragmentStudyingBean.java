/*
 * Holds an enrolled item's id, type, course id, title and image behind plain getters and setters.
 */
package cn.dallabex.nixan.bean;

/** An enrolled course: type 0 a video course, 1 a teacher's course; cid is the course id. */
public class StudyFragmentStudyingBean {
    private int id;
    /**
     * type reads 0 until set, which cannot be told apart from a stored 0.
     */
    private int type;
    /**
     * cid and id are separate ints, so code that opens the course reads getCid, not getId.
     */
    private int cid;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
