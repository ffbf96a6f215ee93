/*
 * Stores a review's id, author avatar and name, text, time and rating as private fields; id only
 * has a setter, while the rest have getter and setter pairs.
 */
package cn.dallabex.nixan.bean;

/** A review of a course: who wrote it, when, its text and its stars. */
public class CourseEvaluateBean {
    private int id;
    private String avatar;
    private String userName;
    private String content;
    private String time;
    /**
     * rating is a double, so a half star such as 3.5 fits; nothing here limits its range, and it
     * reads 0.0 until set.
     */
    private double rating;

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
