/*
 * Describes one device of the user: an integer id, its name and system, its location as country
 * and province, the last time it was online and whether it is online now. It has plain getters and
 * setters only; an unset number reads as 0 and an unset flag as false.
 */
package com.im.bm.model.entity;

/**
 * One logged-in device of the user, as listed on the multi-device screen.
 */
public class DeviceInfo {
    private int deviceId;
    private String name;
    private String system;
    private String country;
    private String province;
    /**
     * Stays 0 until it is set, so a device that was never reported reads as 0.
     */
    private long lastOnlineTime;
    /**
     * Read through isOnline(), which follows the bean naming for booleans.
     */
    private boolean online;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
