/*
 * Names who performed an event by identifier, first name and last name, and the device the event
 * came from, as public fields with plain getters and setters.
 */
package com.im.bm.model.entity;

/**
 * The member who caused a group or contact event. deviceId is carried as a string.
 */
public class OperatorInfo {
    public String identifier;
    public String firstName;
    public String lastName;
    /**
     * A string here, while DeviceInfo and GroupMember hold device ids as integers, so comparing
     * them needs a conversion.
     */
    public String deviceId;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
