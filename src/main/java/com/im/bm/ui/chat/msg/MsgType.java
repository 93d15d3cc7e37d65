/*
 * Lists message kinds, each with an integer code and a label given as pushTip and read back
 * through getSendMessageTip. directionOfValue maps a code to its constant.
 */
package com.im.bm.ui.chat.msg;

public enum MsgType {
    undecrypt(-2,"undecrypt"),
    undef(-1,"Unknown"),
    text(0,""),
    image(1, "图片"),
    audio(2, "语音"),
    video(3, "视频"),
    location(4,"位置"),
    file(6,"文件"),
    avchat(7,"音视频通话"),
    /**
     * Codes do not follow declaration order: notification is 5, though it is declared after avchat
     * at 7.
     */
    notification(5,"通知消息"),
    tip(10,"提醒消息"),
    robot(11,"机器人消息"),
    card(12, "名片"),
    reply(13,"回复"),
    ice_candidate(14,"ice"),
    custom(100,"自定义消息");


    private final int value;
    final String sendMessageTip;

    MsgType(int value,String pushTip) {
        this.value = value;
        this.sendMessageTip = pushTip;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getSendMessageTip() {
        return this.sendMessageTip;
    }

    public static MsgType directionOfValue(int value) {
        MsgType[] types = values();
        int len = types.length;

        for (int i = 0; i < len; ++i) {
            MsgType type = types[i];
            if (type.getValue() == value) {
                return type;
            }
        }

        // Unmatched codes, such as 8, fall back to text rather than undef.
        return MsgType.text;
    }

}
