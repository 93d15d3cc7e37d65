/*
 * Implemented by pages that toggle selection mode and delete their current selection.
 */
package com.im.bm.ui.chat.listener;

public interface SwitchModel {
    void onSwitchModel(boolean isSwitch);

    void delete();
}
