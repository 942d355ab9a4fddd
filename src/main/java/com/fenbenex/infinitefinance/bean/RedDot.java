/*
 * Holds a single flag, has_new_msg, which reads false until setHas_new_msg is called.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 是否有消息
 */

public class RedDot {
    private boolean has_new_msg;

    public boolean isHas_new_msg() {
        return has_new_msg;
    }

    public void setHas_new_msg(boolean has_new_msg) {
        this.has_new_msg = has_new_msg;
    }
}
