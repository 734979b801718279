/*
 * Represents one selectable sub-order line: its id, garment code, attachment barcodes, a status
 * and a selection flag.
 */
package com.braberio.yej.merchant.vo.receive;

import java.util.List;

public class ReceiveFromPStaffDetailVO {
    private String orderdetailid;//子订单ID
    private String clothcode;//衣物编码
    private List<AttachBarcodeVO> attachBarcodelist;

    private String status;
    /**
     * Defaults to false; setSelected does not consult canSelect, so callers must check it
     * themselves.
     */
    private boolean selected=false;

    public boolean canSelect(){
      // Selectable unless the status is exactly "7"; a null status counts as selectable, and the
      // null test keeps equals from being called on null.
      return  status==null||!status.equals("7");
    }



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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
