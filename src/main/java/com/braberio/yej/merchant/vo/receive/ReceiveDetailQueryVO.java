/*
 * Query key made of a transfer record id and its transfer date, both plain strings with no format
 * checks.
 */
package com.braberio.yej.merchant.vo.receive;

public class ReceiveDetailQueryVO {
    private String lastffid;//流转单号

    public String getLastffid() {
        return lastffid;
    }

    public void setLastffid(String lastffid) {
        this.lastffid = lastffid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    private String insertime;//流转日期
}
