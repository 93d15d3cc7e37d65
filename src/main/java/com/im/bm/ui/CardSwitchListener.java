package com.im.bm.ui;

import com.im.bm.model.entity.ContactEntity;
import com.im.bm.model.entity.GroupInfo;

/**
 * Callbacks from the card pages to the screen that hosts them. The group page's header switches
 * to the contacts with index 1, the contact page's header back to the groups with index 0.
 */
public interface CardSwitchListener {

    void onSwitch(int index);

    /** A card was chosen: a contact (group null) or a group (contact null). */
    void onItemClick(ContactEntity contact, GroupInfo group);
}
