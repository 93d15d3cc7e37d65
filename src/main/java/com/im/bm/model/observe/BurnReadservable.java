/*
 * Works like AllRecallservable but for BurnReadInfo events: one observer list and one
 * register/notify pair, with the methods still carrying the AllRecall names.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.BurnReadInfo;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BurnReadservable {
    private List<Observer<BurnReadInfo>> burnReadInfoObserverList = new ArrayList<>();


    /**
     * A null observer is ignored and duplicates are skipped. Passing false removes the observer if
     * it is listed.
     */
    public void registerAllRecallObserver(Observer<BurnReadInfo> messageObserver, boolean isRegister) {
        if (messageObserver == null) {
            return;
        }
        if (isRegister && !burnReadInfoObserverList.contains(messageObserver)) {
            burnReadInfoObserverList.add(messageObserver);
        } else if (!isRegister) {
            burnReadInfoObserverList.remove(messageObserver);
        }
    }

    public void notifyAllRecallToObserver(BurnReadInfo burnReadInfo) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<BurnReadInfo> msgList : burnReadInfoObserverList) {
                msgList.onEvent(burnReadInfo);
            }
        });
    }
}
