/*
 * Stores a class's id, title, price text, image, VIP flag and pay count; isVip is only written,
 * and every other field has a getter and setter.
 */
package cn.dallabex.nixan.bean;

/** One of a teacher's classes on the teacher's page. */
public class TeacherIntroduceClassesBean {
    private int id;
    private String title;
    /**
     * price is text, so comparing prices needs parsing; as strings "9" sorts after "10".
     */
    private String price;
    private String img;
    private int isVip;
    /**
     * payCount reads 0 until set.
     */
    private int payCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }
}
