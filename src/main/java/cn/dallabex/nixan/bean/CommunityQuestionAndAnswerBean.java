/*
 * Holds a question's ids, text, author details, counters and the viewer's flags in private fields,
 * each reached only through a plain getter and setter with no checks or conversion.
 */
package cn.dallabex.nixan.bean;

/** One question in a community list. */
public class CommunityQuestionAndAnswerBean {
    private int id;
    private int userId;
    private String content;
    private String nickname;
    private String addtime;
    private String headimgurl;
    private int likeCount;
    private int answersCount;
    /**
     * isFav and isFollow are plain ints whose values this class never checks, and like every int
     * field here they read 0 until a value is stored.
     */
    private int isFav;
    private int isFollow;
    /**
     * setImg keeps the caller's array itself and getImg hands back that same array, so changing an
     * element through either reference changes the bean; img stays null until set.
     */
    private String[] img;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getAnswersCount() { return answersCount; }
    public void setAnswersCount(int answersCount) { this.answersCount = answersCount; }
    public int getIsFav() { return isFav; }
    public void setIsFav(int isFav) { this.isFav = isFav; }
    public int getIsFollow() { return isFollow; }
    public void setIsFollow(int isFollow) { this.isFollow = isFollow; }
    public String[] getImg() { return img; }
    public void setImg(String[] img) { this.img = img; }
}
