/*
 * Keeps observers for deleted IMMessage objects and hands each deletion to all of them through
 * AppUtil.doOnMainThread.
 */
package com.im.bm.model.observe;

import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgDelObservable {
    private List<Observer<IMMessage>> messageDelObserverList = new ArrayList<>();


    /**
     * A null observer is ignored. A duplicate register is skipped, so an observer gets each
     * deletion once.
     */
    public void registerDelMessageObserver(Observer<IMMessage> messageObserver, boolean isRegister) {
        if (messageObserver == null) {
            return;
        }
        if (isRegister && !messageDelObserverList.contains(messageObserver)) {
            messageDelObserverList.add(messageObserver);
        } else if (!isRegister) {
            messageDelObserverList.remove(messageObserver);
        }
    }

    public void notifyDelMessageToObserver(IMMessage message) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<IMMessage> msgList : messageDelObserverList) {
                msgList.onEvent(message);
            }
        });
    }

}
