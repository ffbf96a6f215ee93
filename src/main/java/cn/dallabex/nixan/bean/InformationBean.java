/*
 * Stores one message's id, note text, time string and avatar address behind plain getters and
 * setters with no checks.
 */
package cn.dallabex.nixan.bean;

/** One message of the message centre (v1.sysinformation/index). */
public class InformationBean {
    private int id;
    private String note;
    /**
     * addtime is raw text; nothing here parses it, so sorting by it is string order, which matches
     * time order only for fixed-width formats.
     */
    private String addtime;
    private String headimgurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
