/*
 * Describes one item in a history detail: its order detail id, its clothing code and a list of
 * AttachBarcodeVO entries from the receive package. Accessors read and replace fields directly, so
 * the list is the caller's own reference.
 */
package com.braberio.yej.merchant.vo.history;

import com.braberio.yej.merchant.vo.receive.AttachBarcodeVO;

import java.util.List;

public class HandHistoryDetailVO {

    private String orderdetailid;

    private String clothcode;

    private List<AttachBarcodeVO> attachBarcodelist;

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public List<AttachBarcodeVO> getAttachBarcodelist() {
        return attachBarcodelist;
    }

    public void setAttachBarcodelist(List<AttachBarcodeVO> attachBarcodelist) {
        this.attachBarcodelist = attachBarcodelist;
    }
}
