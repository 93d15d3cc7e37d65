/*
 * Callback interface for ContactObservable. Two of its events carry a contact identifier, and one
 * carries the changed ContactEntity.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.ContactEntity;

public interface ContactObserver {
    public void onContactUpdate(String identifier);
    public void onContactRemove(String identifier);
    public void onContactChange(ContactEntity conversation);
}
