/*
 * Lists the conversation kinds, with int codes 1 to 4. directionOfValue maps a code back by
 * scanning values() and returns PRIVATE for any code without a match, such as 0.
 */
package com.im.bm.ui.chat.msg;

/**
 * 会话类型
 */
public enum ConversationType {


    PRIVATE(1),
    GROUP(2),
    SYSTEM(3),
    DEF(4);


    private final int value;

    private ConversationType(int type) {
        this.value = type;
    }

    public final int getValue() {
        return value;
    }

    public static ConversationType directionOfValue(int value) {
        ConversationType[] directs = ConversationType.values();
        for (ConversationType dir : directs) {
            if (dir.getValue() == value) {
                return dir;
            }
        }
        return PRIVATE;
    }
}
