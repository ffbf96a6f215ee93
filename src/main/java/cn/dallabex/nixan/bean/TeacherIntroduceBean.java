package cn.dallabex.nixan.bean;

/**
 * A teacher's class type (subcategory); type 1 is an existing type, any other value the "add"
 * tile of the teacher's editor.
 */
public class TeacherIntroduceBean {
    private int id;
    private int pid;
    private int userId;
    private String title;
    private String img;
    /**
     * Only 1 is an existing type, and any other value marks the add tile. A bean never given a
     * type reads 0, so it shows up as the add tile.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
