/*
 * Query key made of a transfer record id and an insert time; both strings are stored and returned
 * unchanged.
 */
package com.braberio.yej.merchant.vo.receive;

public class ReceiveFromPStaffDetailQueryVO {
   private String insertime;
    public String getLastffid() {
        return lastffid;
    }

    public void setLastffid(String lastffid) {
        this.lastffid = lastffid;
    }

    private String lastffid;

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }
}
