/*
 * Plain holder for one comment. userId, nickname, headimgurl, content and addtime can be read
 * back. id, audioId, videoId, status and wakit can only be set.
 */
package cn.dallabex.nixan.bean;

/** A comment on an audio book or a short video. */
public class CommentBean {
    private int id;
    private int userId;
    private String content;
    /**
     * Both ids are ints, so whichever one is never set keeps Java's default of 0.
     */
    private int audioId;
    private int videoId;
    private int status;
    private String addtime;
    private String nickname;
    private String headimgurl;
    private String wakit;

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getNickname() {
        return nickname;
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

    public void setWakit(String wakit) {
        this.wakit = wakit;
    }
}
