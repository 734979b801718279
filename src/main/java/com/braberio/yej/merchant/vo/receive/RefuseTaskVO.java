/*
 * Holds an operator id and an operation time as two strings, stored and returned without checks.
 */
package com.braberio.yej.merchant.vo.receive;

public class RefuseTaskVO {
    private String lastaffid;//操作员ID

    public String getLastaffid() {
        return lastaffid;
    }

    public void setLastaffid(String lastaffid) {
        this.lastaffid = lastaffid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }

    private String insertime;//操作时间

}
