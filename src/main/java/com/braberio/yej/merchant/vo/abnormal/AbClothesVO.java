/*
 * Describes one order-detail garment with its abnormal status and attachment list, and derives two
 * flags from them. A status of exactly "0" marks the garment itself as abnormal, and
 * isGroupAbnormal widens that check to the garment together with its attachments.
 */
package com.braberio.yej.merchant.vo.abnormal;

import java.util.List;

public class AbClothesVO {
    private String orderdetailid, clothtypename, clothcode;
    private String abnormalstatus;
    private List<AbAttachmentVO> attachmentlist;

    /**
     * Returns true when this garment's status is "0" or any attachment reports isAbnormal, and the
     * loop stops at the first true. With a null or empty list only the status counts, so status
     * "1" with no attachments gives false.
     */
    public boolean isGroupAbnormal() {
        boolean bm = false;

        if ((attachmentlist == null) || (attachmentlist.size() <= 0)) {
            bm = ((abnormalstatus != null) && (abnormalstatus.equals("0")));
        } else {
            bm = ((abnormalstatus != null) && (abnormalstatus.equals("0")));

            for (AbAttachmentVO avo : attachmentlist) {
                bm = bm || avo.isAbnormal();
                if (bm) break;
            }
        }
        return bm;
    }

    public boolean isAbnormal() {
        // A null status gives false, and any value other than the exact string "0" does not count
        // as abnormal.
        return ((abnormalstatus != null) && (abnormalstatus.equals("0")));
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getClothtypename() {
        return clothtypename;
    }

    public void setClothtypename(String clothtypename) {
        this.clothtypename = clothtypename;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }

    public String getAbnormalstatus() {
        return abnormalstatus;
    }

    public void setAbnormalstatus(String abnormalstatus) {
        this.abnormalstatus = abnormalstatus;
    }

    public List<AbAttachmentVO> getAttachmentlist() {
        return attachmentlist;
    }

    public void setAttachmentlist(List<AbAttachmentVO> attachmentlist) {
        this.attachmentlist = attachmentlist;
    }
}
