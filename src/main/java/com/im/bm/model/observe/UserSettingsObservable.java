/*
 * Keeps a list of observers for user settings changes. It pushes each new BMUserSettings to every
 * registered observer, in registration order, on the calling thread.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.BMUserSettings;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsObservable {

    private List<Observer<BMUserSettings>> userSettingsOberver = new ArrayList<>();

    /**
     * A null observer is ignored. Registering twice keeps one entry, and unregistering an absent
     * observer does nothing.
     */
    public void registerUserSettingsOberver(Observer<BMUserSettings> msgList, boolean isRegister) {
        if (msgList != null) {
            if (isRegister && !userSettingsOberver.contains(msgList)) {
                userSettingsOberver.add(msgList);
            } else if (!isRegister) {
                userSettingsOberver.remove(msgList);
            }
        }
    }

    public void notifyUserSettingsChange(BMUserSettings userSettings) {
        for (Observer<BMUserSettings> msgList : userSettingsOberver) {
            msgList.onEvent(userSettings);
        }
    }
}
