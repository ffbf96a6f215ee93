/*
 * Holds a listed user's sid, nickname, avatar and follow flag through plain getters and setters,
 * with no checks.
 */
package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One user in a fans or following list, and whether the signed-in user follows them. */
public class FensiItemBean {
    private int sid;
    private String nickname;
    private String headimgurl;
    /**
     * isFollow is an int that reads 0 until set; the class does not limit it to two values, so
     * compare it against the exact value expected.
     */
    private int isFollow;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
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

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
