/*
 * Carries the garment code and garment id sent when an abnormal garment is set as handled.
 */
package com.braberio.yej.merchant.vo.abnormal;

/*
设置处理异常
 */
public class AbTonormalCommitVO {
    private String clothcode, clothid;

    public String getClothid() {
        return clothid;
    }

    public void setClothid(String clothid) {
        this.clothid = clothid;
    }

    public String getClothcode() {
        return clothcode;
    }

    public void setClothcode(String clothcode) {
        this.clothcode = clothcode;
    }
}
