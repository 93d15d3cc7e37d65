/*
 * Loads the device list from the server and converts each protocol DeviceInfo into the app's
 * DeviceInfo entity. The devices are ordered as the current device, then other online devices,
 * then offline ones. initData fills the adapter and rebuilds a sticky-header decoration whose
 * labels come from firstWordList, one label per row in the same order. quitDevice signs a device
 * out on the server; on success it removes that row and reruns initData on the remaining list.
 */
package com.im.bm.ui.mine;

import com.bm.common.proto.User;
import com.framework.mvp.Utils;
import com.framework.mvp.expansion.list.NavigationListActivityPresenter;
import com.im.bm.R;
import com.im.bm.db.BmUserCache;
import com.im.bm.model.UserModel;
import com.im.bm.model.entity.DeviceInfo;
import com.im.bm.network.BaseCallback;
import com.im.bm.ui.decoration.BMStickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiDeviceManagerPresenter extends NavigationListActivityPresenter<MultiDeviceManagerActivity, DeviceInfo> {

    /**
     * Kept so the previous decoration can be removed before a new one is added; without this, each
     * initData call would stack another header decoration.
     */
    BMStickyHeaderDecoration stickyHeaderDecoration;

    /**
     * One section label per adapter row, index-aligned with the rows; cleared and refilled on
     * every initData call and shared with the header adapter.
     */
    private List<String> firstWordList = new ArrayList<>();

    @Override
    protected void onCreateView(MultiDeviceManagerActivity multiDeviceManagerActivity) {
        super.onCreateView(multiDeviceManagerActivity);
        getDeviceList();
    }

    public void getDeviceList() {
        UserModel.getInstance(UserModel.class).getDeviceList(new BaseCallback<User.GetDeviceListRsp>() {
            @Override
            public void onSucc(User.GetDeviceListRsp getDeviceListRsp) {
                // Only country, id, last online time, name, online flag, province and system are
                // copied into the entity.
                List<DeviceInfo> deviceInfos = new ArrayList<>();
                for (User.DeviceInfo deviceInfo : getDeviceListRsp.getDeviceInfoList()) {
                    DeviceInfo d = new DeviceInfo();
                    d.setCountry(deviceInfo.getCountry());
                    d.setDeviceId(deviceInfo.getDeviceId());
                    d.setLastOnlineTime(deviceInfo.getLastOnlineTime());
                    d.setName(deviceInfo.getName());
                    d.setOnline(deviceInfo.getIsOnline());
                    d.setProvince(deviceInfo.getProvince());
                    d.setSystem(deviceInfo.getSystem());
                    deviceInfos.add(d);
                }
                initData(deviceInfos);
            }

            @Override
            public void onFaild(String s) {
                // On failure the list switches to its error state; the adapter keeps whatever rows
                // it held before.
                getView().getListView().showError();
            }
        });
    }

    /**
     * Example: A is the current device, B is offline and C is online; the rows become A, C, B and
     * the labels become current, online, offline. If several entries match the current device id,
     * only the last one is kept as me and the others are dropped.
     */
    void initData(List<DeviceInfo> deviceInfos) {
        firstWordList.clear();
        DeviceInfo me = null;
        List<DeviceInfo> onLine = new ArrayList<>();
        List<DeviceInfo> offLine = new ArrayList<>();
        for (DeviceInfo name : deviceInfos) {
            if (name.getDeviceId() == BmUserCache.getInstance().getDeviceId()) {
                me = name;
            } else {
                if (name.isOnline()) {
                    onLine.add(name);
                } else {
                    offLine.add(name);
                }
            }
        }
        List<DeviceInfo> newDatas = new ArrayList<>();
        if (me != null) {
            newDatas.add(me);
        }
        newDatas.addAll(onLine);
        newDatas.addAll(offLine);
        // Each label is derived with the same tests as the partition above, so the labels line up
        // one-to-one with newDatas.
        for (DeviceInfo deviceInfo : newDatas) {
            if (deviceInfo.getDeviceId() == BmUserCache.getInstance().getDeviceId()) {
                firstWordList.add("当前使用的设备");
            } else {
                if (deviceInfo.isOnline()) {
                    firstWordList.add("当前在线的设备");
                } else {
                    firstWordList.add("当前离线的设备");
                }
            }
        }

        getAdapter().clear();
        getAdapter().addAll(newDatas);
        if (stickyHeaderDecoration != null) {
            getView().getListView().removeItemDecoration(stickyHeaderDecoration);
        }
        // The header adapter gets the same firstWordList instance that initData clears and
        // refills, so the labels must be rebuilt whenever the rows change.
        stickyHeaderDecoration = new BMStickyHeaderDecoration(new DeviceStickyHeaderAdapter(getView(), firstWordList), getView().getResources().getColor(R.color.line_color), 1, Utils.dip2px(0.0F), 0);
        getView().getListView().addItemDecoration(stickyHeaderDecoration);
    }


    public void quitDevice(final int deviceId, String token, final int positon) {
        UserModel.getInstance(UserModel.class).quitDevice(deviceId, token, new BaseCallback<User.QuitDeviceRsp>() {
            @Override
            public void onSucc(User.QuitDeviceRsp quitDeviceRsp) {
                Utils.Toast("登出成功");
                List<DeviceInfo> deviceInfos = getAdapter().getAllData();
                // Removing by position assumes the device still sits at the index it had when the
                // sign-out was confirmed.
                deviceInfos.remove(positon);
                initData(deviceInfos);
            }

            @Override
            public void onFaild(String s) {
                Utils.Toast("登出失败");
            }
        });
    }
}
