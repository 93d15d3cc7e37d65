/*
 * Declares storing sender-key records, fetching by group, address and device, and deleting by
 * group.
 */
package com.im.bm.crypt.db.dao;

import com.im.bm.crypt.db.SenderKeyEntity;

public interface SenderKeyDao {

    long insert(SenderKeyEntity senderKeyEntity);

    SenderKeyEntity queryByGroupIdAndAddress(String groupId, String addressName, int deviceId);

    void deleteById(String groupId);
}
