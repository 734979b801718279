/*
 * Serializable sub-order line holding a garment code, attachment barcodes, a status and a
 * selection flag; its selection rule is the same as in ReceiveFromPStaffDetailVO.
 */
package com.braberio.yej.merchant.vo.receive;

import java.io.Serializable;
import java.util.List;

public class ReceivelDetailVO implements Serializable{
    /**
     * Fixed version id for Java serialization; AttachBarcodeVO is serializable too, so the barcode
     * elements can be written along with this object.
     */
    private static final long serialVersionUID=1L;
    private String orderdetailid;//子订单ID
    private String clothcode;//衣物编码
    private List<AttachBarcodeVO> attachBarcodelist;
    private String status;
    private boolean selected=false;

    public boolean canSelect(){
        // Only status "7" blocks selection; null or any other value returns true, e.g. "3" is
        // selectable.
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
