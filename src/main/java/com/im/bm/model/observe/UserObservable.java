/*
 * Holds two observer lists, one for user info records and one for user status, each with its own
 * register method and its own notify method.
 */
package com.im.bm.model.observe;

import com.im.bm.db.UserInfoRealm;
import com.im.bm.model.entity.UserStatus;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class UserObservable {
    private List<Observer<UserInfoRealm>> userOberver = new ArrayList<>();
    private List<Observer<UserStatus>> userStatus = new ArrayList<>();

    /**
     * A null observer is ignored. Passing true adds the observer unless it is already present;
     * passing false removes it.
     */
    public void registerUserInfoOberver(Observer<UserInfoRealm> msgList, boolean isRegister) {
        if (msgList == null) {
            return;
        }
        if (isRegister && !userOberver.contains(msgList)) {
            userOberver.add(msgList);
        } else if (!isRegister) {
            userOberver.remove(msgList);
        }
    }

    public void registerUserStatusOberver(Observer<UserStatus> msgList, boolean isRegister) {
        if (msgList == null) {
            return;
        }
        if (isRegister && !userStatus.contains(msgList)) {
            userStatus.add(msgList);
        } else if (!isRegister) {
            userStatus.remove(msgList);
        }
    }

    /**
     * Posted through AppUtil.doOnMainThread, unlike notifyUserInfoChange.
     */
    public void notifyUserStatusChange(UserStatus object) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<UserStatus> msgList : userStatus) {
                msgList.onEvent(object);
            }
        });
    }

    /**
     * Calls observers directly on the caller's thread without AppUtil.doOnMainThread, so they all
     * run before this method returns. A caller off the main thread therefore gets its callbacks
     * off the main thread too.
     */
    public void notifyUserInfoChange(UserInfoRealm userInfoRealm){
        for (Observer<UserInfoRealm> msgList : userOberver) {
            msgList.onEvent(userInfoRealm);
        }
    }
}
