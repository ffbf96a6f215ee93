/*
 * Holds the current chapter's title, name, icon, url, audio id, chapter id and list position, each
 * stored and returned unchanged by a getter and setter.
 */
package cn.dallabex.nixan.bean;

/** The chapter playing now, as Utils keeps it. */
public class NowPlayList {
    private String title;
    private String name;
    private String icon;
    private String url;
    /**
     * audioID and id are separate ints, both 0 until set, so a 0 here cannot tell a real id from a
     * missing one.
     */
    private int audioID;
    private int id;
    /**
     * position is just a stored int; nothing here checks it against any list's bounds.
     */
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAudioID() {
        return audioID;
    }

    public void setAudioID(int audioID) {
        this.audioID = audioID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
