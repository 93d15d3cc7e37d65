/*
 * Defines two callbacks, onSucc and onFaild, and each receives a code string.
 */
package com.im.bm.ui.chat.listener;

public interface SafeCodeListener {
    void onSucc(String code);
    void onFaild(String code);
}
