/*
 * Callback for an operation that either succeeds or fails, carrying no data.
 */
package com.im.bm.model;

public interface PkbOrSendkeyListener {
    void onSuccess();
    void onFaild();
}
