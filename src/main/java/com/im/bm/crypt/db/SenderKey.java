/*
 * A plain mutable holder pairing a group id with a dmHex string; it has no Room annotations and
 * maps to none of the database's tables.
 */
package com.im.bm.crypt.db;

public class SenderKey {
    private String groupId;
    private String dmHex;
    public SenderKey(String groupId, String dmHex) {
        this.groupId = groupId;
        this.dmHex = dmHex;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDmHex() {
        return dmHex;
    }

    public void setDmHex(String dmHex) {
        this.dmHex = dmHex;
    }
}
