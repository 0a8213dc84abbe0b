/*
 * Holds three message counts in private fields behind getters and setters. Each setter stores its
 * value alone, so totalCnt is not derived from sysMsgCnt plus userMsgCnt and may differ from their
 * sum.
 */
package com.jd.jalvadex.ershou.domain;

public class MessageCountDomain {

    private int totalCnt;
    private int sysMsgCnt;
    private int userMsgCnt;

    public int getSysMsgCnt() {
        return sysMsgCnt;
    }

    public void setSysMsgCnt(int sysMsgCnt) {
        this.sysMsgCnt = sysMsgCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getUserMsgCnt() {
        return userMsgCnt;
    }

    public void setUserMsgCnt(int userMsgCnt) {
        this.userMsgCnt = userMsgCnt;
    }
}
