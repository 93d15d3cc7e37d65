package com.im.bm.model.entity;

/**
 * A change of the user's state reported to the screens: type 1 logged out by the server, type 3 the
 * number of logged-in devices changed (deviceCount).
 */
public class UserStatus {
    private int type;
    private int deviceCount;

    public UserStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
