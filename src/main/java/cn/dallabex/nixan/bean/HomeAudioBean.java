package cn.dallabex.nixan.bean;

/** An audio book on the home screen, filled by Gson. */
public class HomeAudioBean {
    /**
     * There are no setters because Gson writes these fields directly, so their names must match
     * the response keys.
     */
    private int id;
    private String title;
    private String img;
    private String summary;
    private int views;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getSummary() {
        return summary;
    }

    public int getViews() {
        return views;
    }
}
