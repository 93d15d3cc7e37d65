/*
 * Holds the direction of a message with the integer code stored for it. directionOfValue maps a
 * code back and falls back to Out.
 */
package com.im.bm.ui.chat.msg;

public enum MsgDirect {
    Out(0),
    In(1);

    private int value;


    MsgDirect(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static MsgDirect directionOfValue(int value) {
        MsgDirect[] directs = values();
        int len = directs.length;

        for (int i = 0; i < len; ++i) {
            MsgDirect direct = directs[i];
            if (direct.getValue() == value) {
                return direct;
            }
        }

        // Any code other than 0 or 1, such as 7, yields Out.
        return Out;
    }
}
