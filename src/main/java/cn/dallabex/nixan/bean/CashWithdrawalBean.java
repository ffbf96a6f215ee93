/*
 * Plain holder for a withdrawal record. Only price and addtime can be read back, and both stay
 * strings as set, so any formatting or parsing is left to the caller.
 */
package cn.dallabex.nixan.bean;

/** One withdrawal record of the agent centre. */
public class CashWithdrawalBean {
    private int id;
    private String price;
    private int status;
    private int userId;
    private String addtime;

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
