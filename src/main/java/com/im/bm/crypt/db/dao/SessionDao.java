/*
 * Declares storing session records per address name and device id. It also declares deleting one
 * device or a whole address, and querying a session, the other device ids or a count.
 */
package com.im.bm.crypt.db.dao;

import com.im.bm.crypt.db.SessionEntity;

import java.util.List;

public interface SessionDao {

    long insert(SessionEntity sessionEntity);

    void deleteByAddress(String protocolAddressName, int deviceId);

    void deleteByAddressName(String protocolAddressName);

    SessionEntity queryByAddress(String protocolAddressName, int deviceId);

    List<Integer> queryDeviceIds(String protocolAddressName, int deviceId);

    int queryCountByAddress(String addressName, int deviceId);
}
