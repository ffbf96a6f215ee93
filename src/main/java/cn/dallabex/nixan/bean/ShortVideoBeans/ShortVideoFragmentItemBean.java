/*
 * Stores a video's ids, title, media, author, counts, category and flags; only title, video,
 * shortvideoFav, userId and senderUserId have getters, the rest only setters.
 */
package cn.dallabex.nixan.bean.ShortVideoBeans;

import java.io.Serializable;

/** One video in a grid of sent or favourite short videos; handed whole to the player screen. */
public class ShortVideoFragmentItemBean implements Serializable {
    /**
     * With Serializable and no declared serialVersionUID, the id is computed from the class shape,
     * so adding, removing or retyping a field makes copies serialized earlier fail to load with
     * InvalidClassException.
     */
    private int id;
    /**
     * Every field is an int or a String, so the whole bean can be serialized; a new field of a
     * non-serializable type would make that throw NotSerializableException.
     */
    private int sid;
    private String title;
    private String video;
    private String img;
    private String nickname;
    private String headimgurl;
    private int isFav;
    private int shortvideoFav;
    private int shortvideoComment;
    private String categoryname;
    /**
     * userId and senderUserId are two distinct ints, both 0 until set.
     */
    private int userId;
    private int senderUserId;
    private int isFollow;

    public void setId(int id) {
        this.id = id;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getShortvideoFav() {
        return shortvideoFav;
    }

    public void setShortvideoFav(int shortvideoFav) {
        this.shortvideoFav = shortvideoFav;
    }

    public void setShortvideoComment(int shortvideoComment) {
        this.shortvideoComment = shortvideoComment;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
