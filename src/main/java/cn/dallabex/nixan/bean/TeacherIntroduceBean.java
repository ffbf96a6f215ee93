package cn.dallabex.nixan.bean;

/** A teacher's class type; type 1 is an existing type, any other value the "add" tile. */
public class TeacherIntroduceBean {
    private int id;
    private String title;
    private String img;
    private int type;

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
