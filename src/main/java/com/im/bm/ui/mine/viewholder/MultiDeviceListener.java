package com.im.bm.ui.mine.viewholder;

import com.im.bm.model.entity.DeviceInfo;

/**
 * Called when the logout label on a row for another device is tapped.
 */
public interface MultiDeviceListener {
    /**
     * 登出某个设备
     * @param deviceInfo
     * @param position
     */
    void onQuitDevice(DeviceInfo deviceInfo, int position);
}
