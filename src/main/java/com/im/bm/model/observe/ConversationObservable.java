/*
 * Central hub for conversation events, holding four separate observer lists: plain conversation
 * observers, group observers, setting observers and group save-to-local observers. Each register
 * method adds to or removes from exactly one list, and each notify method posts a loop over
 * exactly one list through AppUtil.doOnMainThread. An observer therefore hears only the events of
 * the interface it registered as. The lists are read when the posted loop runs, so registration
 * changes made between a notify call and that moment decide who gets called.
 */
package com.im.bm.model.observe;

import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationObservable {
    /**
     * Receives update, data, unread-count, remove and top events.
     */
    private List<ConversationObserver> conversationObservers = new ArrayList<>();
    /**
     * Receives the four group callbacks from the notifyConversationGroup methods.
     */
    private List<ConversationGroupObserver> conversationGroupObservers = new ArrayList<>();
    /**
     * Only notifyConverationEncryptedChange reads this list.
     */
    private List<ConversationSettingObserver> conversationSettingObservers = new ArrayList<>();
    /**
     * Only notifyConversationGroupSaveToLocal reads this list.
     */
    private List<ConversationGroupSaveToLocalObserver> conversationGroupSaveToLocalObservers = new ArrayList<>();

    /**
     * Passing true adds the observer unless an equal entry is already listed; passing false
     * removes the first equal entry.
     */
    public void registerConversationSettingObserver(ConversationSettingObserver conversationSettingObserver, boolean isRegister) {
        if (conversationSettingObservers == null) {
            return;
        }
        if (isRegister && !conversationSettingObservers.contains(conversationSettingObserver)) {
            conversationSettingObservers.add(conversationSettingObserver);
        } else if (!isRegister) {
            conversationSettingObservers.remove(conversationSettingObserver);
        }
    }

    /**
     * A null argument is dropped before the list is touched.
     */
    public void registerConversationGroupSaveToLocalObserver(ConversationGroupSaveToLocalObserver conversationGroupSaveToLocalObserver, boolean isRegister) {
        if (conversationGroupSaveToLocalObserver == null) {
            return;
        }
        if (isRegister && !conversationGroupSaveToLocalObservers.contains(conversationGroupSaveToLocalObserver)) {
            conversationGroupSaveToLocalObservers.add(conversationGroupSaveToLocalObserver);
        } else if (!isRegister) {
            conversationGroupSaveToLocalObservers.remove(conversationGroupSaveToLocalObserver);
        }
    }

    /**
     * Registering the same observer twice leaves a single entry, so each event reaches it once.
     * Unregistering an observer that was never registered does nothing.
     */
    public void registerConversationObserver(ConversationObserver conversationObserver, boolean isRegister) {
        if (conversationObserver == null) {
            return;
        }
        if (isRegister && !conversationObservers.contains(conversationObserver)) {
            conversationObservers.add(conversationObserver);
        } else if (!isRegister) {
            conversationObservers.remove(conversationObserver);
        }
    }

    /**
     * Uses the same add-once, remove-on-false rules as the other register methods, but on the
     * group list.
     */
    public void registerConversationGroupObserver(ConversationGroupObserver conversationGroupObserver, boolean isRegister) {
        if (conversationGroupObserver == null) {
            return;
        }
        if (isRegister && !conversationGroupObservers.contains(conversationGroupObserver)) {
            conversationGroupObservers.add(conversationGroupObserver);
        } else if (!isRegister) {
            conversationGroupObservers.remove(conversationGroupObserver);
        }
    }


    /**
     * Passes the id and the flag unchanged to every save-to-local observer.
     */
    public void notifyConversationGroupSaveToLocal(String conversationId, boolean isSaveToLocal) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationGroupSaveToLocalObserver conversationGroupSaveToLocalObserver : conversationGroupSaveToLocalObservers) {
                    conversationGroupSaveToLocalObserver.onConversationGroupSaveToLocal(conversationId, isSaveToLocal);
                }

            }
        });
    }

    /**
     * Four notify methods share conversationObservers and differ only in which callback they call.
     * This one calls onConversationUpdate.
     */
    public void notifyConversationUpdate(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationObserver conversationObserver : conversationObservers) {
                    conversationObserver.onConversationUpdate(conversationId);
                }

            }
        });
    }

    /**
     * onConverationDataUpdate is a separate callback from onConversationUpdate, and calling one
     * never triggers the other.
     */
    public void notifyConversationDataUpdate(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationObserver conversationObserver : conversationObservers) {
                    conversationObserver.onConverationDataUpdate(conversationId);
                }

            }
        });
    }

    /**
     * Passes only the conversation id, not a count value.
     */
    public void notifyConversationUnreadCount(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationObserver conversationObserver : conversationObservers) {
                    conversationObserver.onConversationUnreadCount(conversationId);
                }

            }
        });
    }

    /**
     * Reaches plain conversation observers only. Group observers learn of removals only through
     * notifyConversationGroupRemove.
     */
    public void notifyConversationRemove(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationObserver conversationObserver : conversationObservers) {
                    conversationObserver.onConversationRemove(conversationId);
                }

            }
        });
    }

    /**
     * Group counterpart of notifyConversationRemove. Neither method calls the other, so reaching
     * both kinds of listener takes both calls.
     */
    public void notifyConversationGroupRemove(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationGroupObserver conversationGroupObserver : conversationGroupObservers) {
                    conversationGroupObserver.onConversationGroupRemove(conversationId);
                }

            }
        });
    }

    /**
     * The three strings after the id are forwarded unchanged and in the same order. Nothing here
     * checks them for null.
     */
    public void notifyConversationGroupUpdate(String conversationId, String groupNoticec, String groupcover, String groupAll) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationGroupObserver conversationGroupObserver : conversationGroupObservers) {
                    conversationGroupObserver.onConversationGroupUpdate(conversationId, groupNoticec, groupcover, groupAll);
                }

            }
        });
    }

    /**
     * Member updates and member removals go to different callbacks on the same group observer
     * list.
     */
    public void notifyConversationGroupMemberUpdate(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationGroupObserver conversationGroupObserver : conversationGroupObservers) {
                    conversationGroupObserver.onConversationGroupMemberUpdate(conversationId);
                }

            }
        });
    }

    /**
     * Calls onConversationGroupMemberRemove with only the conversation id, not the member.
     */
    public void notifyConversationGroupMemberRemove(String conversationId) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationGroupObserver conversationGroupObserver : conversationGroupObservers) {
                    conversationGroupObserver.onConversationGroupMemberRemove(conversationId);
                }

            }
        });
    }

    /**
     * Top-flag events use conversationObservers, the same list as updates and removals, while the
     * encryption flag below goes to the setting list.
     */
    public void notifyConverationTopUpdate(String conversationId,boolean istop) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationObserver conversationObserver : conversationObservers) {
                    conversationObserver.onConverationTopUpdate(conversationId,istop);
                }

            }
        });
    }


    /**
     * The only event sent to conversationSettingObservers. The identifier and flag are passed
     * straight to onConversationEncrypted.
     */
    public void notifyConverationEncryptedChange(String identifer,boolean isencrypted) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ConversationSettingObserver conversationObserver : conversationSettingObservers) {
                    conversationObserver.onConversationEncrypted(identifer,isencrypted);
                }

            }
        });
    }

}
