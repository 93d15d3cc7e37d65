/*
 * Holds observers that receive an Integer each time notifyReceivieApplyContactToObserver is
 * called, and delivers the value to them in registration order through AppUtil.doOnMainThread.
 */
package com.im.bm.model.observe;

import com.common.util.log.LogUtil;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplyContactObservable
{
    private List<Observer<Integer>> applyContactObserverList = new ArrayList<>();

    public void registerReceiveApplyContactObservable(Observer<Integer> msgList, boolean isRegister) {
        if (msgList == null) {
            return;
        }
        if (isRegister && !applyContactObserverList.contains(msgList)) {
            applyContactObserverList.add(msgList);
        } else if (!isRegister) {
            applyContactObserverList.remove(msgList);
        }
    }

    /**
     * The list is read when the posted runnable runs, not when this method is called, so an
     * observer registered in between also receives this value. The log tag is MsgObservable's.
     */
    public void notifyReceivieApplyContactToObserver(Integer num) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<Integer> applyContactObserver : applyContactObserverList) {
                LogUtil.i("MsgObservable", "notifyReceivieMessageToObserver");
                applyContactObserver.onEvent(num);
            }
        });
    }
}
