/*
 * Broadcasts contact changes to two independent observer lists. ContactObserver instances get
 * update, remove and whole-entity change callbacks; plain Observer<String> instances get relation
 * updates keyed by identifier. Each notify method posts its loop through AppUtil.doOnMainThread
 * and calls observers in registration order.
 */
package com.im.bm.model.observe;

import com.im.bm.model.entity.ContactEntity;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactObservable {
    private List<ContactObserver> contactObservers = new ArrayList<>();
    private List<Observer<String>> contactRelationObservers = new ArrayList<>();

    /**
     * Passing true adds the observer unless an equal one is already listed; passing false removes
     * it.
     */
    public void registerContactObserver(ContactObserver contactObserver, boolean isRegister) {
        if (contactObservers == null) {
            return;
        }
        if (isRegister && !contactObservers.contains(contactObserver)) {
            contactObservers.add(contactObserver);
        } else if (!isRegister) {
            contactObservers.remove(contactObserver);
        }
    }

    public void registerContactRelationObserver(Observer<String> observer, boolean isRegister) {
        if (contactRelationObservers == null) {
            return;
        }
        if (isRegister && !contactRelationObservers.contains(observer)) {
            contactRelationObservers.add(observer);
        } else if (!isRegister) {
            contactRelationObservers.remove(observer);
        }
    }

    /**
     * Only observers added through registerContactRelationObserver are called. ContactObserver
     * instances never see relation updates.
     */
    public void notifyContactRelationUpdate(String identifer) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Observer<String> observer : contactRelationObservers) {
                    observer.onEvent(identifer);
                }
            }
        });
    }


    /**
     * Passes only the identifier, not the contact data, to each onContactUpdate.
     */
    public void notifyContactUpdate(String identifer) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ContactObserver conversationObserver : contactObservers) {
                    conversationObserver.onContactUpdate(identifer);
                }

            }
        });
    }

    /**
     * Like notifyContactUpdate, this sends just the identifier, here to onContactRemove.
     */
    public void notifyContactRemove(String identifer) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ContactObserver conversationObserver : contactObservers) {
                    conversationObserver.onContactRemove(identifer);
                }

            }
        });
    }

    /**
     * Unlike the other two contact events, this passes the whole ContactEntity to onContactChange.
     */
    public void notifContactChange(ContactEntity contactEntity) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ContactObserver conversationObserver : contactObservers) {
                    conversationObserver.onContactChange(contactEntity);
                }

            }
        });
    }


}
