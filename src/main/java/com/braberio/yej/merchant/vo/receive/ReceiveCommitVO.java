/*
 * Carries a commit for one transfer record: its id, its transfer date and two lists of string ids
 * flagged as abnormal, one for garments and one for attachments. The lists are null until set and
 * are kept by reference.
 */
package com.braberio.yej.merchant.vo.receive;

import java.util.List;

public class ReceiveCommitVO {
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
    /**
     * Either list may be null or empty; nothing here checks or copies it.
     */
    private List<String> abnormalclothlist;
    private List<String> abnormalattchlist;

    public List<String> getAbnormalclothlist() {
        return abnormalclothlist;
    }

    public void setAbnormalclothlist(List<String> abnormalclothlist) {
        this.abnormalclothlist = abnormalclothlist;
    }

    public List<String> getAbnormalattchlist() {
        return abnormalattchlist;
    }

    public void setAbnormalattchlist(List<String> abnormalattchlist) {
        this.abnormalattchlist = abnormalattchlist;
    }
}
