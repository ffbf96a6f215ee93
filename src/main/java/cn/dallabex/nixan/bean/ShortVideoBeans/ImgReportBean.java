package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One image slot of a report. */
public class ImgReportBean {
    /**
     * Only an id is kept. The bean carries no image data itself.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
