/*
 * Carries the two keys for a history detail lookup, a staff id and an insert time. Both are plain
 * strings with no format check and are null until set.
 */
package com.braberio.yej.merchant.vo.history;

/**
 * 功能描述：点货历史明细查询条
 */
public class HandHistoryDetailQueryVO {

    private String latestaffid;

    private String insertime;

    public String getLatestaffid() {
        return latestaffid;
    }

    public void setLatestaffid(String latestaffid) {
        this.latestaffid = latestaffid;
    }

    public String getInsertime() {
        return insertime;
    }

    public void setInsertime(String insertime) {
        this.insertime = insertime;
    }
}
