package com.im.bm.webrtc.ringrtc;

/**
 * Represents the current calling state of the application.
 *
 */
public enum CallState {
    /**
     * Busy is a state of its own, separate from an ordinary DISCONNECTED.
     */
    IDLE, DIALING, ANSWERING, CONNECTED, DISCONNECTED, RECEIVED_BUSY
}
