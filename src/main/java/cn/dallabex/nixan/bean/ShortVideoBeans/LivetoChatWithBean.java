package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One row of a live room's chat: the text and who sent it (no sender for the welcome and rules rows). */
public class LivetoChatWithBean {
    /**
     * id is a String here, unlike the int ids of the other beans.
     */
    private String id;
    private String content;
    /**
     * user_name and img stay null on the welcome and rules rows, so check for null before showing
     * a sender.
     */
    private String user_name;
    private String img;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
