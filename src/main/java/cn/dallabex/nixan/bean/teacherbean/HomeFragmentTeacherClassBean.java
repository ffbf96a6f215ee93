package cn.dallabex.nixan.bean.teacherbean;

/** A school (teacher's) class on the home screen, filled by Gson. */
public class HomeFragmentTeacherClassBean {
    /**
     * Gson fills these fields by name, so renaming a field stops it reading that key.
     */
    private int id;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
