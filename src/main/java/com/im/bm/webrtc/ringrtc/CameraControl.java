/*
 * Declares the camera operations the call code needs: attach a CapturerObserver, check for a
 * capturer, enable, and flip.
 */
package com.im.bm.webrtc.ringrtc;

import org.webrtc.CapturerObserver;

public interface CameraControl {
    void    initCapturer(CapturerObserver observer);

    boolean hasCapturer();
    void    setEnabled(boolean enabled);

    void    flip();
}
