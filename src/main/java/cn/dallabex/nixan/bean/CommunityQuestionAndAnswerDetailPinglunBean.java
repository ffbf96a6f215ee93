/*
 * Carries one answer's id, text, time and author nickname and avatar as private fields behind
 * plain getters and setters with no checks, so an unset field reads null, or 0 for id.
 */
package cn.dallabex.nixan.bean;

/** One answer under a community question. */
public class CommunityQuestionAndAnswerDetailPinglunBean {
    private int id;
    private String answers;
    /**
     * addtime is kept as the raw string it was given; nothing here parses or formats it.
     */
    private String addtime;
    private String nickname;
    private String headimgurl;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getAnswers() { return answers; }
    public void setAnswers(String answers) { this.answers = answers; }
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
}
