/*
 * Keeps a list of observers for AllRecallInfo events and sends each event to all of them through
 * AppUtil.doOnMainThread. Callers register with isRegister true and unregister with false.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.AllRecallInfo;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AllRecallservable {
    private List<Observer<AllRecallInfo>> allRecallObserverList = new ArrayList<>();


    /**
     * A null observer is ignored. Registering an observer that is already listed (by equals) does
     * nothing, so each observer gets one callback per event.
     */
    public void registerAllRecallObserver(Observer<AllRecallInfo> messageObserver, boolean isRegister) {
        if (messageObserver == null) {
            return;
        }
        if (isRegister && !allRecallObserverList.contains(messageObserver)) {
            allRecallObserverList.add(messageObserver);
        } else if (!isRegister) {
            allRecallObserverList.remove(messageObserver);
        }
    }

    public void notifyAllRecallToObserver(AllRecallInfo allRecallInfo) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<AllRecallInfo> msgList : allRecallObserverList) {
                msgList.onEvent(allRecallInfo);
            }
        });
    }
}
