/*
 * Holds the unread count as a boxed Integer, null until set, so unboxing it before then throws
 * NullPointerException.
 */
package com.fenbenex.infinitefinance.bean;

public class UnReadMsgBean {
    private Integer unread_msg_count;

    public Integer getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(Integer unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }
}
