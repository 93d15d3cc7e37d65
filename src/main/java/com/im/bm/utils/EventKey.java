/*
 * Holds three public static string keys for chat events; they are not final, so any code can
 * change them.
 */
package com.im.bm.utils;

public class EventKey {
    public static String CHAT_NEW_EVENT = "chat_new_event";
    public static String CHAT_UNREAD_EVNET = "chat_unread_event";
    public static String CHAT_MSG_EVNET = "chat_msg_event";
}
