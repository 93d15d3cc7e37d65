/*
 * Holds observers for verification code updates and hands each VerifyCodeInfo to all of them
 * through AppUtil.doOnMainThread, so notifiers may call from any thread.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.VerifyCodeInfo;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 验证码变化观察者
 */
public class VerifyObservable {

    private List<Observer<VerifyCodeInfo>> verifyObserverList = new ArrayList<>();

    /**
     * Null observers are ignored and duplicates are added once, so each notification reaches an
     * observer a single time.
     */
    public void registerVerifyObserver(Observer<VerifyCodeInfo> messageObserver, boolean isRegister) {
        if (messageObserver != null) {
            if (isRegister && !verifyObserverList.contains(messageObserver)) {
                verifyObserverList.add(messageObserver);
            } else if (!isRegister) {
                verifyObserverList.remove(messageObserver);
            }
        }
    }

    public void notifyVerifyMessageToObserver(VerifyCodeInfo verifyMsg) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<VerifyCodeInfo> msgList : verifyObserverList) {
                msgList.onEvent(verifyMsg);
            }
        });
    }
}
