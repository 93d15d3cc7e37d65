package com.im.bm.webrtc.ringrtc;

/**
 * Which camera a call films with, and how many cameras the device has.
 */
public class CameraState {

    public enum Direction {
        FRONT, BACK, NONE
    }

    private final Direction activeDirection;
    private final int cameraCount;

    public CameraState(Direction activeDirection, int cameraCount) {
        this.activeDirection = activeDirection;
        this.cameraCount = cameraCount;
    }

    public Direction getActiveDirection() {
        return activeDirection;
    }

    public int getCameraCount() {
        return cameraCount;
    }
}
