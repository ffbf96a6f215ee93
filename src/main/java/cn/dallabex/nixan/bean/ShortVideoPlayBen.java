/*
 * Carries one feed video's ids, title, video address, author, category, like and comment counts
 * and the viewer's flags; every field has a setter, and all but nickname and uid have getters.
 */
package cn.dallabex.nixan.bean;

/** One video of the short-video feed, with its author and the signed-in user's like and follow. */
public class ShortVideoPlayBen {
    private int id;
    /**
     * userId and uid are distinct ints that both read 0 until set; only userId can be read back
     * here.
     */
    private int userId;
    private String title;
    private String video;
    private String nickname;
    private String headimgurl;
    private String categoryName;
    /**
     * shortvideoFav is a count and isFav a separate flag; setting one never changes the other, so
     * a like toggle has to update both, for example the count from 12 to 13 together with the
     * flag.
     */
    private int shortvideoFav;
    private int shortvideoComment;
    /**
     * int fields default to 0, so an unset isFav or isFollow reads 0.
     */
    private int isFav;
    private int uid;
    private int isFollow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getShortvideoFav() {
        return shortvideoFav;
    }

    public void setShortvideoFav(int shortvideoFav) {
        this.shortvideoFav = shortvideoFav;
    }

    public int getShortvideoComment() {
        return shortvideoComment;
    }

    public void setShortvideoComment(int shortvideoComment) {
        this.shortvideoComment = shortvideoComment;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
