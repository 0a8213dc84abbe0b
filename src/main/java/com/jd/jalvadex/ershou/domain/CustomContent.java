/*
 * Carries the fields of one message as public values and prints all seven in toString. Unlike the
 * item beans, it neither extends BaseDomain nor implements Serializable.
 */
package com.jd.jalvadex.ershou.domain;

public class CustomContent {

    public String commId;
    public int suin;
    public int msgId;
    // 消息类型
    public int msgType;
    // 会话名称
    public String sname;
    public String url;
    // 消息数量
    public int msgCount;

    @Override
    public String toString() {
        return "CustomContent{" +
                "commId='" + commId + '\'' +
                ", suin=" + suin +
                ", msgId=" + msgId +
                ", msgType=" + msgType +
                ", sname='" + sname + '\'' +
                ", url='" + url + '\'' +
                ", msgCount=" + msgCount +
                '}';
    }
}
