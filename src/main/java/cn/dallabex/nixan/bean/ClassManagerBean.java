/*
 * Plain holder for a class's fields. id, title, img, price and isVip have getters, while
 * subcategoryId, description, status, addtime and userId can only be set. price is kept as a
 * string, so numeric use needs parsing.
 */
package cn.dallabex.nixan.bean;

/** One of the teacher's own classes, as the class manager lists it. */
public class ClassManagerBean {
    private int id;
    private int subcategoryId;
    private String title;
    private String description;
    private String img;
    private int status;
    private String addtime;
    private int userId;
    private String price;
    /**
     * An int flag rather than a boolean; this class stores whatever value is set without checking
     * it.
     */
    private int isVip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubcategoryId(int subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
