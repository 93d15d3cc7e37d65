/*
 * Lists delivery and read states with integer codes from -1 to 6. statusOfValue scans the
 * constants in order to map a code back.
 */
package com.im.bm.ui.chat.msg;

public enum MsgStatus {
    draft(-1),
    sending(0),
    success(1),
    fail(2),
    read(3),
    unread(4),
    withdrawing(5),
    forward(6);

    private int value;

    MsgStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static MsgStatus statusOfValue(int value) {
        MsgStatus[] statuses = values();
        int len = statuses.length;

        for(int i = 0; i < len; ++i) {
            MsgStatus status = statuses[i];
            if(status.getValue() == value) {
                return status;
            }
        }

        // Unknown codes, such as 9 or -2, map to sending.
        return sending;
    }
}
