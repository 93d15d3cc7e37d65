package com.im.bm.webrtc;

import android.view.View;

/**
 * One snapshot of the call for the screens that show it (the call screen, the floating window):
 * where the call stands, with whom, audio or video, the video views (null in an audio call) and
 * how long it has been connected (0 before it connects). The call service posts a new one on
 * every change.
 */
public class WebRtcViewModel {

    public enum State {
        CALL_OUTGOING,
        CALL_INCOMING,
        CALL_CONNECTED,
        CALL_DISCONNECTED,
        CALL_BUSY
    }

    private final State state;
    private final String receiver;
    private final boolean video;
    private final View localRenderer;
    private final View remoteRenderer;
    private final long time;

    public WebRtcViewModel(State state, String receiver, boolean video, View localRenderer,
                           View remoteRenderer, long time) {
        this.state = state;
        this.receiver = receiver;
        this.video = video;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        this.time = time;
    }

    public State getState() {
        return state;
    }

    public String getReceiver() {
        return receiver;
    }

    public boolean isVideo() {
        return video;
    }

    public View getLocalRenderer() {
        return localRenderer;
    }

    public View getRemoteRenderer() {
        return remoteRenderer;
    }

    /** Milliseconds since the call connected. */
    public long getTime() {
        return time;
    }
}
