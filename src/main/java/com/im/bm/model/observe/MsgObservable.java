/*
 * Distributes message traffic over three observer lists: received messages, message status changes
 * and attachment progress. Each list has its own register and notify pair. Every notify method
 * posts its loop through AppUtil.doOnMainThread and reads the list only when that loop runs.
 */
package com.im.bm.model.observe;

import com.common.util.log.LogUtil;
import com.im.bm.ui.chat.attachment.AttachmentProgress;
import com.im.bm.ui.chat.msg.IMMessage;
import com.im.bm.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgObservable {
    private List<Observer<IMMessage>> msgObserverList = new ArrayList<>();
    /**
     * Holds the same element type as msgObserverList but is a separate list, so an observer on one
     * never hears events sent to the other.
     */
    private List<Observer<IMMessage>> msgStatusObserverList = new ArrayList<>();
    private List<Observer<AttachmentProgress>> attachmentProgressList = new ArrayList<>();

    /**
     * A null observer is dropped. Passing true adds the observer unless it is already present;
     * passing false removes it.
     */
    public void registerReceiveMessageObserver(Observer<IMMessage> msgList, boolean isRegister) {
        if (msgList == null) {
            return;
        }
        if (isRegister && !msgObserverList.contains(msgList)) {
            msgObserverList.add(msgList);
        } else if (!isRegister) {
            msgObserverList.remove(msgList);
        }
    }

    public void registerMsgStatusObserver(Observer<IMMessage> messageObserver, boolean isRegister) {
        if (messageObserver == null) {
            return;
        }
        if (isRegister && !msgStatusObserverList.contains(messageObserver)) {
            msgStatusObserverList.add(messageObserver);
        } else if (!isRegister) {
            msgStatusObserverList.remove(messageObserver);
        }
    }


    /**
     * An observer registered twice is kept only once, and passing false removes it.
     */
    public void registerAttachmentProgressObserver(Observer<AttachmentProgress> attachmentProgressObserver, boolean isRegister) {
        if (attachmentProgressList == null) {
            return;
        }
        if (isRegister && !attachmentProgressList.contains(attachmentProgressObserver)) {
            attachmentProgressList.add(attachmentProgressObserver);
        } else if (!isRegister) {
            attachmentProgressList.remove(attachmentProgressObserver);
        }
    }

    /**
     * Logs once per observer, not once per message.
     */
    public void notifyReceivieMessageToObserver(IMMessage messages) {
        AppUtil.doOnMainThread(() -> {
            for (Observer<IMMessage> msgList : msgObserverList) {
                LogUtil.i("MsgObservable", "notifyReceivieMessageToObserver");
                msgList.onEvent(messages);
            }
        });
    }

    /**
     * Carries the same IMMessage type as received messages, but delivers only to status observers.
     */
    public void notifyMsgStatusToObserver(IMMessage msgStatus) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Observer<IMMessage> msgList : msgStatusObserverList) {
                    msgList.onEvent(msgStatus);
                }
            }
        });
    }


    /**
     * Passes the AttachmentProgress object as is to every progress observer.
     */
    public void notifyAttachmentProgressToObserver(AttachmentProgress attachmetProgress) {
        AppUtil.doOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Observer<AttachmentProgress> msgList : attachmentProgressList) {
                    msgList.onEvent(attachmetProgress);
                }
            }
        });
    }

}
