package com.im.bm.webrtc.ringrtc;

/**
 * An interface that will be called when a
 * camera switch has completed.
 */
public interface CameraEventListener {
    /**
     * newCameraState is the camera state after the switch has finished.
     */
    void onCameraSwitchCompleted(CameraState newCameraState);
}
