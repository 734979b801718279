/*
 * Summarises one item for a history list: order detail id, address text, clothing name, backtime,
 * code and telephone, all as plain strings. Accessors read and replace fields directly with no
 * validation or formatting. So backtime and telephone keep whatever text was set, and any unset
 * field is null.
 */
package com.braberio.yej.merchant.vo.history;

/**
 * 功能描述：返厂客名历史VO
 */
public class ToCustomHistoryVO {

    /**
     * Has the same name and type as the key in ToCustomHistoryDetailQueryVO, so a list row's value
     * can be copied straight into a detail request.
     */
    private String orderdetailid;

    private String addressinfo;

    private String clothname;

    private String backtime;

    private String clothcode;

    private String telephone;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getAddressinfo() {
        return addressinfo;
    }

    public void setAddressinfo(String addressinfo) {
        this.addressinfo = addressinfo;
    }

    public String getClothname() {
        return clothname;
    }

    public void setClothname(String clothname) {
        this.clothname = clothname;
    }

    public String getBacktime() {
        return backtime;
    }

    public void setBacktime(String backtime) {
        this.backtime = backtime;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
