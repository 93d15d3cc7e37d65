/*
 * Picks the front camera if the device has one, else the back, else none; setEnabled opens or
 * releases the platform camera whose id that direction maps to, and flip releases the device,
 * changes direction, reopens it only if it was open, then reports the new CameraState.
 */
package com.im.bm.webrtc.ringrtc;

import org.webrtc.CapturerObserver;

/**
 * The call's camera on the platform camera API: the front camera first, flip switches between
 * front and back and tells the listener the new state. Enabled means the camera device is open.
 */
@SuppressWarnings("deprecation")
public class Camera implements CameraControl {

    private final CameraEventListener listener;
    private CapturerObserver observer;
    private CameraState.Direction direction;
    private android.hardware.Camera device;

    public Camera(CameraEventListener listener) {
        this.listener = listener;
        // Direction is NONE when neither facing exists; hasCapturer then reports false and
        // setEnabled never opens a device.
        direction = cameraId(CameraState.Direction.FRONT) >= 0 ? CameraState.Direction.FRONT
                : cameraId(CameraState.Direction.BACK) >= 0 ? CameraState.Direction.BACK
                : CameraState.Direction.NONE;
    }

    @Override
    public void initCapturer(CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean hasCapturer() {
        return direction != CameraState.Direction.NONE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling an open camera or disabling a closed one leaves the state as it is.
        if (enabled && device == null && hasCapturer()) {
            device = android.hardware.Camera.open(cameraId(direction));
        } else if (!enabled && device != null) {
            device.release();
            device = null;
        }
    }

    public boolean isEnabled() {
        return device != null;
    }

    @Override
    public void flip() {
        CameraState.Direction other = direction == CameraState.Direction.FRONT
                ? CameraState.Direction.BACK : CameraState.Direction.FRONT;
        // A device with only one facing, or none, keeps its direction; the listener is still told
        // the unchanged state.
        if (direction != CameraState.Direction.NONE && cameraId(other) >= 0) {
            boolean enabled = isEnabled();
            setEnabled(false);
            direction = other;
            setEnabled(enabled);
        }
        if (listener != null) {
            listener.onCameraSwitchCompleted(getCameraState());
        }
    }

    public CameraState getCameraState() {
        return new CameraState(direction, android.hardware.Camera.getNumberOfCameras());
    }

    /**
     * Scans camera ids in order and returns the first whose facing matches, or -1 when none does;
     * any direction other than FRONT, NONE included, maps to the back camera.
     */
    private static int cameraId(CameraState.Direction direction) {
        int facing = direction == CameraState.Direction.FRONT
                ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
                : android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
