/*
 * Keeps a task's id, title, icon, points text, time and completion int; id and addtime are only
 * written, the rest have getter and setter pairs.
 */
package cn.dallabex.nixan.bean;

/** A task of the task screen: title, icon, the points it gives and whether it is done (1). */
public class TaskListBean {
    private int id;
    private String title;
    private String img;
    /**
     * integral is a string, so summing points across tasks needs each parsed first, for example
     * "10" and "5" to 15.
     */
    private String integral;
    private String addtime;
    private int isComplete;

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

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }
}
