package cn.dallabex.nixan.bean;

/** One of a teacher's class types (subcategories), as the teacher's page lists them. */
public class TeacherIntroduceBean {
    private int id;
    private int pid;
    private int userId;
    private String title;
    private String img;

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
}
