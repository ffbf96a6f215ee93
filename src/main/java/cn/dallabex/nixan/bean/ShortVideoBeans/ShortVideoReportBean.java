package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One reason a user can be reported for. */
public class ShortVideoReportBean {
    private int id;
    /**
     * title is the reason's label. id is what identifies the reason.
     */
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
