package cn.dallabex.nixan.bean.ShortVideoBeans;

/**
 * One place in the address lists (a name from Utils.XinjiangCityNames).
 */
public class AddressBean {
    /**
     * title is the place name, taken as is from the list in Utils.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
