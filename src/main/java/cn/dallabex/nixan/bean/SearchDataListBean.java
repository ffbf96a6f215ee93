package cn.dallabex.nixan.bean;

/** One search result: a course, audio book, question, teacher's class or short video. */
public class SearchDataListBean {
    private int id;
    private String title;
    private String img;
    /**
     * videoUrl can be null for results that carry no video, so check it before playing.
     */
    private String videoUrl;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
}
