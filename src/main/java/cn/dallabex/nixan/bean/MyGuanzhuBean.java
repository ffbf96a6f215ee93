package cn.dallabex.nixan.bean;

/** A followed teacher: name, a line about them and the avatar. */
public class MyGuanzhuBean {
    /**
     * title is the line about the teacher and name is the teacher's name, so don't swap them.
     */
    private String title;
    private String name;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
