/*
 * Lists the attachment transfer states, each with an int code from 0 to 4. statusOfValue scans
 * values() in order and falls back to def for any code without a match, so 7 gives def.
 */
package com.im.bm.ui.chat.msg;

public enum AttachStatus {
    /**
     * default，初始状态
     */
    def(0),
    /**
     * 正在传输
     */
    transferring(1),
    /**
     * 传输完成
     */
    transferred(2),
    /**
     * fail，传输失败
     */
    fail(3),
    cancel(4);

    private AttachStatus(int value) {
        this.value = value;
    }

    public static AttachStatus statusOfValue(int value) {
        AttachStatus[] directs = AttachStatus.values();
        for (AttachStatus dir : directs) {
            if (dir.getValue() == value) {
                return dir;
            }
        }
        return def;
    }

    public final int getValue() {
        return this.value;
    }

    private int value;
}
