/*
 * Adds no fields of its own, so toJson produces an empty JSON object.
 */
package com.im.bm.ui.chat.attachment;

public class NotificationAttachment extends MsgAttachment {
}
