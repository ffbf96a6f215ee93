package cn.dallabex.nixan.bean;

/** A home banner, filled by Gson: type 1 VIP, 2 a course (tid), 3 a web page (path), 4 a WeChat mini program (appid, path), 5 an audio book (tid); color is #RRGGBB. */
public class HomeBannerBean {
    private String img;
    private int type;
    private int tid;
    private String path;
    private String appid;
    /**
     * If this goes through Color.parseColor, a missing or malformed value makes that call throw.
     */
    private String color;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public int getTid() {
        return tid;
    }

    public String getPath() {
        return path;
    }

    public String getAppid() {
        return appid;
    }

    public String getColor() {
        return color;
    }
}
