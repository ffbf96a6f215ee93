/*
 * Holds one sold order's id, buyer avatar and nickname, class image, name and description, the fee
 * strings and the withdrawal status, each stored and returned unchanged by a getter and setter.
 */
package cn.dallabex.nixan.bean;

/** A sold class order of the teacher, with its buyer, amounts and withdrawal status. */
public class TeacherMerchantOrderBean {
    private int id;
    private String headimgurl;
    private String nickname;
    private String classimg;
    private String classname;
    private String classcontent;
    /**
     * totalFee, withdrawFee and withdrawKou are strings, and nothing here enforces any relation
     * among them, so each must be null-checked and parsed before any arithmetic.
     */
    private String totalFee;
    private String withdrawFee;
    private String withdrawKou;
    /**
     * withdrawStatus is an int with no range check here; it reads 0 until set, so an unset order
     * looks the same as one stored with status 0.
     */
    private int withdrawStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getClassimg() {
        return classimg;
    }

    public void setClassimg(String classimg) {
        this.classimg = classimg;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClasscontent() {
        return classcontent;
    }

    public void setClasscontent(String classcontent) {
        this.classcontent = classcontent;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public String getWithdrawKou() {
        return withdrawKou;
    }

    public void setWithdrawKou(String withdrawKou) {
        this.withdrawKou = withdrawKou;
    }

    public int getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(int withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }
}
