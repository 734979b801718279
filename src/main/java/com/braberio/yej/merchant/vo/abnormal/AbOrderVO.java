/*
 * Holds one row of an abnormal-order list: the order info id, address text, insert time and
 * telephone, all kept as plain strings with no formatting or checks.
 */
package com.braberio.yej.merchant.vo.abnormal;

/*
异常单列表
 */
public class AbOrderVO {
    /**
     * Insert time is stored as a string, so its date format is whatever the setter received.
     */
    private String addressinfo, orderinfoid, insertime, telephone;

    public String getAddressinfo() {
        return addressinfo;
    }

    public void setAddressinfo(String addressinfo) {
        this.addressinfo = addressinfo;
    }

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
