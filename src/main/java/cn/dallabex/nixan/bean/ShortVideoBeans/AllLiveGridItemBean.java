/*
 * Carries one grid tile's id, video, title, cover, paid flag, host name, avatar and user id, plus
 * its viewer limit and current count, all behind plain getters and setters.
 */
package cn.dallabex.nixan.bean.ShortVideoBeans;

/**
 * A live room or a live's replay in a grid: its video, title, cover and host. isFire 1 means paid;
 * pepoles_count is the room's most viewers (-1 for no limit), userCount how many are in it.
 */
public class AllLiveGridItemBean {
    private int id;
    private String videoUrl;
    private String title;
    private String img;
    private int isFire;
    private String nickname;
    private String headImgUrl;
    /**
     * userID is a boxed Integer that is null until set, so getUserID can return null, and unboxing
     * that into an int throws NullPointerException.
     */
    private Integer userID;
    /**
     * A limit of -1 has to be handled before comparing counts: with -1 and 5 users in the room, 5
     * < -1 is false, so a plain userCount < pepoles_count test would read the room as full.
     */
    private int pepoles_count;
    private int userCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public int getIsFire() {
        return isFire;
    }

    public void setIsFire(int isFire) {
        this.isFire = isFire;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public Integer getUserID() {
        return userID;
    }

    /**
     * setUserID takes a primitive int, so once it has been called the field cannot become null
     * again through this class.
     */
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getPepoles_count() {
        return pepoles_count;
    }

    public void setPepoles_count(int pepoles_count) {
        this.pepoles_count = pepoles_count;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
