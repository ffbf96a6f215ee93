package cn.dallabex.nixan.bean.ShortVideoBeans;

/** One row of the search history. */
public class ShortVideoSearchItemBean {
    /**
     * Only an id is held here. The row's search text is not stored in this bean.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
